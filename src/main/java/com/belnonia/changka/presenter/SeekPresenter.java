package com.belnonia.changka.presenter;

public interface SeekPresenter {
    void release();

    void seekTo(long workId, int pageNum, int pageSize, int playType);
}
