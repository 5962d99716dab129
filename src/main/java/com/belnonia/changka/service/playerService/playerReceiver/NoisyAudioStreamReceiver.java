package com.belnonia.changka.service.playerService.playerReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.belnonia.changka.service.playerService.PlayerService;

/**
 * Pauses the player when the sound would suddenly come out of the speaker (headphones pulled
 * out: AudioManager.ACTION_AUDIO_BECOMING_NOISY). PlayerService registers it only while playing,
 * so its play/pause action pauses.
 */
public class NoisyAudioStreamReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            Intent pIntent = new Intent(context, PlayerService.class);
            pIntent.setAction("com.belnonia.changka.ACTION_PLAYER_PAUSE");
            context.startService(pIntent);
        }
    }
}
