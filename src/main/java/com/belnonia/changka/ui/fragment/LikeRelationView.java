/*
 * Delivers the fans and likes relation lists and like-status changes. A single error callback,
 * getContentError, is the only failure method for all three.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.RelationModel;

import java.util.ArrayList;

public interface LikeRelationView {
    void getMyFansList(ArrayList<RelationModel> dataList);

    void getLikesList(ArrayList<RelationModel> dataList);

    /**
     * liked is the like state and position the affected list entry.
     */
    void changeLikeStatus(boolean liked, int position);

    void getContentError(int errorCode, String errorMessage);
}
