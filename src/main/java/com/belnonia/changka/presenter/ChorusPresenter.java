package com.belnonia.changka.presenter;

public interface ChorusPresenter {
    void release();

    /**
     * All three loads share one signature: user id, page number, page size.
     */
    void loadFirst(String userId, int pageNum, int pageSize);

    void loadNext(String userId, int pageNum, int pageSize);

    void refresh(String userId, int pageNum, int pageSize);
}
