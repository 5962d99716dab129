/*
 * Callbacks for random score-PK data, a random PK id and liking. Unlike the list views, its like
 * success carries no position.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.GivePkLikeResponse;
import com.belnonia.changka.model.RandomScorePkResponse;

public interface RandomPkView {

    void getRandomPkDataSuccess(RandomScorePkResponse response);

    void getRandomPkDataError(int code, String errMsg);

    void getRandomPkIdSuccess(
            String pkId);
    void getRandomPkIdError(int code, String errMsg);

    void giveLikeSuccess(boolean isSubPk, GivePkLikeResponse model);

    void giveLikeError(int code, String errMsg);

}
