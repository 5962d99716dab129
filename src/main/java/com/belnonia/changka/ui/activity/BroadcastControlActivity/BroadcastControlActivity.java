/*
 * Screen that binds the app to a room through a scanned QR code, then sends playback and service
 * commands through the presenter. Binding state lives in the static fields success and tv_bind and
 * in the AppPrefs broadcast-control value, which is mirrored into SharedConfig.value. A scan
 * result arrives in onActivityResult and goes to bindRoom. The View callbacks setBind and
 * setBindCod take the resulting text and code. Each command button passes an enum type string to
 * requestHujiao, while the category buttons open other activities.
 */
package com.belnonia.changka.ui.activity.BroadcastControlActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belnonia.changka.R;
import com.belnonia.changka.config.SharedConfig;
import com.belnonia.changka.data2.AppPrefs;
import com.belnonia.changka.di.component.DaggerActivityComponent;
import com.belnonia.changka.di.component.NetworkProvider;
import com.belnonia.changka.di.module.ActivityModule;
import com.belnonia.changka.ui.activity.BaseMvpActivity;
import com.belnonia.changka.ui.activity.CaptureActivity.CaptureActivity;
import com.belnonia.changka.ui.activity.LanguageActivity.LanguageActivity;
import com.belnonia.changka.ui.activity.MainTabActivity;
import com.belnonia.changka.ui.activity.SingerActivity.SingerActivity;
import com.belnonia.changka.ui.activity.SongListActivity.SongListActivity;
import com.belnonia.changka.ui.activity.SongSearchActivity.SongSearchActivity;
import com.belnonia.changka.utils.ActivityNavigator;
import com.belnonia.changka.utils.snackbar.SnackbarUtils;

/**
 * 【广播】
 */
public class BroadcastControlActivity extends BaseMvpActivity<BroadcastControlPresenter> implements BroadcastControlContract.View {
    @BindView(R.id.leftText)
    TextView leftText;
    @BindView(R.id.titleText)
    TextView titleText;
    @BindView(R.id.rl_hujiaofuhu)
    TextView rl_hujiaofuhu;//呼叫服务
    @BindView(R.id.rl_quxiaofuwu)
    TextView rl_quxiaofuwu;//取消服务
    /**
     * Static, so the static handler shares it. When it is true, the bind row clears the binding
     * instead of starting a scan.
     */
    private static boolean success = false;
    /**
     * Static, so the static handler can reach it. It is assigned in initData, so handler messages
     * and scan results depend on initData having run first.
     */
    static TextView tv_bind;
    static final AppPrefs appPreference = new AppPrefs();
    /**
     * Read once when the instance is built. initData treats any non-empty value as an existing
     * binding.
     */
    String broadCastCtrol = appPreference.getBroadcastControl();


    public BroadcastControlActivity() {
    }


    /**
     * Pairs each command with a numeric code and the type string sent to requestHujiao. Only
     * getType is called in this class.
     */
    public enum EnumBroadcastControl {
        Vocal(1, "vocal_switch"),
        Next(2, "next_song"),//切歌
        Pause(3, "pause_switch"),//暂停、继续
        Restart(4, "restart"),//重唱
        MicInc(5, "mic_inc"),//增加话筒音量
        MicDec(6, "mic_dec"),//降低话筒音量
        MusicInc(7, "music_inc"),//增加伴奏音量
        MusicDec(8, "music_dec"),//降低伴奏音量
        Call(9, "call_service"),//呼叫服务
        Cancel(10, "cancel_service");//取消服务


        public int getCode() {
            return code;
        }

        /**
         * Because enum constants are singletons, calling these setters changes the value for every
         * user of the constant.
         */
        public void setCode(int code) {
            this.code = code;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        private int code;
        private String type;

        EnumBroadcastControl(int code, String type) {
            this.code = code;
            this.type = type;
        }
    }

    /**
     * Builds the activity component from the network provider and module, then injects this
     * activity's dependencies.
     */
    @Override
    protected void setupActivityComponent(NetworkProvider networkProvider, ActivityModule activityModule) {
        DaggerActivityComponent.builder()
                .appComponent(networkProvider)
                .activityModule(activityModule)
                .build()
                .injectBroadcastControl(this);
    }

    @Override
    protected void getLayout() {
        setContentView(R.layout.activity_broadcast_control);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return is handled, whatever the request code. The RESULT_ID extra is
        // passed unchanged to bindRoom.
        if (resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("RESULT_ID");
            mPresenter.bindRoom(result);
            tv_bind.setText("");
        }
    }

    @Override
    protected void initData() {
        // tv_bind must be set here before handleMessage, NoBind or setBind touch it.
        tv_bind = (TextView) findViewById(R.id.tv_bind);
        // SharedConfig.value is refreshed from the stored preference each time the screen
        // initialises.
        SharedConfig.value = appPreference.getBroadcastControl();
        if (!broadCastCtrol.equals("")) {
            success = true;
            tv_bind.setText("");
        }

        this.leftText.setTextColor(this.getResources().getColor(R.color.text_yellow));
        this.leftText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextColor(this.getResources().getColor(R.color.text_yellow));
        leftText.setVisibility(View.VISIBLE);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        this.titleText.setText("");
        this.leftText.setText("");

    }

    /**
     * Acts as a toggle. When unbound, it opens the QR scanner, whose result comes back through
     * onActivityResult. When bound, it resets the flag, the stored preference and
     * SharedConfig.value, and shows the unbound prompt.
     */
    @OnClick(R.id.rl_bind)
    public void NoBind() {
        if (!success) {
            CaptureActivity.startScanQRCodeActivityForResult(mContext);
        } else {
            tv_bind.setText("没有绑定,快点扫码绑定吧!");
            success = false;
            appPreference.setBroadcastControl("");
            SharedConfig.value = "";
        }
    }

    // Clears the room binding when a message arrives
    public static Handler handler = new Handler() {

        // Every message triggers the reset, whatever its what value. The reset is the same as the
        // bound branch of NoBind.
        @Override
        public void handleMessage(Message msg) {
            tv_bind.setText("没有绑定,快点扫码绑定吧!");
            success = false;
            appPreference.setBroadcastControl("");
            SharedConfig.value = "";
            super.handleMessage(msg);
        }

    };

    /**
     * Each command button sends only its enum's type string; for example, Vocal sends
     * vocal_switch.
     */
    @OnClick(R.id.rl_yuanban)//原版
    public void yuanban() {

        mPresenter.requestHujiao(EnumBroadcastControl.Vocal.getType());
    }

    @OnClick(R.id.rl_qiege)//切歌
    public void qiege() {
        mPresenter.requestHujiao(EnumBroadcastControl.Next.getType());
    }

    @OnClick(R.id.rl_stop)//暂停
    public void pause() {
        mPresenter.requestHujiao(EnumBroadcastControl.Pause.getType());
    }

    @OnClick(R.id.rl_chongchang)//重唱
    public void restart() {
        mPresenter.requestHujiao(EnumBroadcastControl.Restart.getType());
    }

    @OnClick(R.id.iv_mic_inc)//话筒
    public void micinc() {
        mPresenter.requestHujiao(EnumBroadcastControl.MicInc.getType());
    }

    @OnClick(R.id.iv_mic_dec)//话筒-
    public void micdec() {
        mPresenter.requestHujiao(EnumBroadcastControl.MicDec.getType());
    }

    @OnClick(R.id.music_inc)//音乐
    public void musicinc() {
        mPresenter.requestHujiao(EnumBroadcastControl.MusicInc.getType());
    }

    @OnClick(R.id.music_dec)//音乐-
    public void musicdec() {
        mPresenter.requestHujiao(EnumBroadcastControl.MusicDec.getType());
    }

    @OnClick(R.id.rl_pinyin)//拼音
    public void pinyin() {
        ActivityNavigator.startActivity(mContext, SongSearchActivity.class);
    }

    /**
     * Opens the same LanguageActivity as laugh, told apart only by the name extra.
     */
    @OnClick(R.id.rl_type)//类型
    public void type() {
        Bundle bundle = new Bundle();
        bundle.putString("name", "类型");
        ActivityNavigator.startActivityWithExtras(mContext, LanguageActivity.class, bundle);
    }

    @OnClick(R.id.rl_tuijian)//推荐
    public void tuijian() {
        // Shows a snackbar with an empty message and does not navigate.
        SnackbarUtils.showSnackbar(mContext.getWindow().getDecorView(), "");
    }

    @OnClick(R.id.rl_gexing)//个性
    public void gexing() {
        ActivityNavigator.startActivity(mContext, SingerActivity.class);
    }

    @OnClick(R.id.rl_laugh)//搞笑
    public void laugh() {
        Bundle bundle = new Bundle();
        bundle.putString("name", "语言");
        ActivityNavigator.startActivityWithExtras(mContext, LanguageActivity.class, bundle);
    }

    @OnClick(R.id.rl_has)//已点歌曲
    public void has() {
        ActivityNavigator.startActivity(mContext, SongListActivity.class);
    }

    @OnClick(R.id.rl_paihangbang)//排行榜
    public void paihangbang() {
        SnackbarUtils.showSnackbar(mContext.getWindow().getDecorView(), "");
    }

    @OnClick(R.id.rl_hujiaofuhu)//呼叫服务
    public void hujiaofuwu() {
        mPresenter.requestHujiao(EnumBroadcastControl.Call.getType());
    }

    @OnClick(R.id.rl_quxiaofuwu)//取消服务
    public void quxiaofujiao() {
        mPresenter.requestHujiao(EnumBroadcastControl.Cancel.getType());
    }

    /**
     * The bound flag comes from the text: an empty string means unbound, and anything else means
     * bound. bindText must be non-null, because equals is called on it.
     */
    @Override
    public void setBind(String bindText) {
        tv_bind.setText(bindText);
        if (bindText.equals(""))
            success = false;
        else
            success = true;
    }

    /**
     * Stores the code and sends an empty message with what 0 to MainTabActivity's static handler.
     */
    @Override
    public void setBindCod(String code) {
        appPreference.setBroadcastControl(code);
        MainTabActivity.handler.sendEmptyMessage(0);
    }

    /**
     * true shows the call-service button and hides the cancel button, and false does the reverse,
     * so exactly one of the two is visible.
     */
    @Override
    public void setHujiao(boolean hujiao) {
        if (hujiao) {
            rl_hujiaofuhu.setVisibility(View.VISIBLE);
            rl_quxiaofuwu.setVisibility(View.GONE);
        } else {
            rl_hujiaofuhu.setVisibility(View.GONE);
            rl_quxiaofuwu.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Whole seconds since the epoch, truncated by integer division; for example, 1,700,000,000,999
     * ms gives 1,700,000,000.
     */
    public static long getUnixStamp() {
        return System.currentTimeMillis() / 1000;
    }
}
