/*
 * Builds the camera renderer for the add-MV screen. The constructor reads the sing mode from the
 * launching intent's "enterType" extra; initCameraDisplay then creates a MagicCameraDisplay in
 * record mode on the given surface, maps the sing mode onto the renderer's enter type, and opens
 * the camera 500 ms later. The constructor must therefore run before initCameraDisplay, and
 * initCameraDisplay must be called on a thread that has a Looper.
 */
package com.belnonia.changka.ui.activity.RecordingAddMvActivity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.belnonia.changka.recordvideolibrary.beauty.core.MediaType;
import com.belnonia.changka.recordvideolibrary.renderer.MagicCameraDisplay;
import com.belnonia.changka.ui.activity.NewRecordingSongActivity.NewRecordingSongPresenter;
import com.belnonia.changka.ui.mvp.BaseHttpPresenter;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class RecordingAddMvPresenter extends BaseHttpPresenter<RecordingAddMvView> implements RecordingAddMvPresenterContract {
    /**
     * Null until initCameraDisplay runs; the delayed camera-open runnable reads it.
     */
    MagicCameraDisplay cameraDisplay;
    private final int cameraFacing = 0;
    private int filterIndex = 0;
    private float beautyLevel = 0.5F;
    private boolean isMirrored = false;
    private NewRecordingSongPresenter.SingType singType = NewRecordingSongPresenter.SingType.MYSELF_SING;
    private int pageCount = 4;
    static {
        // Runs once when the class is initialised; if the native library cannot be loaded, the
        // UnsatisfiedLinkError stops the class from being used at all.
        System.loadLibrary("ChangkaNative");
    }
    public RecordingAddMvPresenter(Activity activity, OkHttpClient okHttpClient, Retrofit retrofit) {
        super(activity, okHttpClient, retrofit);
        AudioManager audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        // No extras on the intent throws NullPointerException here; a missing "enterType" key
        // leaves singType null, and the switch in initCameraDisplay then throws. The stored value
        // must be a SingType, or the cast fails.
        singType = (NewRecordingSongPresenter.SingType) activity.getIntent().getExtras().getSerializable("enterType");
    }

    public void initCameraDisplay(GLSurfaceView gsv){
        cameraDisplay = new MagicCameraDisplay(activity,gsv, MediaType.MEDIA_RECORD);
        // Each of the four listed sing types maps to one renderer enter type; any other SingType
        // constant skips setEnterType.
        switch (singType){
            case MYSELF_SING:// 独唱
                cameraDisplay.setEnterType(MagicCameraDisplay.EnterType.SELF_SING);
                break;
            case CREATE_CHORUS:// 单人合唱
                cameraDisplay.setEnterType(MagicCameraDisplay.EnterType.CREATE_CHORUS);
                break;
            case CEPPELA:// 单人无伴奏
                cameraDisplay.setEnterType(MagicCameraDisplay.EnterType.CEPELLA);
                break;
            case COMPETITION:// 比赛
                cameraDisplay.setEnterType(MagicCameraDisplay.EnterType.COMPETITION);
                break;
        }

        // 延迟打开摄像头
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the activity started finishing during the delay, the camera is not opened.
                if (activity instanceof Activity && activity.isFinishing()) {
                    return;
                }
                // initCameraDisplay has already returned by now; only this deferred call opens the
                // camera.
                cameraDisplay.openCamera(activity);

            }
        },500);

    }


}
