package com.belnonia.changka.presenter;

public interface MusicPlayerPresenter {
    void release();

    /**
     * cursor is a boxed Long, so unlike workId it can be null.
     */
    void playWork(long workId, Long cursor, int pagesize, int playType);

    void playByWorkId(String workId);
}
