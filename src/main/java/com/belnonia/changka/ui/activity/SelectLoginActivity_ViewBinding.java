/*
 * Binds SelectLoginActivity's view fields to views looked up by id in the given source view, and
 * clears those fields again in unbind. Each lookup is a required one, so a missing id or a view of
 * the wrong type fails at bind time, and the failure message names the affected field.
 */
package com.belnonia.changka.ui.activity;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.changka.R;

public class SelectLoginActivity_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind; null marks bindings that have already been
     * cleared.
     */
    private SelectLoginActivity target;

    public SelectLoginActivity_ViewBinding(SelectLoginActivity target, View source) {
        this.target = target;

        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
        target.phoneLoginLayout = Utils.findRequiredViewAsType(source, R.id.phoneLoginLayout, "field 'phoneLoginLayout'", RelativeLayout.class);
        // The ripple views use the untyped lookup because their fields are declared as plain View,
        // so no cast is needed.
        target.ripplePhoneView = Utils.findRequiredView(source, R.id.ripplePhoneView, "field 'ripplePhoneView'");
        target.wechatLoginLayout = Utils.findRequiredViewAsType(source, R.id.wechatLoginLayout, "field 'wechatLoginLayout'", RelativeLayout.class);
        target.rippleWechatView = Utils.findRequiredView(source, R.id.rippleWechatView, "field 'rippleWechatView'");
        target.qqLoginLayout = Utils.findRequiredViewAsType(source, R.id.qqLoginLayout, "field 'qqLoginLayout'", RelativeLayout.class);
        target.rippleQQView = Utils.findRequiredView(source, R.id.rippleQQView, "field 'rippleQQView'");
        target.otherLoginTitleText = Utils.findRequiredViewAsType(source, R.id.otherLoginTitleText, "field 'otherLoginTitleText'", TextView.class);
        target.ruleTitleText = Utils.findRequiredViewAsType(source, R.id.ruleTitleText, "field 'ruleTitleText'", TextView.class);
        target.versionText = Utils.findRequiredViewAsType(source, R.id.versionText, "field 'versionText'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectLoginActivity target = this.target;
        // A second unbind throws IllegalStateException instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the activity's fields are set to null; the views themselves are not changed here.
        target.coordinatorLayout = null;
        target.videoView = null;
        target.phoneLoginLayout = null;
        target.ripplePhoneView = null;
        target.wechatLoginLayout = null;
        target.rippleWechatView = null;
        target.qqLoginLayout = null;
        target.rippleQQView = null;
        target.otherLoginTitleText = null;
        target.ruleTitleText = null;
        target.versionText = null;
    }
}
