package com.belnonia.changka.presenter;

public interface WorkPresenter {
    void release();

    /**
     * The singer type is a String here, while MusicPlayerPresenter.loadChorusWorks takes a long music id.
     */
    void loadSingersByType(String singerType);
}
