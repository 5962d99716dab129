/*
 * Shows a user's own works, choruses or PK entries in a RecyclerView, using one row layout for all
 * three. The PageType given at construction decides, for every row, which holder class
 * onCreateViewHolder builds and which branch onBindViewHolder runs. The items list must therefore
 * hold WorkModel objects for MY_WORK and MY_CHORUS and PkPubModel objects for MY_PK. The holders
 * are inner classes, so their click handlers read the adapter's current listener, items and
 * pageType and forward the tapped item and position to ItemActionListener. release() nulls the
 * list, listener and context, and the null checks in getItemCount, the click handlers and
 * scaleToScreen rely on that.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.PkPubModel;
import com.belnonia.changka.model.WorkModel;
import com.belnonia.changka.ui.fragment.MyWorkListFragment;
import com.belnonia.changka.utils.image.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyWorkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw, public list that callers fill and change directly; its element type must match
     * pageType, or the casts in onBindViewHolder throw ClassCastException.
     */
    public ArrayList items;

    /**
     * Used for resources, image loading and screen scaling; release() sets it to null, after which
     * scaleToScreen returns 0.
     */
    private Context context;

    /**
     * Receives all row, like-button and category-button clicks; the click handlers skip the call
     * once release() has set it to null.
     */
    private ItemActionListener listener;

    /**
     * Fixed for the adapter's life, so every row in one adapter uses the same holder class and
     * bind branch.
     */
    private MyWorkListFragment.PageType pageType;

    /**
     * When true, chorus and PK rows show singBtn labelled with their category; when false, singBtn
     * is hidden. MY_WORK rows ignore it and always hide the button.
     */
    private boolean showCategoryTag;

    /**
     * Created once and reused on every bind to format creation times as "yyyy-MM-dd HH:mm".
     */
    private SimpleDateFormat dateFormat;

    /**
     * The list starts empty, so getItemCount returns 0 until the caller adds items to the public
     * field.
     */
    public MyWorkListAdapter(Context c, boolean categoryTag, MyWorkListFragment.PageType pt, ItemActionListener l) {
        super();

        items = new ArrayList();
        context = c;
        pageType = pt;
        listener = l;
        showCategoryTag = categoryTag;

        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    /**
     * viewType is ignored: pageType alone picks the holder, and all three cases inflate
     * item_my_work_list without attaching it, leaving the RecyclerView to add it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (pageType) {
            case MY_WORK: {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View v = inflater.inflate(R.layout.item_my_work_list, parent, false);
                vh = new MyWorkViewHolder(v);
            }
            break;
            case MY_CHORUS: {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View v = inflater.inflate(R.layout.item_my_work_list, parent, false);
                vh = new MyChorusViewHolder(v);
                break;
            }
            case MY_PK: {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View v = inflater.inflate(R.layout.item_my_work_list, parent, false);
                vh = new MyPkViewHolder(v);
                break;
            }
        }
        return vh;
    }

    /**
     * Each branch casts the item and the holder by pageType and writes every field it uses on each
     * bind, because recycled holders still carry the previous row's text and visibility.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object object = items.get(position);

        switch (pageType) {
            case MY_WORK:
                WorkModel workModel = (WorkModel) object;

                // Appends a width-350, jpg-format query suffix to the user's head picture URL; a
                // headpic of "h" becomes "h?imageView2/0/w/350/format/jpg".
                String url = String.format("%s%s%d%s%s",
                        workModel.user.headpic,
                        "?imageView2/0/w/",
                        350,
                        "/format/",
                        "jpg");
                // The placeholder mipmap is shown while the image loads or when loading fails.
                ImageLoader.display(context, url, R.mipmap.icon_geren_moren_shouye2, ((MyWorkViewHolder) holder).songImg, true, false);

                ((MyWorkViewHolder) holder).songNameText.setText(String.format("%s-%s",
                        workModel.mname,
                        workModel.sname));

                ((MyWorkViewHolder) holder).userNameText.setText(workModel.user.uname);

                // setCompoundDrawables draws a drawable only at the bounds it already has, so each
                // icon gets a square bounds of scaleToScreen(30) first; on a 1080-pixel-wide
                // screen that is 30 px.
                Drawable drawableListen = context.getResources().getDrawable(R.mipmap.hechang_erji);
                drawableListen.setBounds(0, 0, scaleToScreen(30), scaleToScreen(30));
                ((MyWorkViewHolder) holder).listenText.setCompoundDrawables(drawableListen, null, null, null);
                ((MyWorkViewHolder) holder).listenText.setCompoundDrawablePadding(15);

                ((MyWorkViewHolder) holder).listenText.setText(workModel.listenes + "");

                // set praise count
                Drawable drawablePraise = context.getResources().getDrawable(R.mipmap.damuzhi);
                drawablePraise.setBounds(0, 0, scaleToScreen(30), scaleToScreen(30));
                ((MyWorkViewHolder) holder).praisesText.setCompoundDrawables(drawablePraise, null, null, null);
                ((MyWorkViewHolder) holder).praisesText.setCompoundDrawablePadding(15);

                ((MyWorkViewHolder) holder).praisesText.setText(workModel.praises + "");

                // set share count
                Drawable drawableShare = context.getResources().getDrawable(R.mipmap.fenxiang_yellow);
                drawableShare.setBounds(0, 0, scaleToScreen(30), scaleToScreen(30));
                ((MyWorkViewHolder) holder).shareText.setCompoundDrawables(drawableShare, null, null, null);
                ((MyWorkViewHolder) holder).shareText.setCompoundDrawablePadding(15);

                ((MyWorkViewHolder) holder).shareText.setText(workModel.shares + "");

                // createTime is passed to Date as milliseconds since the epoch and formatted in
                // the default time zone.
                Date date = new Date(workModel.createTime);
                String dateStr = dateFormat.format(date);
                ((MyWorkViewHolder) holder).dateText.setText(dateStr);
                ((MyWorkViewHolder) holder).descText.setText(workModel.desc);

                ((MyWorkViewHolder) holder).singBtn.setVisibility(View.GONE);

                ((MyWorkViewHolder) holder).likeBtn.setImageResource(workModel.isPraised ? R.mipmap.pk_zhichi_2 : R.mipmap.pk_zhichi_1);
                break;
            case MY_CHORUS:
                WorkModel chorusModel = (WorkModel) object;

                String url1 = String.format("%s%s%d%s%s",
                        chorusModel.user.headpic,
                        "?imageView2/0/w/",
                        350,
                        "/format/",
                        "jpg");
                ImageLoader.display(context, url1, R.mipmap.icon_geren_moren_shouye2, ((MyChorusViewHolder) holder).songImg, true, false);

                ((MyChorusViewHolder) holder).songNameText.setText(String.format("%s-%s",
                        chorusModel.mname,
                        chorusModel.sname));

                ((MyChorusViewHolder) holder).userNameText.setText(chorusModel.user.uname);

                if (((MyChorusViewHolder) holder).chorusCountText.getVisibility() != View.GONE) {

                    ((MyChorusViewHolder) holder).chorusCountText.setVisibility(View.VISIBLE);
                }

                Date dateChorus = new Date(chorusModel.createTime);
                String dateStrChorus = dateFormat.format(dateChorus);
                ((MyChorusViewHolder) holder).dateText.setText(dateStrChorus);
                ((MyChorusViewHolder) holder).descText.setText(chorusModel.desc);

                // set chorus count
                if (((MyChorusViewHolder) holder).chorusCountText.getVisibility() == View.GONE) {

                    ((MyChorusViewHolder) holder).chorusCountText.setVisibility(View.VISIBLE);
                }

                // Count followed by the localized suffix, with no space between them: 5 choruses
                // give "5" plus the chorus_people_title string.
                String chorusLabel = String.format("%d%s",
                        chorusModel.choruses,
                        context.getResources().getString(R.string.chorus_people_title));
                ((MyChorusViewHolder) holder).chorusCountText.setText(chorusLabel);

                // set praise status
                ((MyChorusViewHolder) holder).likeBtn.setImageResource(chorusModel.isPraised ? R.mipmap.pk_zhichi_2 : R.mipmap.pk_zhichi_1);

                // Both branches set singBtn's visibility, so a recycled holder never keeps the
                // previous row's state.
                if (showCategoryTag) {

                    ((MyChorusViewHolder) holder).singBtn.setVisibility(View.VISIBLE);
                    ((MyChorusViewHolder) holder).singBtn.setText(context.getResources().getString(R.string.changka_category_charus));
                } else {

                    ((MyChorusViewHolder) holder).singBtn.setVisibility(View.GONE);
                }
                break;
            case MY_PK:
                PkPubModel pkModel = (PkPubModel) object;
                // PK rows use the work cover rather than the user's head picture, with the same
                // size suffix as the other branches.
                String url2 = String.format("%s%s%d%s%s",
                        pkModel.workCoverUrl,
                        "?imageView2/0/w/",
                        350,
                        "/format/",
                        "jpg");
                ImageLoader.display(context, url2, R.mipmap.icon_geren_moren_shouye2, ((MyPkViewHolder) holder).songImg, true, false);

                ((MyPkViewHolder) holder).songNameText.setText(String.format("%s", pkModel.wname));
                ((MyPkViewHolder) holder).userNameText.setText(pkModel.uname);

                if (((MyPkViewHolder) holder).chorusCountText.getVisibility() != View.GONE) {

                    ((MyPkViewHolder) holder).chorusCountText.setVisibility(View.VISIBLE);
                }

                // dateText holds the win summary here instead of a date: win title, then the win
                // count, then the times suffix.
                String pkDesc = context.getResources().getString(R.string.pk_status_win_title) +
                        pkModel.wins +
                        context.getResources().getString(R.string.pk_status_win_time_title);

                ((MyPkViewHolder) holder).dateText.setText(pkDesc);
                ((MyPkViewHolder) holder).descText.setText(pkModel.wdesc);

                // set pk count
                if (((MyPkViewHolder) holder).chorusCountText.getVisibility() == View.GONE) {

                    ((MyPkViewHolder) holder).chorusCountText.setVisibility(View.VISIBLE);
                }

                // Same layout as the chorus label: 3 PKs give "3" plus the pk_people_title string.
                String pkLabel = String.format("%d%s",
                        pkModel.pks,
                        context.getResources().getString(R.string.pk_people_title));
                ((MyPkViewHolder) holder).chorusCountText.setText(pkLabel);

                // set praise status
                ((MyPkViewHolder) holder).likeBtn.setImageResource(pkModel.isPraises ? R.mipmap.pk_zhichi_2 : R.mipmap.pk_zhichi_1);

                if (showCategoryTag) {

                    ((MyPkViewHolder) holder).singBtn.setVisibility(View.VISIBLE);
                    ((MyPkViewHolder) holder).singBtn.setText(context.getResources().getString(R.string.changka_category_pk));
                } else {

                    ((MyPkViewHolder) holder).singBtn.setVisibility(View.GONE);
                }

                ((MyPkViewHolder) holder).songTag.setVisibility(pkModel.limitedMid == null ? View.GONE : View.VISIBLE);
                ((MyPkViewHolder) holder).sexTag.setVisibility(pkModel.limitedSex == null ? View.GONE : View.VISIBLE);

                // A value of 1 selects the boy rule text; any other non-null value selects the
                // girl rule text.
                if (pkModel.limitedSex != null) {

                    ((MyPkViewHolder) holder).sexTagText.setText(pkModel.limitedSex == 1 ? context.getResources().getString(R.string.pk_rule_boy) : context.getResources().getString(R.string.pk_rule_girl));
                }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 after release() has set the list to null.
        return items == null ? 0 : items.size();
    }

    /**
     * Scales a length given for a 1080-pixel-wide design to the current screen width, rounding to
     * the nearest pixel. For example, 720 px × 30 / 1080 = 20.0, which rounds to 20; on a
     * 1440-pixel screen the result is 40. The width times design is an int product, which is then
     * divided as a float.
     */
    protected int scaleToScreen(int design) {
        if (context == null) {

            return 0;
        }

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return (int) (screenWidth * design / 1080f + 0.5f);
    }

    /**
     * Drops the adapter's references to the list, listener and context. Afterwards the click
     * handlers do nothing and getItemCount reports 0.
     */
    public void release() {

        items = null;
        listener = null;
        context = null;
    }

    /**
     * Every callback receives the adapter's pageType, the clicked view, the item at the click
     * position and that position. onButtonClick comes only from the chorus and PK holders'
     * singBtn, onLikeButtonClick from likeBtn in all three holders, and onItemClick from the whole
     * row.
     */
    public interface ItemActionListener {

        void onButtonClick(MyWorkListFragment.PageType pageType, View view, Object object, int index);

        void onLikeButtonClick(MyWorkListFragment.PageType pageType, View view, Object object, int index);

        void onItemClick(MyWorkListFragment.PageType pageType, View view, Object object, int index);
    }

    /**
     * Holder for MY_WORK rows. Only likeBtn and the row view get click listeners, and the MY_WORK
     * bind keeps singBtn hidden.
     */
    public class MyWorkViewHolder extends RecyclerView.ViewHolder {

        public ImageView songImg;
        public TextView songNameText;
        public TextView userNameText;
        public TextView dateText;
        public TextView descText;
        public TextView listenText;
        public TextView praisesText;
        public TextView shareText;
        public Button singBtn;
        public ImageView likeBtn;

        public MyWorkViewHolder(View v) {
            super(v);

            songImg = (ImageView) v.findViewById(R.id.songImg);
            songNameText = (TextView) v.findViewById(R.id.songNameText);
            userNameText = (TextView) v.findViewById(R.id.userNameText);
            dateText = (TextView) v.findViewById(R.id.dateText);
            descText = (TextView) v.findViewById(R.id.descText);
            listenText = (TextView) v.findViewById(R.id.listenText);
            praisesText = (TextView) v.findViewById(R.id.praisesText);
            shareText = (TextView) v.findViewById(R.id.shareText);
            singBtn = (Button) v.findViewById(R.id.singBtn);
            likeBtn = (ImageView) v.findViewById(R.id.likeBtn);

            likeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (listener != null && items != null) {

                        // getLayoutPosition can be -1 while the layout is being updated, or past
                        // the end if items shrank without a notify, so the range check prevents
                        // reading a wrong or missing element.
                        int position = getLayoutPosition();
                        if (position >= 0 && position < items.size()) {

                            listener.onLikeButtonClick(pageType, v, items.get(position), position);
                        }
                    }
                }
            });

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (listener != null && items != null) {

                        int position = getLayoutPosition();
                        if (position >= 0 && position < items.size()) {

                            listener.onItemClick(pageType, v, items.get(position), position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Holder for MY_CHORUS rows. It adds chorusCountText for the chorus count and wires singBtn to
     * onButtonClick, along with the row and like-button callbacks.
     */
    public class MyChorusViewHolder extends RecyclerView.ViewHolder {

        public ImageView songImg;
        public TextView songNameText;
        public TextView userNameText;
        public TextView dateText;
        public TextView descText;
        public TextView listenText;
        public TextView chorusCountText;
        public Button singBtn;
        public ImageView likeBtn;

        public MyChorusViewHolder(View v) {
            super(v);

            songImg = (ImageView) v.findViewById(R.id.songImg);
            songNameText = (TextView) v.findViewById(R.id.songNameText);
            userNameText = (TextView) v.findViewById(R.id.userNameText);
            dateText = (TextView) v.findViewById(R.id.dateText);
            descText = (TextView) v.findViewById(R.id.descText);
            listenText = (TextView) v.findViewById(R.id.listenText);
            chorusCountText = (TextView) v.findViewById(R.id.chorusCountText);
            singBtn = (Button) v.findViewById(R.id.singBtn);
            likeBtn = (ImageView) v.findViewById(R.id.likeBtn);

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (listener != null && items != null) {

                        int position = getLayoutPosition();
                        if (position >= 0 && position < items.size()) {

                            listener.onItemClick(pageType, v, items.get(position), position);
                        }
                    }
                }
            });

            singBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (listener != null && items != null) {

                        int position = getLayoutPosition();
                        if (position >= 0 && position < items.size()) {

                            listener.onButtonClick(pageType, v, items.get(position), position);
                        }
                    }
                }
            });

            likeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (listener != null && items != null) {

                        int position = getLayoutPosition();
                        if (position >= 0 && position < items.size()) {

                            listener.onLikeButtonClick(pageType, v, items.get(position), position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Holder for MY_PK rows. It extends the chorus holder's fields with the song-limit and
     * sex-limit tags and the sex tag's text, and wires the same three callbacks.
     */
    public class MyPkViewHolder extends RecyclerView.ViewHolder {

        public ImageView songImg;
        public TextView songNameText;
        public TextView userNameText;
        public TextView dateText;
        public TextView descText;
        public TextView listenText;
        public TextView chorusCountText;
        public Button singBtn;
        public ImageView likeBtn;
        public RelativeLayout sexTag;
        public TextView sexTagText;
        public RelativeLayout songTag;

        public MyPkViewHolder(View view) {
            super(view);

            songImg = (ImageView) view.findViewById(R.id.songImg);
            songNameText = (TextView) view.findViewById(R.id.songNameText);
            userNameText = (TextView) view.findViewById(R.id.userNameText);
            dateText = (TextView) view.findViewById(R.id.dateText);
            descText = (TextView) view.findViewById(R.id.descText);
            listenText = (TextView) view.findViewById(R.id.listenText);
            chorusCountText = (TextView) view.findViewById(R.id.chorusCountText);
            singBtn = (Button) view.findViewById(R.id.singBtn);
            likeBtn = (ImageView) view.findViewById(R.id.likeBtn);
            sexTag = (RelativeLayout) view.findViewById(R.id.sexTag);
            sexTagText = (TextView) view.findViewById(R.id.sexTagText);
            songTag = (RelativeLayout) view.findViewById(R.id.songTag);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (listener != null && items != null) {

                        int position = getLayoutPosition();
                        if (position >= 0 && position < items.size()) {

                            listener.onItemClick(pageType, v, items.get(position), position);
                        }
                    }
                }
            });

            singBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (listener != null && items != null) {

                        int position = getLayoutPosition();
                        if (position >= 0 && position < items.size()) {

                            listener.onButtonClick(pageType, v, items.get(position), position);
                        }
                    }
                }
            });

            likeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (listener != null && items != null) {

                        int position = getLayoutPosition();
                        if (position >= 0 && position < items.size()) {

                            listener.onLikeButtonClick(pageType, v, items.get(position), position);
                        }
                    }
                }
            });
        }
    }
}
