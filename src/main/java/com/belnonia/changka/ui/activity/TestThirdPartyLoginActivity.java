/*
 * Shows a single button that starts a QQ login when tapped. onCreate also builds three login
 * managers and five share launchers. Each one is given this activity, an implementation class and
 * a callback. onActivityResult passes every result on to the login managers. The callbacks only
 * cast their payloads, which shows the type each provider hands back: its own token and info
 * models, and a String on error.
 */
package com.belnonia.changka.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ThirdPartyLogin.Interfaces.ILoginCallBack;
import com.belnonia.changka.utils.ThirdPartyLogin.Model.QQInfoModel;
import com.belnonia.changka.utils.ThirdPartyLogin.Model.QQTokenModel;
import com.belnonia.changka.utils.ThirdPartyLogin.Model.WeiXinInfoModel;
import com.belnonia.changka.utils.ThirdPartyLogin.Model.WeiXinTokenModel;
import com.belnonia.changka.utils.ThirdPartyLogin.Model.WeiboUserModel;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.QQLogin;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ThirdPartyLoginManager;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.WeiXinLogin;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.WeiboLogin;
import com.belnonia.changka.utils.ThirdPartyShare.callback.ShareCallback;
import com.belnonia.changka.utils.ThirdPartyShare.impl.BaseShareLauncher;
import com.belnonia.changka.utils.ThirdPartyShare.impl.QQSessionShare;
import com.belnonia.changka.utils.ThirdPartyShare.impl.QQZoneShare;
import com.belnonia.changka.utils.ThirdPartyShare.impl.WeiXinShareImpl;
import com.belnonia.changka.utils.ThirdPartyShare.impl.WeiXinTimelineShareImpl;
import com.belnonia.changka.utils.ThirdPartyShare.impl.WeiboShareImpl;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class TestThirdPartyLoginActivity extends BaseActivity
{
    /**
     * The login managers differ only by the implementation class passed to ThirdPartyLoginManager.
     */
    private ThirdPartyLoginManager weiXinLogin;
    private ThirdPartyLoginManager weiboLogin;
    private ThirdPartyLoginManager qqLogin;

    /**
     * Share launchers are built in onCreate; none is triggered from this screen.
     */
    private BaseShareLauncher weixinShare;
    private BaseShareLauncher weixinFriendCircle;
    private BaseShareLauncher qqShare;
    private BaseShareLauncher qqZoneShare;
    private BaseShareLauncher weiboShare;

    @Override
    protected boolean isApplyStatusBarColor()
    {
        return true;
    }

    @Override
    protected int setStatusBarColor()
    {
        return getResources().getColor(R.color.app_status_bar_color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The button is the whole content view, so no layout resource is needed.
        Button button = new Button(getApplication());
        button.setText(R.string.login_qq);

        setContentView(button);

        // qqLogin is assigned by registerQQ only after this listener is set. This still works
        // because a click can't arrive before onCreate returns.
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                qqLogin.thirdPartyLogin();
            }
        });

        registerWeiXin();
        registerWeibo();
        registerQQ();

        registerWeixinShare();
        registerWeixinFriendCircleShare();
        registerQQShare();
        registerQQZoneShare();
        registerWeiboShare();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // every manager gets the result; super is always called afterwards
        if(weiXinLogin != null)
        {
            weiXinLogin.onActivityResult(requestCode, resultCode, data);
        }

        if(weiboLogin != null)
        {
            weiboLogin.onActivityResult(requestCode, resultCode, data);
        }

        if(qqLogin != null)
        {
            qqLogin.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void registerWeiXin()
    {
        // The login type is chosen by the class argument; the callback gets token, profile or
        // error payloads.
        weiXinLogin = new ThirdPartyLoginManager(this, WeiXinLogin.class, new ILoginCallBack()
        {
            @Override
            public void onTokenCallBack(Object tokenInfo)
            {
                // The cast throws ClassCastException if the manager delivers any other type.
                WeiXinTokenModel model = (WeiXinTokenModel)tokenInfo;
            }

            @Override
            public void onInfoCallBack(Object userInfo)
            {
                WeiXinInfoModel model = (WeiXinInfoModel)userInfo;
            }

            @Override
            public void onInfoErrorCallBack(Object errorInfo)
            {
                // Errors arrive as a String for every provider in this activity.
                String error = (String)errorInfo;
            }
        });
    }

    private void registerWeibo()
    {
        weiboLogin = new ThirdPartyLoginManager(this, WeiboLogin.class, new ILoginCallBack()
        {
            @Override
            public void onTokenCallBack(Object tokenInfo)
            {
                // Weibo hands back the Weibo SDK's own Oauth2AccessToken rather than a project
                // model.
                Oauth2AccessToken accessToken = (Oauth2AccessToken)tokenInfo;
            }

            @Override
            public void onInfoCallBack(Object userInfo)
            {
                WeiboUserModel model = (WeiboUserModel)userInfo;
            }

            @Override
            public void onInfoErrorCallBack(Object errorInfo)
            {
                String error = (String)errorInfo;
            }
        });
    }

    private void registerQQ()
    {
        qqLogin = new ThirdPartyLoginManager(this, QQLogin.class, new ILoginCallBack()
        {
            @Override
            public void onTokenCallBack(Object tokenInfo)
            {
                QQTokenModel token = (QQTokenModel)tokenInfo;
            }

            @Override
            public void onInfoCallBack(Object userInfo)
            {
                QQInfoModel info = (QQInfoModel)userInfo;
            }

            @Override
            public void onInfoErrorCallBack(Object errorInfo)
            {
                String error = (String)errorInfo;
            }
        });
    }

    private void registerWeixinShare()
    {
        // The target is chosen by the class argument, WeiXinTimelineShareImpl, not by the field
        // name.
        weixinShare = new BaseShareLauncher(this, WeiXinTimelineShareImpl.class, new ShareCallback()
        {
            // Left empty, so share results are received but have no effect.
            @Override
            public void onSuccess(Object result)
            {
            }

            @Override
            public void onFailure(Object result)
            {
            }
        });
    }

    private void registerWeixinFriendCircleShare()
    {
        // Bound to WeiXinShareImpl; this is the class that decides where the share goes.
        weixinFriendCircle = new BaseShareLauncher(this, WeiXinShareImpl.class, new ShareCallback()
        {
            @Override
            public void onSuccess(Object result)
            {
            }

            @Override
            public void onFailure(Object result)
            {
            }
        });
    }

    private void registerQQShare()
    {
        // QQSessionShare and QQZoneShare below are separate launchers with separate callbacks.
        qqShare = new BaseShareLauncher(this, QQSessionShare.class, new ShareCallback()
        {
            @Override
            public void onSuccess(Object result)
            {
            }

            @Override
            public void onFailure(Object result)
            {
            }
        });
    }

    private void registerQQZoneShare()
    {
        qqZoneShare = new BaseShareLauncher(this, QQZoneShare.class, new ShareCallback()
        {
            @Override
            public void onSuccess(Object result)
            {
            }

            @Override
            public void onFailure(Object result)
            {
            }
        });
    }

    private void registerWeiboShare()
    {
        weiboShare = new BaseShareLauncher(this, WeiboShareImpl.class, new ShareCallback()
        {
            @Override
            public void onSuccess(Object result)
            {
            }

            @Override
            public void onFailure(Object result)
            {
            }
        });
    }
}
