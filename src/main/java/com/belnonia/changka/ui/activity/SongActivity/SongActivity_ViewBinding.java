/*
 * Runs the base activity binding first, then fills leftText, titleText, rv_list and sv_refresh
 * from the root view, each required and type-checked. unbind clears this class's fields and then
 * calls the base unbind, the reverse of the constructor's order.
 */
package com.belnonia.changka.ui.activity.SongActivity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.BaseMvpActivity_ViewBinding;
import com.liaoinstan.springview.widget.SpringView;

public class SongActivity_ViewBinding extends BaseMvpActivity_ViewBinding {

    private SongActivity activity;

    public SongActivity_ViewBinding(SongActivity activity, View source) {
        super(activity, source);
        this.activity = activity;
        activity.leftText = Utils.findRequiredViewAsType(source, R.id.leftText, "field 'leftText'", TextView.class);
        activity.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
        activity.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
        activity.sv_refresh = Utils.findRequiredViewAsType(source, R.id.sv_refresh, "field 'sv_refresh'", SpringView.class);
    }

    @Override
    public void unbind() {
        SongActivity target = this.activity;
        // A second unbind throws, because the first call nulls the stored activity.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        target.leftText = null;
        target.titleText = null;
        target.rv_list = null;
        target.sv_refresh = null;

        // The base bindings are released last, after this class's fields.
        super.unbind();
    }
}
