/*
 * Shows a drop-down popup with a grid of place names that drills down three levels: provinces,
 * then cities of the chosen province, then the entries returned by getCountries for that province
 * and city. The three levels come from the application's CityDatabase. Each tap passes the tapped
 * name to the listener. Through toggleWithTarget, that listener builds a "-"-joined path in a
 * TextView. One list instance is shared with the adapter and refilled in place at each level. The
 * selectedLevel field drives the click handling and whether the bottom button bar is visible.
 */
package com.belnonia.changka.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.db.CityDatabase;
import com.belnonia.changka.ui.adapter.CityListAdapter;
import com.belnonia.changka.utils.ViewUtils;

import java.util.ArrayList;

public class  LocationChooserPopupView extends PopupWindow {

  private LayoutInflater   inflater;
  private Context          context;
  private CityDatabase     locationDao;
  private CityListAdapter  listAdapter;
  /**
   * Current drill-down depth; it decides what the next grid tap does and whether popLayout is
   * shown.
   */
  private FlagCitySelected selectedLevel;
  private String           selectedProvince;
  /**
   * Same list object handed to the adapter, so every level change must clear and refill it rather
   * than replace it, followed by notifyDataSetChanged.
   */
  private ArrayList<String> items;
  private GridView   gridView;
  private GridView   listGrid;
  public View        contentView;
  private int        layoutId;
  private RelativeLayout popLayout;
  private Button         choiceButton;
  private OnItemSelectedListener listener;
  private TextView               targetView;

  //  Constructors
  public LocationChooserPopupView(Context context, int layoutId) {
    super(context);
    selectedLevel = FlagCitySelected.ZERO;
    this.context = context;
    this.layoutId = layoutId;
    // Order matters: initPopup creates contentView and gridView, and initDataSource sets
    // locationDao; setupGrids reads all three.
    initPopup();
    initDataSource();
    setupGrids();
  }

  public void setOnSelectListener(OnItemSelectedListener listener) {
    this.listener = listener;
  }

  private void refreshVisibility() {
    updateLayoutVisibility();
  }

  /**
   * The button bar stays hidden while provinces are listed (ZERO) and is shown at any deeper
   * level.
   */
  private void updateLayoutVisibility() {
    if (selectedLevel.ordinal() == FlagCitySelected.ZERO.ordinal()) {
      popLayout.setVisibility(View.GONE);
    } else {
      popLayout.setVisibility(View.VISIBLE);
    }
  }

  private void setupGrids() {
    // The cast assumes the database returns an ArrayList; this same list becomes the adapter's
    // backing list.
    items = (ArrayList<String>) locationDao.getProvinces();
    listGrid = getGridView();
    listAdapter = new CityListAdapter(context, items);
    listGrid.setAdapter(listAdapter);
    listGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Example: tapping "A" at ZERO reports "A", moves to PROVINCE and loads A's cities.
        // Tapping "B" reports "B", moves to CITY and loads A/B's entries. Tapping "C" reports "C"
        // and closes the popup, leaving the target showing "A-B-C".
        switch (selectedLevel) {
          case ZERO:
            listener.onItemSelected(items.get(position));
            // The name is read before loadSubItems clears the shared list, because afterwards the
            // position would point at a city.
            selectedProvince = items.get(position);
            selectedLevel = FlagCitySelected.PROVINCE;
            loadSubItems(selectedProvince);
            break;
          case PROVINCE:
            listener.onItemSelected(items.get(position));
            // Captured before loadFinalItems may refill or reset the list.
            String cityName = items.get(position);
            selectedLevel = FlagCitySelected.CITY;
            loadFinalItems(selectedProvince, cityName);
            break;
          case CITY:
            listener.onItemSelected(items.get(position));
            selectedLevel = FlagCitySelected.ZERO;
            dismiss();
            // Reloads provinces so the next opening starts at the top level.
            resetSelection();
            break;
          default:
            break;
        }
        // Runs after every branch because the level may have changed, including through
        // loadFinalItems.
        updateLayoutVisibility();
      }
    });

    // Must be looked up before refreshVisibility, which hides it for the initial ZERO level.
    popLayout = (RelativeLayout) contentView.findViewById(R.id.layout_id_pop_grid);
    refreshVisibility();

    Button backAgain = (Button) contentView.findViewById(R.id.id_btn_pop_grid_choice_again);
    backAgain.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Only the PROVINCE level reacts: it clears the target text and goes back to provinces. At
        // CITY level the button leaves the state as it is.
        switch (selectedLevel) {
          case PROVINCE:
            targetView.setText("");
            selectedLevel = FlagCitySelected.ZERO;
            resetSelection();
            break;
          default:
            break;
        }
        updateLayoutVisibility();
      }
    });
    Button confirmButton = (Button) contentView.findViewById(R.id.id_btn_pop_grid_confirm);
    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Closes the popup without touching the target, so the partial path typed so far stays.
        dismiss();
      }
    });
  }

  private void initDataSource() {
    locationDao = ChangKaApplication.getInstance().getCityDatabase();
  }

  public void initPopup() {
    inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent, so the popup supplies the size through setWidth and setHeight
    // below.
    contentView = inflater.inflate(layoutId, null);
    contentView.setFocusable(true);
    contentView.setFocusableInTouchMode(true);
    gridView = (GridView) contentView.findViewById(R.id.id_grid_view);
    contentView.setFocusableInTouchMode(true);

    // Any key event received while showing closes the popup and is reported as consumed; the key
    // code is not checked.
    contentView.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean backConsumed = false;
        if (isShowing()) {
          dismiss();
          backConsumed = true;
        }
        return backConsumed;
      }
    });
    setContentView(contentView);

    // Spans the full width under the anchor and is as tall as its content.
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setBackgroundDrawable(new ColorDrawable(Color.rgb(252, 252, 252)));
    setTouchable(true);
    setFocusable(true);
    // With focus enabled and outside touches off, taps outside do not close the popup; the key
    // listener and the buttons do.
    setOutsideTouchable(false);
    setOnDismissListener(new OnDismissListener() {
      @Override
      public void onDismiss() {

      }
    });
  }

  public GridView getGridView() {
    return gridView;
  }

  /**
   * Returns to the top level in place: resets the level, hides the bar and refills the shared list
   * with provinces.
   */
  private void resetSelection() {
    selectedLevel = FlagCitySelected.ZERO;
    updateLayoutVisibility();
    items.clear();
    items.addAll(locationDao.getProvinces());
    listAdapter.notifyDataSetChanged();
  }

  private void loadSubItems(String province) {
    items.clear();
    ArrayList<String> itemList = (ArrayList<String>) locationDao.getCities(province);
    items.addAll(itemList);
    listAdapter.notifyDataSetChanged();
  }

  /**
   * If getCountries yields zero or one entries there is nothing left to choose, so the popup
   * closes after two taps with the target showing "province-city". Otherwise the list shows those
   * entries.
   */
  private void loadFinalItems(String province, String city) {
    ArrayList<String> finalItems = (ArrayList<String>) locationDao.getCountries(province, city);
    if (finalItems.size() <= 1) {
      selectedLevel = FlagCitySelected.ZERO;
      dismiss();
      resetSelection();
    } else {
      items.clear();
      items.addAll(finalItems);
      listAdapter.notifyDataSetChanged();
    }
  }

  /**
   * When hidden, binds and clears the target, resets to provinces, shows the popup 2 px below the
   * anchor and installs a fresh listener tied to this target. When already showing, it just
   * closes.
   */
  public void toggleWithTarget(View anchor, final TextView target) {
    if (!this.isShowing()) {
      this.targetView = target;
      target.setText("");
      resetSelection();
      this.showAsDropDown(anchor, 0, 2);

      setOnSelectListener(new OnItemSelectedListener() {
        @Override
        public void onItemSelected(String itemName) {
          // The first name is written as is, and later names are appended after a hyphen, e.g.
          // "A", then "A-B".
          if (TextUtils.isEmpty(target.getText().toString())) {
            target.setText(String.format("%s", itemName));
          } else {
            target.setText(String.format("%s-%s", target.getText(), itemName));
          }
        }
      });
    } else {
      this.dismiss();
    }
  }

  /**
   * Releases the views through ViewUtils and drops references; the click listeners read these
   * fields, so the popup should not be shown again afterwards.
   */
  public void recycle() {
    ViewUtils.recycle(contentView);
    ViewUtils.recycle(gridView);
    ViewUtils.recycle(popLayout);
    ViewUtils.recycle(choiceButton);
    ViewUtils.recycle(targetView);

    context = null;
    inflater = null;
    locationDao = null;
    listAdapter = null;
    selectedLevel = null;
    selectedProvince = null;
    items = null;
  }

  public interface OnItemSelectedListener {
    void onItemSelected(String item);
  }

  /**
   * Levels of the drill-down. The grid handler treats ZERO, PROVINCE and CITY as successive taps,
   * and the bar visibility compares against ZERO only.
   */
  private enum FlagCitySelected {
    ZERO, PROVINCE, CITY, COUNTRY
  }
}
