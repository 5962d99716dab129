/*
 * Callbacks a player reports to: track changes with their work info, errors with the server code
 * and message, progress, player info codes, and completion, pause and resume.
 */
package com.belnonia.changka.service.playerService.listener;

import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.service.playerService.model.Music;

public interface PlayerListener {
    void onChangeMusic(Music music, WorkInfoModel workInfoModel);

    void onGetMusicError(int returnCode, String message);

    void onProgress(int i);

    void onPlayerInfo(int what, int extra);

    void onPlayerCompletion();

    void onPlayerPause();

    void onPlayerResume();
}
