/*
 * Connects SongSearchActivity to its layout. The constructor looks up the list, the refresh
 * container and the search field by id and stores them in the activity's fields, each cast to its
 * view type. It also makes the rightText view call Search. unbind reverses each of these steps,
 * and it can run only once.
 */
package com.belnonia.changka.ui.activity.SongSearchActivity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.activity.BaseMvpActivity_ViewBinding;
import com.liaoinstan.springview.widget.SpringView;

public class SongSearchActivity_ViewBinding extends BaseMvpActivity_ViewBinding {
  private SongSearchActivity target;

  private View rightTextView;

  public SongSearchActivity_ViewBinding(final SongSearchActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
    target.sv_refresh = Utils.findRequiredViewAsType(source, R.id.sv_refresh, "field 'sv_refresh'", SpringView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    view = Utils.findRequiredView(source, R.id.rightText, "method 'Search'");
    rightTextView = view;
    // DebouncingOnClickListener ignores rapid repeated taps, so a double tap does not start two
    // searches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Search();
      }
    });
  }

  @Override
  public void unbind() {
    SongSearchActivity target = this.target;
    // A second call to unbind fails here, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_list = null;
    target.sv_refresh = null;
    target.et_search = null;

    // Removing the click listener drops the view's reference to the activity. This reference is
    // held through the anonymous listener.
    rightTextView.setOnClickListener(null);
    rightTextView = null;

    // The base binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
