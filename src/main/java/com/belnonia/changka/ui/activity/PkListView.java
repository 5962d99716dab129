/*
 * Delivers PK list pages, results of searching for a specific PK, and like outcomes. A like
 * success carries the sub-PK flag, the response model and an integer list position.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.GivePkLikeResponse;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.PkModel;

public interface PkListView {

    void getPKListSuccess(PageModel<PkModel> page);

    void getPKListError(int code, String errMsg);

    void searchSpecificPkSuccess(PageModel<PkModel> page);

    void searchSpecificPkError(int code, String errMsg);

    void giveLikeSuccess(boolean isSubPk,GivePkLikeResponse model, int position);

    void giveLikeError(int code, String errMsg);
}
