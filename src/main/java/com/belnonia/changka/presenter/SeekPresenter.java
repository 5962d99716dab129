/*
 * Contract to release and page through a music id's solo works.
 */
package com.belnonia.changka.presenter;

public interface SeekPresenter {
    void release();

    void loadSoloWorks(long musicId, int todayQueryLimit, int start, int pageSize);
}
