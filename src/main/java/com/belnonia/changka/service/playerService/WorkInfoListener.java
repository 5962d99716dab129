/*
 * Reports the outcome of loading a track's details: work info and comment lines for a list, or an
 * error code and message.
 */
package com.belnonia.changka.service.playerService;

import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.service.playerService.model.LyricLine;

import java.util.List;

public interface WorkInfoListener {

    public void onWorkInfoLoaded(String listKey, WorkInfoModel workInfoModel, List<LyricLine> comments, boolean startPlayback);

    public void onWorkInfoError(int code, String message);
}
