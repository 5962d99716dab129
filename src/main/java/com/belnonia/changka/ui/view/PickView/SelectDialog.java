/*
 * Shows a dialog where store names scroll in a PickerView and the matching address appears above
 * it, and hands the chosen name and index to DataSelectListener when OK is tapped. newInstance
 * puts two parallel string lists into the arguments; onCreate turns the names into picker items
 * and copies the addresses; onCreateView builds a SelectLayout, subscribes to the button clicks
 * and preselects the first name. Picker settle events update selectString, selectIndex and the
 * address line, and onDestroyView releases the views and clears the data. The address for name i
 * is read from addressData at index i.
 */
package com.belnonia.changka.ui.view.PickView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.fragment.BaseDialogFragment;
import com.belnonia.changka.utils.ViewUtils;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;

import java.util.ArrayList;

import rx.Observer;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * <p>
 * This class is a dialog showing store information.
 * </p>
 */
public class SelectDialog extends BaseDialogFragment {

    /**
     * The two lists are read back in onCreate and are expected to have the same order.
     */
    public static final String BUNDLE_STORE_NAME_ARRAY_LIST_KEY = "bundleStoreNameArrayKey";
    public static final String BUNDLE_STORE_ADDRESS_ARRAY_LIST_KEY = "bundleStoreAddressArrayKey";

    private SelectLayout mSelectLayout;
    private PickerView pickerView;
    private FreeTextView addressText;

    private FreeTextButton cancelBtn;
    private FreeTextButton okBtn;

    private String selectString = null;
    /**
     * −1 means nothing is selected; onCreateView sets it to 0 when names exist.
     */
    private int selectIndex = -1;
    private ArrayList<PickerView.Item> storeNameData = new ArrayList<>();
    private ArrayList<String> addressData = new ArrayList<>();

    public static SelectDialog newInstance(ArrayList<String> storeName, ArrayList<String> storeAddress) {
        SelectDialog fragment = new SelectDialog();
        Bundle args = new Bundle();
        args.putStringArrayList(BUNDLE_STORE_NAME_ARRAY_LIST_KEY, storeName);
        args.putStringArrayList(BUNDLE_STORE_ADDRESS_ARRAY_LIST_KEY, storeAddress);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setTheme() {
        return R.style.RenderStatusBarDialog;
    }

    @Override
    protected View setRootView() {
        // Returns the layout most recently built by onCreateView, or null before that.
        return mSelectLayout;
    }

    /**
     * onDestroyView clears this, so a dialog whose view is built again needs setDataSelectListener
     * called again.
     */
    private DataSelectListener mDataSelected;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getDialog().getWindow().getAttributes().windowAnimations = R.style.TransparentDialogWithAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ArrayList<String> sNames = getArguments().getStringArrayList(
                    BUNDLE_STORE_NAME_ARRAY_LIST_KEY);
            // Every name becomes an Item with position −1; when arguments exist, both lists are
            // expected to be present.
            for (String str : sNames) {
                storeNameData.add(new PickerView.Item(-1, str));
            }

            ArrayList<String> sAddresses = getArguments().getStringArrayList(
                    BUNDLE_STORE_ADDRESS_ARRAY_LIST_KEY);
            addressData.addAll(sAddresses);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A new container is made for each created view; both button subscriptions are added to
        // it.
        compositeSubscription = new CompositeSubscription();

        mSelectLayout = new SelectLayout(getActivity());

        cancelBtn = mSelectLayout.cancelBtn;
        Subscription subscription_cancel = setViewClick(cancelBtn).subscribe(new Observer<Object>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // Cancel dismisses the dialog without calling the listener.
                dismiss();
                onCompleted();
            }
        });
        compositeSubscription.add(subscription_cancel);

        okBtn = mSelectLayout.okBtn;
        Subscription subscription_ok = setViewClick(okBtn).subscribe(new Observer<Object>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                if (mDataSelected != null) {
                    // Until the picker reports a selection, the centred first name is the one
                    // chosen.
                    mDataSelected.onDataSelected(selectString, selectIndex);
                }
                dismiss();
                onCompleted();
            }
        });
        compositeSubscription.add(subscription_ok);

        pickerView = mSelectLayout.pickerView;
        if (storeNameData != null && storeNameData.size() != 0) {
            // setData centres the middle name, and setSelected(0) then rotates the first name into
            // the centre. The selection is mirrored here because setSelected does not notify the
            // listener.
            pickerView.setData(storeNameData);
            pickerView.setSelected(0);
            selectString = storeNameData.get(0).text;
            selectIndex = 0;
        }

        pickerView.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(PickerView.Item item) {
                // Events that arrive after onDestroyView has cleared the list are ignored.
                if (storeNameData == null || storeNameData.size() == 0) {
                    return;
                }
                // Item.position is −1 for every item here, so the index is recovered by a
                // case-insensitive text match; with duplicate names the earliest one wins.
                selectString = item.text;
                selectIndex = -1;
                for (int i = 0; i < storeNameData.size(); i++) {
                    if (selectString.equalsIgnoreCase(storeNameData.get(i).text)) {
                        selectIndex = i;
                        break;
                    }
                }

                if (addressText != null && addressData != null && addressData.size() >= selectIndex) {
                    // The address line is the booking_store_address string followed by the address
                    // at the matched index.
                    addressText.setText(String.format("%s%s", getResources().getString(R.string.booking_store_address), addressData.get(selectIndex)));
                }
            }
        });

        // The select listener reads this field when it fires, so assigning it after the listener
        // is set still takes effect.
        addressText = mSelectLayout.addressText;

        return mSelectLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSelectLayout != null) {
            mSelectLayout.release();
        }
        mSelectLayout = null;
        ViewUtils.releaseViews(pickerView, addressText, cancelBtn, okBtn);

        selectString = null;
        mDataSelected = null;
        // With the lists cleared, the early return in the select listener ignores late picker
        // events.
        storeNameData = null;
        addressData = null;
    }

    public void setDataSelectListener(DataSelectListener listener) {
        mDataSelected = listener;
    }

    public interface DataSelectListener {
        /**
         * position is the index in the original name list, or −1 when no name matched.
         */
        public void onDataSelected(String str, int position);
    }
}
