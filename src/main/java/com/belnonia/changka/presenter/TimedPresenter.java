package com.belnonia.changka.presenter;

public interface TimedPresenter {
    void release();

    /**
     * Same seekTo shape as SeekPresenter, but without a playType.
     */
    void seekTo(long workId, int pageNum, int pageSize);
}
