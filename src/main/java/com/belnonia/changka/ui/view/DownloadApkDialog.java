/*
 * A DialogFragment showing a title and a NumberProgressBar from R.layout.update_dialog_layout.
 * Both views are looked up in onCreateView, so the methods that set them only work after the view
 * exists. intiView checks for null and does nothing when called too early; the other two setters
 * do not check.
 */
package com.belnonia.changka.ui.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.ui.view.progressbar.NumberProgressBar;

public class DownloadApkDialog extends DialogFragment {

	private NumberProgressBar mNumberProgressBar;
	private TextView titleTextView;
	
	public DownloadApkDialog() {

	}

	public static DownloadApkDialog newInstance() {
		// Takes no arguments, so no state survives through fragment arguments.
		return new DownloadApkDialog();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the dialog theme in onCreate, before the view is inflated.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.DownloadApkDialogTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.update_dialog_layout, container, false);
		mNumberProgressBar = (NumberProgressBar) view.findViewById(R.id.update_bar);
		titleTextView = (TextView) view.findViewById(R.id.title_text);
		return view;
	}

	public void setTitleTextView(String text){
		// Throws a NullPointerException if called before onCreateView has run.
		titleTextView.setText(text);
	}
	public void intiView(String title,int total){
		if (titleTextView != null){
			titleTextView.setText(title);
		}
		if (mNumberProgressBar != null ){
			// total becomes the bar's maximum, and values later passed to setmNumberProgressBar
			// are shown against it.
			mNumberProgressBar.setMax(total);
		}
	}
	
	public void setmNumberProgressBar(int i) {
		mNumberProgressBar.setProgress(i);
	}
	
	/**
	 * The tag to use with a FragmentManager to find this dialog again.
	 */
	public static final String TAG_DOWNLOAD_APK_DIALOG = "TAG_DOWNLOAD_APK_DIALOG";
}
