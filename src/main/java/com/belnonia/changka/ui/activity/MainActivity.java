/*
 * Entry screen with a button that opens MainTabActivity and, while a preference flag is set, a
 * cached advertisement dialog. onCreate checks the AppPrefs show-ad flag, reads ad.bin from the
 * cache directory, unmarshalls an AdModel from it and shows it in an AdFragment, then clears the
 * flag. The static helpers getDeviceInfo and checkPermission build a JSON string of device
 * identifiers, with checkPermission choosing the permission API by SDK level.
 */
package com.belnonia.changka.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.belnonia.changka.R;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.model.AdModel;
import com.belnonia.changka.ui.fragment.AdFragment;
import com.belnonia.changka.utils.storage.ParcelFileUtils;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    private Button btnChangKa, btnOuYu, btnProfile;
    private AdModel adModel;

    @Override
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected boolean isApplyStatusBarColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        btnChangKa = (Button) findViewById(R.id.btn_chang_ka);
        btnOuYu = (Button) findViewById(R.id.btn_ouyu);

        AppPrefs prefs = new AppPrefs();
        if (prefs.getShowAd()) {
            // A missing file or a failed unmarshall yields null, and then no dialog is shown.
            byte[] bytes = ParcelFileUtils.readBytes(ServerConfig.getCacheDir(), "ad.bin");
            if (null != bytes) {
                adModel = ParcelFileUtils.unmarshall(bytes, AdModel.CREATOR);
                if (null != adModel) {
                    AdFragment.newInstance(adModel).show(getSupportFragmentManager(), "TAG_ADFRAGMENT");
                }
            }
            // The flag is reset even when nothing was shown, so the cache is read at most once
            // until the flag is set true again.
            prefs.setShowAd(false);
        }

        if (null != btnProfile) {
            btnProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        btnChangKa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.startActivity(MainActivity.this, MainTabActivity.class, false);
            }
        });

        btnOuYu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // device_id falls back in order: the telephony id when READ_PHONE_STATE is granted,
            // then the Wi-Fi MAC, then ANDROID_ID. For example, without the permission and with an
            // empty MAC, the JSON holds ANDROID_ID under device_id and the empty MAC under mac.
            String device_id = null;
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                device_id = tm.getDeviceId();
            }
            String mac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
                    .getConnectionInfo().getMacAddress();

            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks whether the given permission is granted to this app.
     *
     * @param context    Context用于获取包管理器
     * @param permission 权限的字符串
     */
    @SuppressLint("NewApi")
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        // API 23 and above use Context.checkSelfPermission, which the SuppressLint covers; older
        // levels ask the PackageManager about this app's own package name.
        if (Build.VERSION.SDK_INT >= 23) {
            result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }
}
