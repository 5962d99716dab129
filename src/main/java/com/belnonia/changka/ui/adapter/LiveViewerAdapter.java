/*
 * Shows one avatar per entry of audienceList in a RecyclerView, loading each as a resized jpg
 * through ImageLoader into the view of a LiveViewerItem. Each created LiveViewerItem is tracked
 * through a weak reference so release() can call releaseViews on those still alive. A tap on a row
 * reports the model, its adapter position and the tapped view to the listener given at
 * construction. After release() the count is 0, and any later bind or click does nothing.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.SimpleUserModel;
import com.belnonia.changka.ui.item.LiveViewerItem;
import com.belnonia.changka.utils.image.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;

public class LiveViewerAdapter extends RecyclerView.Adapter {
	/**
	 * The data source: its size is the item count and row positions index it directly.
	 */
	public ArrayList<SimpleUserModel> audienceList = new ArrayList<>();
	public Hashtable<String, SimpleUserModel> audienceMap = new Hashtable<>();

	/**
	 * Weak references keep discarded items collectable; entries whose item is gone are skipped in
	 * release().
	 */
	private ArrayList<WeakReference<LiveViewerItem>> itemRefs = new ArrayList<>();

	private Context context;
	private OnAudienceItemClickListener itemClickListener;

	public interface OnAudienceItemClickListener {
		void onAudienceItemClick(SimpleUserModel audience, int position, View view);
	}

	public LiveViewerAdapter(Context context, OnAudienceItemClickListener listener) {
		this.context = context;
		this.itemClickListener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindAudience((DefaultViewHolder) holder, position);
	}

	@Override
	public int getItemCount() {
		// The list is null after release(), so the count falls to 0.
		return audienceList == null ? 0 : audienceList.size();
	}

	public DefaultViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		LiveViewerItem item = new LiveViewerItem(context);

		// Registered so that release() can reach this view later.
		itemRefs.add(new WeakReference<LiveViewerItem>(item));

		return new DefaultViewHolder(item);
	}

	public void bindAudience(DefaultViewHolder holder, int position) {
		// release() nulls both fields, so a bind arriving afterwards is ignored.
		if (this.context == null || this.audienceList == null) {
			return;
		}

		// request an 80px wide jpg thumbnail of the avatar
		String url = String.format("%s%s%d%s%s", audienceList.get(position).headpic, "?imageView2/0/w/", 80, "/format/", "jpg");

		// For a headpic H the URL becomes H?imageView2/0/w/80/format/jpg.
		ImageLoader.displayWithListener(this.context, url, R.mipmap.icon_geren_moren_me4, holder.avatar, true, false, null);
	}

	public class DefaultViewHolder extends RecyclerView.ViewHolder {
		private ImageView avatar;

		public DefaultViewHolder(View viewRoot) {
			super(viewRoot);

			// The cast holds because every holder is built by createItemViewHolder around a
			// LiveViewerItem.
			avatar = ((LiveViewerItem) viewRoot).viewerAvatar;

			viewRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null && audienceList != null) {
						int pos = getAdapterPosition();
						// NO_POSITION comes back while the holder is being removed or the data has
						// changed before the next layout, so the click is dropped instead of
						// indexing with -1.
						if (pos == RecyclerView.NO_POSITION) {
							return;
						}

						SimpleUserModel audience = audienceList.get(pos);
						itemClickListener.onAudienceItemClick(audience, pos, v);
					}
				}
			});

		}
	}

	public void release() {
		this.context = null;

		if (audienceList != null) {
			audienceList.clear();
		}
		// Nulling these makes getItemCount return 0 and makes bindAudience and the click handler
		// return early.
		this.audienceList = null;
		this.audienceMap = null;

		this.itemClickListener = null;

		if (this.itemRefs != null) {
			for (int i = 0; i < itemRefs.size(); i++) {
				// get() yields null once the item has been garbage collected.
				LiveViewerItem item = itemRefs.get(i).get();
				if (item != null) {
					item.releaseViews();
				}
			}
			itemRefs.clear();
		}
		this.itemRefs = null;

	}
}
