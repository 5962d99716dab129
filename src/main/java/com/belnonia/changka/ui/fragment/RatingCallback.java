/*
 * Reports a rating request, returning the MusicInfoModel on success or a code and message on
 * failure.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.MusicInfoModel;

public interface RatingCallback {
    void ratingSuccess(MusicInfoModel item);

    void ratingError(int errorCode, String errorMessage);
}
