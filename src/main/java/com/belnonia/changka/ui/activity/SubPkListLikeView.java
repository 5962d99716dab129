/*
 * Receives sub-PK list pages and like results; a like success carries the sub-PK flag, the
 * response model and an integer position.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.GivePkLikeResponse;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.PkModel;

public interface SubPkListLikeView {

    void getSubPkListSuccess(PageModel<PkModel> page);

    void getSubPkListError(int code, String errMsg);

    void giveLikeSuccess(boolean isSubPk, GivePkLikeResponse model, int position);

    void giveLikeError(int code, String errMsg);

}
