package com.belnonia.changka.presenter;

public interface ChorusPresenter {
    void release();

    /**
     * All three searches share one signature: search text, start, page size.
     */
    void searchSongs(String keyword, int start, int pageSize);

    void searchSongsBySinger(String keyword, int start, int pageSize);

    void searchByCategory(String keyword, int start, int pageSize);
}
