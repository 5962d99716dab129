/*
 * Builds its screen in code on a FreeLayout: a top bar, two text rows and three buttons, each
 * anchored below the one before. The shown user starts as the application's cached user. A
 * presenter load, an observer-triggered reload or the model EditProfileActivity returns can
 * replace it, and each of these paths ends in showUser. Only a successful load also updates the
 * application's user and writes the model to userData.bin. onDestroy undoes what onCreate set up:
 * the observer, the service binding, the presenter subscriptions and the views.
 */
package com.belnonia.changka.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.presenter.impl.UserProfilePresenter2;
import com.belnonia.changka.service.playerService.PlayerService;
import com.belnonia.changka.ui.fragment.ProfileMoreFragment;
import com.belnonia.changka.ui.fragment.SettingFragment;
import com.belnonia.changka.ui.layout.TopBarLayout;
import com.belnonia.changka.utils.ThirdPartyLogin.ThirdPartyManager.ObserverManager;
import com.belnonia.changka.utils.ViewUtils;
import com.belnonia.changka.utils.storage.ParcelFileUtils;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

/**
 * 我的资料: the logged-in user's own profile. It shows the name and phone, reloads the profile when
 * "myProfileObserverKey" is notified, and opens EditProfileActivity (for its result), the "more"
 * pages (ProfileMoreFragment) and the settings (SettingFragment). It binds PlayerService so that
 * logging out from the settings can stop playback.
 */
public class MyProfileActivity extends BaseActivity implements UserProfileView, ObserverManager.IObserver {
    /**
     * Key this activity registers under in ObserverManager; notifyChange reacts only to this key.
     */
    private static final String OBSERVER_KEY = "myProfileObserverKey";
    /**
     * Request code that links onActivityResult to the edit-profile launch.
     */
    private static final int REQUEST_EDIT_PROFILE = 1;

    private FreeLayout rootLayout;
    private TopBarLayout topBar;
    private FreeTextView nameText;
    private FreeTextView phoneText;
    private FreeTextButton editBtn;
    private FreeTextButton moreBtn;
    private FreeTextButton settingBtn;

    private ChangKaUserModel mChangKaUserModel;
    private UserProfilePresenter2 presenter;
    /**
     * Set only by playerConnection and cleared there or in onDestroy; it stays null until the
     * binding connects.
     */
    private PlayerService playerService;
    private final ServiceConnection playerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A binder of another type is not cast, and playerService then stays null.
            if (service instanceof PlayerService.PlayerBinder) {
                playerService = ((PlayerService.PlayerBinder) service).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }
    };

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
        // This may be null; showUser, the initial load and notifyChange all skip their work in
        // that case.
        mChangKaUserModel = ChangKaApplication.getInstance().user;

        rootLayout = new FreeLayout(this);
        rootLayout.setFreeLayoutFF();
        rootLayout.setPicSize(1080, 1920, 4096);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.changka_black));
        rootLayout.setFitsSystemWindows(true);

        topBar = (TopBarLayout) rootLayout.addFreeView(new TopBarLayout(this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_TOP});
        topBar.titleText.setText(getString(R.string.my_profile_title));
        topBar.titleText.setTextColor(getResources().getColor(R.color.text_yellow));
        topBar.backText.setText(getString(R.string.back));
        topBar.backText.setTextColor(getResources().getColor(R.color.text_yellow));
        topBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each row is placed BELOW its anchor view, so the order of these calls sets the vertical
        // order.
        nameText = (FreeTextView) rootLayout.addFreeView(new FreeTextView(this), ViewGroup.LayoutParams.MATCH_PARENT, 120, topBar, new int[]{RelativeLayout.BELOW});
        nameText.setGravity(Gravity.CENTER);
        nameText.setTextColor(Color.WHITE);
        nameText.setTextSizeFitSp(30);

        phoneText = (FreeTextView) rootLayout.addFreeView(new FreeTextView(this), ViewGroup.LayoutParams.MATCH_PARENT, 80, nameText, new int[]{RelativeLayout.BELOW});
        phoneText.setGravity(Gravity.CENTER);
        phoneText.setTextColor(getResources().getColor(R.color.white_with_alpha_80));
        phoneText.setTextSizeFitSp(22);

        // Each button is anchored under the previous one, so these three calls must run in this
        // order.
        editBtn = addButton(R.string.edit_profile_title, phoneText);
        moreBtn = addButton(R.string.profile_more, editBtn);
        settingBtn = addButton(R.string.setting_title, moreBtn);
        setContentView(rootLayout);

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyProfileActivity.this, EditProfileActivity.class);
                Bundle bundle = new Bundle();
                // Sends the current model; the edited one comes back through onActivityResult.
                bundle.putParcelable(EditProfileActivity.BUNDLE_KEY_MY_PROFILE_DATA, mChangKaUserModel);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_EDIT_PROFILE);
            }
        });
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fragments get the model as it is at tap time, since mChangKaUserModel can
                // be replaced later.
                ProfileMoreFragment.newInstance(mChangKaUserModel).show(getSupportFragmentManager(), ProfileMoreFragment.PROFILE_MORE_FRAGMENT_TAG);
            }
        });
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingFragment.newInstance(mChangKaUserModel).show(getSupportFragmentManager(), SettingFragment.TAG_SETTING_FRAGMENT);
            }
        });

        // Shows the cached user at once, before the profile reload finishes.
        showUser();
        // Added here and removed under the same key in onDestroy.
        ObserverManager.getInstance().addObserver(OBSERVER_KEY, this);
        // BIND_AUTO_CREATE creates the service if needed; playerService stays null until
        // onServiceConnected runs.
        bindService(new Intent(this, PlayerService.class), playerConnection, Context.BIND_AUTO_CREATE);

        presenter = new UserProfilePresenter2(this);
        // With no cached user there is no uid to load, so the text rows stay empty.
        if (mChangKaUserModel != null) {
            presenter.getUserProfile(mChangKaUserModel.uid);
        }
    }

    /**
     * Adds an 800 by 130 button, centered horizontally under above with a top margin of 40, and
     * returns it for use as the next anchor.
     */
    private FreeTextButton addButton(int text, View above) {
        FreeTextButton button = (FreeTextButton) rootLayout.addFreeView(new FreeTextButton(this), 800, 130, above,
                new int[]{RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL});
        rootLayout.setMargin(button, 0, 40, 0, 0);
        button.setText(getString(text));
        button.setTextColor(getResources().getColor(R.color.text_yellow));
        button.setTextSizeFitSp(24);
        return button;
    }

    private void showUser() {
        // Does nothing when there is no user or the views are not built yet.
        if (mChangKaUserModel == null || nameText == null) return;
        nameText.setText(mChangKaUserModel.uname);
        // A null or empty phone shows as empty text.
        phoneText.setText(TextUtils.isEmpty(mChangKaUserModel.phone) ? "" : mChangKaUserModel.phone);
    }

    /** The service the player runs in, or null while it is not bound. */
    public PlayerService getPlayerService() {
        return playerService;
    }

    @Override
    public void getUserProfileSuccess(ChangKaUserModel userModel) {
        // A null result leaves the screen, the application's user and the saved file unchanged.
        if (userModel == null) return;
        mChangKaUserModel = userModel;
        // Updates the application's shared user, then marshals the model and writes it to
        // userData.bin in the users directory.
        ChangKaApplication.getInstance().copyUser(userModel);
        ParcelFileUtils.writeBytes(ServerConfig.getUsersDir(), "userData.bin", ParcelFileUtils.marshall(userModel));
        showUser();
    }

    @Override
    public void getUserProfileError(int errCode, String error) {
        handErrorCode(rootLayout, errCode, error);
    }

    @Override
    public void notifyChange(String key, Object from, Object data) {
        // Other keys are ignored; a reload also needs a presenter, which is null after onDestroy,
        // and a user to take the uid from.
        if (OBSERVER_KEY.equals(key) && presenter != null && mChangKaUserModel != null) {
            presenter.getUserProfile(mChangKaUserModel.uid);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit, or a result without extras, leaves the current model as it is.
        if (requestCode == REQUEST_EDIT_PROFILE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // Unlike getUserProfileSuccess, this updates only this screen's model, not the
            // application's user or the saved file.
            ChangKaUserModel user = data.getExtras().getParcelable(EditProfileActivity.BUNDLE_KEY_NEW_MY_PROFILE_MODEL);
            if (user != null) {
                mChangKaUserModel = user;
                showUser();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().removeObserver(OBSERVER_KEY, this);
        try {
            // unbindService throws IllegalArgumentException for a connection that is not bound;
            // catching it lets the rest of the cleanup run.
            unbindService(playerConnection);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Cleared here directly, so getPlayerService returns null once the activity is destroyed.
        playerService = null;
        if (presenter != null) {
            presenter.clearSubscriptions();
        }
        // With presenter null, a later notifyChange can no longer start a load.
        presenter = null;
        if (topBar != null) {
            topBar.release();
        }
        ViewUtils.releaseViews(nameText, phoneText, editBtn, moreBtn, settingBtn, rootLayout);
    }
}
