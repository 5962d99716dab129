/*
 * Shows a row of sound-effect images, each labelled with the string at the same index of the
 * record_sound_effect_names array, with one of them marked as selected. The selected index lives
 * in selectedPosition and starts at 0. A tap clears the selected state on every image created so
 * far, marks the tapped one, stores its layout position and passes that position to the
 * OnEffectSelectedListener. Binding reapplies the selection from selectedPosition, so recycled
 * rows stay consistent with it.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SoundEffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Drawable resource ids, one per row; the row count comes from this list, and the name array
     * must have at least as many entries as it has.
     */
    private ArrayList<Integer> effectIds;

    private Context context;

    private OnEffectSelectedListener listener;

    private int selectedPosition = 0;

    /**
     * Every effect image created, held strongly so a tap can clear the selection on all of them
     * and destroy can release each one.
     */
    private ArrayList<ImageView> itemViews;

    private ArrayList<WeakReference<View>> itemRefs;

    public SoundEffectAdapter(Context context, ArrayList<Integer> effects, OnEffectSelectedListener listener) {

        this.context = context;
        this.effectIds = effects;
        this.listener = listener;

        itemViews = new ArrayList<>();
        itemRefs = new ArrayList<>();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_process_item, parent, false);
        itemRefs.add(new WeakReference<View>(view));

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final int id = effectIds.get(position);
        ((ViewHolder) holder).effectImage.setBackgroundResource(id);
        // The effect's word, laid over its image; the names follow the recording screen's effect list.
        ((TextView) ((ViewHolder) holder).rootView.findViewById(R.id.tv_item)).setText(context.getResources().getStringArray(R.array.record_sound_effect_names)[position]);

        // The last tapped position, or position 0 by default, is shown as the selection when bound.
        ((ViewHolder) holder).effectImage.setSelected(position == selectedPosition);

    }

    @Override
    public int getItemCount() {
        return effectIds.size();
    }

    /**
     * Releases each created image through ViewUtils and empties the id list; that list is the one
     * passed to the constructor, so the caller's list is emptied as well.
     */
    public void destroy() {

        if (itemRefs != null) {
            itemRefs.clear();
            itemRefs = null;
        }

        if (itemViews != null) {
            for (ImageView imageView : itemViews) {
                ViewUtils.releaseImageView(imageView);
            }
            itemViews.clear();
            itemViews = null;
        }

        if (effectIds != null) {
            effectIds.clear();
            effectIds = null;
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView effectImage;

        public ViewHolder(View view) {
            super(view);
            this.rootView = view;

            effectImage = (ImageView) rootView.findViewById(R.id.iv_item);
            itemViews.add(effectImage);

            effectImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for (ImageView imageView : itemViews) {
                        imageView.setSelected(false);
                    }
                    effectImage.setSelected(true);
                    // The layout position is used for both the stored selection and the callback,
                    // so both name the row as it is currently laid out.
                    selectedPosition = ViewHolder.this.getLayoutPosition();

                    listener.onEffectSelected(ViewHolder.this.getLayoutPosition());
                }
            });

        }
    }

    public static interface OnEffectSelectedListener {
        public void onEffectSelected(int selectedPosition);
    }

}
