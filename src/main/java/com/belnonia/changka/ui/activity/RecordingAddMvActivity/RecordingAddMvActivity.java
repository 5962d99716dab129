/*
 * Camera preview screen for adding an MV: Dagger injects the presenter, the layout is set through
 * data binding, and initData hands the GL surface to the presenter, which builds the renderer and
 * opens the camera.
 */
package com.belnonia.changka.ui.activity.RecordingAddMvActivity;

import android.databinding.DataBindingUtil;
import android.opengl.GLSurfaceView;
import android.support.design.widget.TabLayout;

import butterknife.BindView;

import com.belnonia.changka.R;
import com.belnonia.changka.di.component.DaggerActivityComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.ui.activity.BaseMvpActivity;

/**
 * 添加MV
 */
public class RecordingAddMvActivity extends BaseMvpActivity<RecordingAddMvPresenter>implements RecordingAddMvView {


    /**
     * Target surface for the camera renderer, passed to the presenter in initData.
     */
    @BindView(R.id.gsv_mv)
    public GLSurfaceView gsv_mv;

    @BindView(R.id.tl_menu)
    public TabLayout tl_menu;

    @Override
    protected void setupActivityComponent(NetworkProvider appComponent, ActivityModule activityModule) {
        // Sets mPresenter through the component's injectRecordingAddMv member; initData
        // dereferences it, so injection must come first.
        DaggerActivityComponent.builder().appComponent(appComponent).activityModule(activityModule).build().injectRecordingAddMv(this);
    }

    @Override
    protected void getLayout() {

        // The returned binding object is discarded; only the side effect of setting the content
        // view is used.
        DataBindingUtil.setContentView(this, R.layout.activity_recording_addmv);
    }

    @Override
    protected void initData() {
    // gsv_mv must already be bound here, or the presenter receives null.
    mPresenter.initCameraDisplay(gsv_mv);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
