package com.belnonia.changka.presenter;

public interface MusicPlayerPresenter {
    void release();

    /**
     * queryPoint is a boxed Long, so unlike musicId it can be null.
     */
    void loadChorusWorks(long musicId, Long queryPoint, int start, int pageSize);

    void playByWorkId(String workId);
}
