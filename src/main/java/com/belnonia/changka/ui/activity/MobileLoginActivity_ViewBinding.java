/*
 * Fills every @BindView field of a MobileLoginActivity from a root view and clears them again on
 * unbind. The constructor looks up each id with ButterKnife's Utils helpers, which throw if a view
 * is missing or of the wrong type. unbind may run only once, because it clears the stored activity
 * reference.
 */
package com.belnonia.changka.ui.activity;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnonia.changka.R;

public class MobileLoginActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the binding as already cleared.
     */
    private MobileLoginActivity target;

    public MobileLoginActivity_ViewBinding(MobileLoginActivity target, View source) {
        this.target = target;

        // Each lookup passes the field name so an error can say which binding failed.
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", Button.class);
        target.phoneNumberEditText = Utils.findRequiredViewAsType(source, R.id.phoneNumberEditText, "field 'phoneNumberEditText'", EditText.class);
        target.editPhoneLayout = Utils.findRequiredViewAsType(source, R.id.editPhoneLayout, "field 'editPhoneLayout'", LinearLayout.class);
        target.verifyEditText = Utils.findRequiredViewAsType(source, R.id.verifyEditText, "field 'verifyEditText'", EditText.class);
        target.getVerifyCodeLayout = Utils.findRequiredViewAsType(source, R.id.getVerifyCodeLayout, "field 'getVerifyCodeLayout'", RelativeLayout.class);
        target.verifyText = Utils.findRequiredViewAsType(source, R.id.verifyText, "field 'verifyText'", TextView.class);
        // The two ripple views are typed as plain View, so no cast is needed.
        target.rippleVerifyView = Utils.findRequiredView(source, R.id.rippleVerifyView, "field 'rippleVerifyView'");
        target.loginLayout = Utils.findRequiredViewAsType(source, R.id.loginLayout, "field 'loginLayout'", RelativeLayout.class);
        target.rippleLoginView = Utils.findRequiredView(source, R.id.rippleLoginView, "field 'rippleLoginView'");
    }

    @Override
    public void unbind() {
        MobileLoginActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting each field to null stops the activity from reaching views after unbind.
        target.coordinatorLayout = null;
        target.closeBtn = null;
        target.phoneNumberEditText = null;
        target.editPhoneLayout = null;
        target.verifyEditText = null;
        target.getVerifyCodeLayout = null;
        target.verifyText = null;
        target.rippleVerifyView = null;
        target.loginLayout = null;
        target.rippleLoginView = null;
    }
}
