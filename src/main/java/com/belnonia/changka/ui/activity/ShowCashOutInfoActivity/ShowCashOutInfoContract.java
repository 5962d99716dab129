package com.belnonia.changka.ui.activity.ShowCashOutInfoActivity;

import com.belnonia.changka.model.QueryCashOutInfoResponseModel;
import com.belnonia.changka.presenter.base.PresenterLifecycle;
import com.belnonia.changka.presenter.base.PresenterView;

/**
 * Pairs the presenter and view interfaces for this screen; View2 receives the cash-out query
 * outcome as either the result model or a return code and message.
 */
public interface ShowCashOutInfoContract {
	interface Presenter extends PresenterLifecycle<View2> {

	}
	
	interface View2 extends PresenterView {
		void queryCashOutInfoSuccess(QueryCashOutInfoResponseModel queryCashOutInfoResponseModel);
		void queryCashOutInfoError(int returnCode, String message);
	}
}
