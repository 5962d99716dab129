/*
 * Shows a song name and cover thumbnail for each entry of songs in a RecyclerView. Only a tap on
 * the cover is reported, with the song, the cover ImageView and its position, to the listener
 * given at construction. The image-loading context is captured from the parent whenever a holder
 * is created, and RecyclerView always creates a holder before binding it. release() nulls the
 * list, context and listener, so the count drops to 0 and clicks are ignored.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.ShowSongModel;
import com.belnonia.changka.ui.item.LiveOrderSongItem;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeTextView;

import java.util.ArrayList;

public class VGearLiveOrderSongListAdapter extends RecyclerView.Adapter {
	/**
	 * The data source: its size is the item count and row positions index it directly.
	 */
	public ArrayList<ShowSongModel> songs = new ArrayList<ShowSongModel>();
	private Context context;
	private OnOrderSongItemClickListener listener;

	public interface OnOrderSongItemClickListener {
		void onOrderSongItemClick(ShowSongModel song, ImageView view, int position);
	}

	public VGearLiveOrderSongListAdapter(OnOrderSongItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindSong((DefaultViewHolder) holder, position);
	}

	@Override
	public int getItemCount() {
		return songs == null ? 0 : songs.size();
	}

	public DefaultViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		// Captured here because the constructor takes no Context; bindSong passes it to
		// ImageLoader.
		context = parent.getContext();

		LiveOrderSongItem item = new LiveOrderSongItem(context);

		return new DefaultViewHolder(item);
	}

	public void bindSong(DefaultViewHolder holder, int position) {
		// The list is null only after release().
		if (songs == null)
			return;

		ShowSongModel song = songs.get(position);

		holder.nameView.setText(song.name);

		// An empty headpic skips the network load and shows the bundled default cover. Otherwise,
		// for a headpic H the URL becomes H?imageView2/0/w/100/format/jpg.
		if (song.headpic.isEmpty()) {
			holder.coverView.setImageResource(R.mipmap.vgear_order_song);
		} else {
			// request a 100px wide jpg thumbnail of the cover
			String url = String.format("%s%s%d%s%s", song.headpic, "?imageView2/0/w/", 100, "/format/", "jpg");

			ImageLoader.displayWithListener(this.context, url, R.mipmap.vgear_order_song, holder.coverView, true, false, null);
		}

	}

	public class DefaultViewHolder extends RecyclerView.ViewHolder {
		public FreeTextView nameView;
		public ImageView coverView;

		public DefaultViewHolder(View viewRoot) {
			super(viewRoot);

			nameView = ((LiveOrderSongItem) viewRoot).songText;
			coverView = ((LiveOrderSongItem) viewRoot).orderIcon;

			// The listener sits on the cover alone, so v is always that ImageView and the cast in
			// onClick holds.
			coverView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null && songs != null) {
						// The layout position matches the row as last drawn, which is what the
						// user tapped; NO_POSITION drops the click.
						int pos = getLayoutPosition();
						if (pos == RecyclerView.NO_POSITION) {
							return;
						}
						ShowSongModel song = songs.get(pos);

						listener.onOrderSongItemClick(song, (ImageView) v, pos);
					}
				}
			});

		}
	}

	public void release() {
		this.context = null;
		this.listener = null;

		// getItemCount now returns 0, and the click handler returns early.
		this.songs = null;
	}

}
