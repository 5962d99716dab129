package com.belnonia.changka.presenter;

/**
 * Declares only start and loadPage; any paging state lives in the implementations.
 */
public interface PagedPresenter {
    void start();

    void loadPage(boolean loadMore, int pageNum, int pageSize);
}
