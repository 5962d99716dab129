/*
 * Turns headset and media-button key presses into start requests to PlayerService, each carrying
 * an action string for pause, previous or next.
 */
package com.belnonia.changka.service.playerService.playerReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.belnonia.changka.service.playerService.PlayerService;

/**
 * 监听线控器的事件
 */
public class MediaButtonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only key-down events are handled, so one press sends one request rather than a second
        // one on release.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // Any key code not listed below is ignored.
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                // Play, pause and play/pause all send the same pause action, which PlayerService
                // receives through startService.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                    //暂停或者播放音乐
                    Intent pIntent = new Intent(context, PlayerService.class);
                    pIntent.setAction("com.belnonia.changka.ACTION_PLAYER_PAUSE");
                    context.startService(pIntent);
                }
                break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    //上一首
                {
                    Intent pIntent = new Intent(context, PlayerService.class);
                    pIntent.setAction("com.belnonia.changka.ACTION_PLAYER_PREVIOUS");
                    context.startService(pIntent);
                }
                break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    //下一首
                {
                    Intent pIntent = new Intent(context, PlayerService.class);
                    pIntent.setAction("com.belnonia.changka.ACTION_PLAYER_NEXT");
                    context.startService(pIntent);
                }
                break;
            }
        }
    }
}
