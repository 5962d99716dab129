package com.belnonia.changka.presenter;

/**
 * Declares only release and loadPage; any paging state lives in the implementations.
 */
public interface PagedPresenter {
    void release();

    void loadPage(boolean myFollow, int start, int pageSize);
}
