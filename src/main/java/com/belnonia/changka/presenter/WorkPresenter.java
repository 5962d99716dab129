package com.belnonia.changka.presenter;

public interface WorkPresenter {
    void release();

    /**
     * The work id is a String here, while MusicPlayerPresenter.playWork takes a long.
     */
    void loadWork(String workId);
}
