/*
 * Lets the user pick a location and returns it to the caller as a String extra under KEY_LOCATION.
 * Tapping the location row opens a LocationChooserPopupView aimed at the row and its text view.
 * The confirm button and the Back key both send back whatever tvLocationInfo shows, with
 * RESULT_OK; confirm also finishes the activity. onDestroy recycles the popup and releases the
 * views.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.view.LocationChooserPopupView;
import com.belnonia.changka.utils.ViewUtils;

public class LocationChooseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extras key for the result; callers read the chosen location from the returned Intent under
     * this key.
     */
    public static final String KEY_LOCATION = "KEY_LOCATION";
    private RelativeLayout locationInfoLayout;
    private TextView tvLocationInfo;
    private Button btnConfirm;
    private LocationChooserPopupView locationPopupView;

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_choose);
        locationInfoLayout = (RelativeLayout) findViewById(R.id.location_info_layout);
        tvLocationInfo = (TextView) findViewById(R.id.tv_location_info);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        locationInfoLayout.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.location_info_layout:
                // A new popup is built on every tap and stored in the field, and onDestroy
                // recycles the most recent one.
                locationPopupView = new LocationChooserPopupView(this, R.layout.pop_grid_view);
                locationPopupView.toggleWithTarget(locationInfoLayout, tvLocationInfo);
                break;
            case R.id.btn_confirm:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString(KEY_LOCATION, tvLocationInfo.getText().toString());
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first Back event. The result is set before super
        // handles Back, so the caller gets the current text as RESULT_OK even without confirming.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(KEY_LOCATION, tvLocationInfo.getText().toString());
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationPopupView != null) {
            locationPopupView.recycle();
            locationPopupView = null;
        }
        ViewUtils.releaseView(locationInfoLayout);
        ViewUtils.releaseView(tvLocationInfo);
        ViewUtils.releaseView(btnConfirm);
    }
}
