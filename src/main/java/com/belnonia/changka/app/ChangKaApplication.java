/*
 * Sets up process-wide state when the app starts. In the main process it initializes the map,
 * player DNS, chat and analytics SDKs, installs a crash handler, reads the device serial and
 * requests the IP location. The dependency component and the network configuration are built in
 * every process. Public fields hold session values that other code reads through getInstance(),
 * and a city database is copied from assets and opened lazily on first use.
 */
package com.belnonia.changka.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.baidu.mapapi.SDKInitializer;
import com.belnonia.changka.data.net.AppEnvironment;
import com.belnonia.changka.data.net.DefaultNetworkBase;
import com.belnonia.changka.db.CityDatabase;
import com.belnonia.changka.di.component.DaggerAppComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.AppModule;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.utils.CrashHandler;
import com.belnonia.changka.utils.ScreenUtils;
import com.belnonia.changka.utils.ormlite.ChangKaDbHelper;
import com.pili.pldroid.player.PLNetworkManager;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.List;

public class ChangKaApplication extends MultiDexApplication {

    private Context baseContext;

    /**
     * Set only when onCreate runs in the main process; in any other process getInstance() returns
     * null.
     */
    private static ChangKaApplication instance;

    private static CityDatabase cityDatabase;

    public static ChangKaApplication getInstance() {
        return instance;
    }

    public String deviceId = "";
    public String channel = "";

    public String token = "";
    public String versionName = "";
    public String brand = "example";
    public int platform = 2;
    public ChangKaUserModel user = new ChangKaUserModel();
    public String latitude = "";
    public String longitude = "";
    public int loginState = 0;
    public String apiKey = "";
    public String serialNumber = "";
    public String ipAddress = "";
    public String address = "";


    /**
     * Matches this process id against the running app processes and returns that entry's name, or
     * null for a null context or when no entry matches. Android runs onCreate once in each process
     * of the app, which is why onCreate checks this name.
     */
    public static String getProcessName(Context cxt) {
        if (cxt != null) {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) cxt
                    .getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        }

        return null;
    }

    public String[] dnsHosts = {"www.develop.karaoke-app.example", "www.karaoke-app.example"};

    private static NetworkProvider component;

    private void initNetConfig() {
        AppEnvironment.init(this, new DefaultNetConfig());
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // The main process is named after the package, so the SDK setup below is skipped in
        // secondary processes.
        if (getApplicationInfo().packageName.equals(getProcessName(getApplicationContext()))) {

            instance = this;
            // Calls the static getInstance() through the instance, so this sets this.baseContext,
            // which getAppContext() returns.
            instance.getInstance().baseContext = this;

            /**
             * 应用的版本
             */
            versionName = "1.0.8";

            //初始化百度地图sdk
            SDKInitializer.initialize(this);

            //初始化屏幕窗口
            ScreenUtils.init(instance.getInstance().baseContext);

            //七牛SDK DNS 服务
            try {
                // A failed host lookup is only printed, and startup continues.
                PLNetworkManager.getInstance().startDnsCacheService(this, dnsHosts);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }

            //初始化融云SDK
            RongIM.init(this);

            //禁止友盟的调试状态
            MobclickAgent.setDebugMode(false);

            //禁止自动捕捉未捕捉的异常
            MobclickAgent.setCatchUncaughtExceptions(false);

            // Installed after the analytics SDK is told not to catch uncaught exceptions, so
            // CrashHandler receives them.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

            ChangKaDbHelper.getInstance(this, 3);
            //设备序列号
            if (Build.VERSION.SDK_INT >= 9) {
                serialNumber = Build.SERIAL;
            }

            // Asynchronous: ipAddress and address stay empty until the callback runs, and stay
            // empty if it delivers no info.
            com.iplocation.sdk.core.IpLocationService.getInstance(ChangKaApplication.getInstance()).request(new com.iplocation.sdk.core.IpLocationService.Callback() {
                @Override
                public void onResult(com.iplocation.sdk.core.IpLocationService.IpInfo ipInfo, Exception e) {
                    if (ipInfo == null) {
                        return;
                    }
                    ipAddress = ipInfo.ip;
                    address = ipInfo.getAddress();
                }
            });
        }
        // Outside the process check, so getComponent() returns null only before onCreate has run.
        component = DaggerAppComponent.builder()
                .appModule(new AppModule(this)).build();

        initNetConfig();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes in secondary dex files are loadable
        // before any SDK setup touches them.
        MultiDex.install(this);
    }

    public final static class DefaultNetConfig extends AppEnvironment {

        @Override
        public boolean isNetworkAvailable() {
            return DefaultNetworkBase.isNetworkAvailable();
        }
    }


    public Context getAppContext() {

        return this.baseContext;
    }

    /**
     * On first use, copies the bundled city.db asset to a file in the app's data directory, then
     * opens the database over that file.
     */
    private CityDatabase createCityDatabase() {
        // "/data/data/<package>/kuaihuo.db" on a device: inside the app's private data folder.
        String s = getApplicationInfo().dataDir + File.separator + "kuaihuo.db";
        File f = new File(s);
        //首次使用时从 assets 复制城市数据库
        if (!f.exists()) {
            try {
                InputStream is = ChangKaApplication.this.getAssets().open("city.db");
                FileOutputStream fos = new FileOutputStream(f);
                byte[] buffer = new byte[1024];
                int count = 0;
                // Copies in 1024-byte chunks until read returns -1; a 2500-byte asset is written
                // as 1024, 1024 and 452 bytes.
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                    fos.flush();
                }
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                // Deletes the partial file so the next launch copies again rather than opening a
                // truncated database, then ends the process.
                f.delete();
                System.exit(0);
            }
        }
        return new CityDatabase(this, s);
    }

    /**
     * Synchronized so two threads cannot both copy the asset and build two databases; the result
     * is cached in the static field.
     */
    public synchronized CityDatabase getCityDatabase() {
        if (cityDatabase == null) {
            cityDatabase = createCityDatabase();
        }
        return cityDatabase;
    }

    /**
     * Overwrites fields on the existing user object instead of replacing it, so holders of that
     * reference see the new values. Location comes from the application's own latitude and
     * longitude, not from the model.
     */
    public void copyUser(ChangKaUserModel model) {
        user.phone = model.phone;
        user.sign = model.sign;
        user.birthday = model.birthday;
        user.coin = model.coin;
        user.ticketGiven = model.ticketGiven;
        user.tags = model.tags;
        user.fansCount = model.fansCount;
        user.followCount = model.followCount;
        user.age = model.age;
        user.ticket = model.ticket;
        user.uid = model.uid;
        user.uname = model.uname;
        user.headpic = model.headpic;
        user.sex = model.sex;
        user.signature = model.signature;
        user.gold = model.gold;
        user.lat = latitude;
        user.lng = longitude;
    }

    public static NetworkProvider getComponent() {
        return component;
    }
}
