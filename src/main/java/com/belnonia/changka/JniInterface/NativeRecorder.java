/*
 * Java side of a native recording engine: it declares native methods for setup, transport, volume,
 * EQ, pitch and effect control, and holds public state fields. Its plain Java methods store the
 * recording flag and pass finish and error notices on to the owning activity.
 */
package com.belnonia.changka.JniInterface;

import android.app.Activity;

import com.belnonia.changka.ui.activity.MainRecordActivity;

public class NativeRecorder {
    /**
     * Written by recordingFromNative and read by isRecording(); being public, it can also be set
     * directly, bypassing both.
     */
    public boolean isRecording;
    public Activity activity;
    public int nowPitch = 0;
    //上次结束了吗
    public boolean isCleanUp = false;
    public boolean isEOF;

    /**
     * recordFinish and playerErrorCallbackFromNative reach the activity only when it is a
     * MainRecordActivity; the newer recording screen has no handler for them.
     */
    public NativeRecorder(Activity activity) {
        this.activity = activity;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void recordingFromNative(boolean isRecording) {
        this.isRecording = isRecording;
    }

    public void recordFinish() {
        // A null or non-MainRecordActivity activity fails instanceof, so the notice is silently
        // dropped rather than throwing.
        if (activity instanceof MainRecordActivity) ((MainRecordActivity) activity).recordFinish();
    }

    public void playerErrorCallbackFromNative(String msg) {
        // Same filter as recordFinish: the message reaches only a MainRecordActivity, and any
        // other activity drops it.
        if (activity instanceof MainRecordActivity) ((MainRecordActivity) activity).playerErrorCallbackFromNative(msg);
    }

    /**
     * Takes the play range as two longs, a channel count, three paths and a starting volume in one
     * call.
     */
    public native void init(long startPlayPosition, long endPlayPosition, int channels, String songPath, String lyricPath
            , String workingDir, float vol);

    public native void startRecord();

    public native void pauseRecord();

    public native void stopRecord();

    public native void changeVolume(float vol);

    public native void changeMicSoundLevel(float vol);

    public native long getSongLengthInMs();

    public native long getCurrentPosition();

    public native void cleanup();

    public native void toggleLeadVocalPlayer();

    public native void setEQBands(int bass, int mid, int treble);

    public native void setPitch(int pitch);

    public native void setMicrophonePlugStatus(boolean bPlugOn);

    // Audio Effect
    public native void onFxOff();

    public native void onFxEffectChangjiang();

    public native void onFxEffectGeshou();

    public native void onFxEffectGeshen();

    public native void onFxEffectMoyinGuaika();

    public native void onNoneSelect();
     public native void onFxValue(int a,int b); //调节当前音效的值

    public native void onFxOriginalSetting();
    public native void onFxSelect(boolean IsOpen,int type);    //选择音效
}
