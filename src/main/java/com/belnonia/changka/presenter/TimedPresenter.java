package com.belnonia.changka.presenter;

public interface TimedPresenter {
    void release();

    /**
     * Same shape as SeekPresenter.loadSoloWorks, but without a todayQueryLimit.
     */
    void loadPkWorks(long musicId, int start, int pageSize);
}
