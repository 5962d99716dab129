/*
 * Delivers a page of watch entries and the result of sending "libi" for an entry, each with an
 * error method taking a code and message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.LookModel;
import com.belnonia.changka.model.PageModel;

public interface WatchListView {
    void getWatchList(PageModel page);

    void getWatchListError(int errorCode, String errorMessage);

    void sendLibiError(int errorCode, String errorMessage);

    /**
     * Returns the LookModel together with its list position so the matching entry can be updated.
     */
    void sendLibiSuccess(LookModel lookModel, int position);
}
