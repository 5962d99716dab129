/*
 * Shows the terms document stored as a raw resource, rendered from HTML into a TextView, under a
 * top bar whose left button closes the screen. startPrivacyPolicyActivity is the entry point: it
 * passes a type in the extras, which onCreate reads into type, falling back to TYPE_LOGIN when no
 * extras arrive.
 */
package com.belnonia.changka.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;

import java.io.IOException;
import java.io.InputStream;

public class PrivacyPolicyActivity extends BaseActivity{

    private TextView tvPrivacyPolicy;
    private TextView tvTitle;
    private TextView leftText;
    private Button btnLeft;

    private static final String BUNDLE_PRIVACY_TYPE_KEY = "bundlePrivacyKey";
    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_CASH = 1;
    private int type = TYPE_LOGIN;

    /**
     * Callers pass TYPE_LOGIN or TYPE_CASH, stored under BUNDLE_PRIVACY_TYPE_KEY for onCreate to
     * read.
     */
    public static void startPrivacyPolicyActivity(Activity from, int type) {
        Intent intent = new Intent();
        intent.setClass(from, PrivacyPolicyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_PRIVACY_TYPE_KEY, type);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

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

        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            // getInt returns 0 when the key is absent, which equals TYPE_LOGIN.
            type = intent.getInt(BUNDLE_PRIVACY_TYPE_KEY);
        }

        setContentView(R.layout.activity_privacy_policy);
        tvPrivacyPolicy = (TextView) findViewById(R.id.tv_privacy_policy);
        tvTitle = (TextView) findViewById(R.id.titleText);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setTextColor(getResources().getColor(R.color.text_yellow));
        tvTitle.setText(getString(R.string.privacy_policy_title));

        leftText = (TextView) findViewById(R.id.leftText);
        leftText.setText(getResources().getString(R.string.back));
        leftText.setTypeface(Typeface.DEFAULT_BOLD);
        leftText.setTextColor(getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);

        btnLeft = (Button) findViewById(R.id.leftBtn);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadPrivacyPolicyFile();
    }

    private void loadPrivacyPolicyFile() {
        InputStream inputRaw = getResources().openRawResource(R.raw.chang_ka_terms_of_use);
        try {
            // Sizes the buffer from available() and fills it with a single read. It then decodes
            // the bytes as UTF-8 and lets Html.fromHtml turn the markup into styled text.
            byte[] buffer = new byte[inputRaw.available()];
            inputRaw.read(buffer, 0, buffer.length);
            String result = new String(buffer, "UTF-8");
            tvPrivacyPolicy.setText(Html.fromHtml(result));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether reading succeeded or not; an IOException leaves the
            // text view unchanged.
            try {
                inputRaw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the subscriptions held by the base class, then recycles the back button and
        // title.
        removeCompositeSubscription();
        ViewUtils.recycle(btnLeft);
        ViewUtils.recycle(tvTitle);
    }
}
