/*
 * Shows a list of two-sided PK entries in a RecyclerView. Each row is a PkIndexItem with a left
 * and a right contestant, each with an avatar, name, title and support count, plus a status and
 * time line chosen by the entry's status. While an entry is in progress, binding starts a
 * one-second tick on a Handler. The tick advances the adapter's own clock, currentTime, and
 * rebinds the rows, so the countdown text is recomputed each second. Binding an in-progress row
 * whose end has passed reports it through OnCountdownEndListener and cancels the tick. Clicks go
 * to OnPkActionListener, and after release() binding and clicks return early.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.PkModel;
import com.belnonia.changka.ui.item.PkIndexItem;
import com.belnonia.changka.utils.image.ImageLoader;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class HotPkListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Set by a status-1 row during binding when its countdown still needs ticking; startCountdown
     * posts only while it is true, and bindItem clears it once the tick is scheduled.
     */
    private boolean isCountingDown;
    /**
     * True while a tick is posted or repeating; keeps bindItem from posting a second runnable, and
     * stopCountdown resets it.
     */
    private boolean isTickScheduled;
    /**
     * Weak references to every row view created here, so release() can call releaseViews on those
     * still alive without this list keeping them from being collected.
     */
    private ArrayList<WeakReference<PkIndexItem>> boundItems = new ArrayList<WeakReference<PkIndexItem>>();
    private OnCountdownEndListener countdownListener;
    /**
     * Formats a remaining duration in milliseconds as HH:mm:ss; GMT keeps any zone offset out, so
     * 3,723,000 ms prints as 01:02:03.
     */
    private SimpleDateFormat timeFormat;
    public ArrayList<PkModel> pkModels = new ArrayList<PkModel>();
    public OnPkActionListener listener;
    private Handler handler;
    private boolean isLiveMode = false;
    /**
     * The adapter's clock in epoch milliseconds: seeded from the system time in the constructor
     * and then advanced by 1000 on each tick rather than reread, so countdowns move in
     * whole-second steps.
     */
    private long currentTime = 0;
    /**
     * Lets the anonymous Runnable call notifyDataSetChanged on the adapter, since this inside it
     * refers to the Runnable.
     */
    private final HotPkListAdapter self;
    private SimpleDateFormat dateTimeFormat;
    /**
     * Each run advances the clock by one second, rebinds the rows and re-posts itself, so it
     * repeats every second until stopCountdown removes it.
     */
    private final Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {

            currentTime += 1000;
            self.notifyDataSetChanged();
            handler.postDelayed(tickRunnable, 1000);
        }
    };

    public HotPkListAdapter(Context context, boolean isLiveMode, OnPkActionListener listener, OnCountdownEndListener countdownListener) {

        this.context = context;
        this.listener = listener;
        this.countdownListener = countdownListener;
        this.timeFormat = new SimpleDateFormat("HH:mm:ss");
        this.timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        this.dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        this.self = this;
        // Adds to the initial 0, so currentTime starts at the current wall-clock time.
        currentTime += System.currentTimeMillis();
        this.isLiveMode = isLiveMode;
    }

    @Override
    public int getItemCount() {

        // Zero after release() has nulled the list.
        return pkModels == null ? 0 : pkModels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {

        bindItem((ViewHolder)v, i);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return createItemHolder(viewGroup, i);
    }

    /**
     * viewType is ignored: every row is a PkIndexItem built in code, and a weak reference to it is
     * recorded for release().
     */
    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {

        PkIndexItem indexItem = new PkIndexItem(context);
        ViewHolder viewHolder = new ViewHolder(indexItem);
        boundItems.add(new WeakReference<PkIndexItem>(indexItem));
        return viewHolder;
    }

    public void bindItem(ViewHolder holder, int position) {

        // context is null only after release(); a late bind then leaves the row as it was.
        if (context == null) {

            return;
        }
        PkModel pkModel = pkModels.get(position);
        // Appends a fixed suffix to the picture address, so a headpic1 of "a.jpg" gives
        // "a.jpg?imageView2/0/w/350/format/jpg"; the second avatar is built the same way.
        String url1 = String.format("%s%s%d%s%s", pkModel.headpic1, "?imageView2/0/w/", 350 , "/format/", "jpg");
        ImageLoader.display(context, url1, R.mipmap.icon_geren_moren_shouye2, holder.avatar1, true, false);
        holder.nickname1.setText(pkModel.uname1);
        holder.title1.setText(pkModel.mname1);
        holder.supportCount1.setText("" + pkModel.support1);
        String url2 = String.format("%s%s%d%s%s", pkModel.headpic2, "?imageView2/0/w/", 350 , "/format/", "jpg");
        ImageLoader.display(context, url2, R.mipmap.icon_geren_moren_shouye2, holder.avatar2, true, false);
        holder.nickname2.setText(pkModel.uname2);
        holder.title2.setText(pkModel.mname2);
        holder.supportCount2.setText("" + pkModel.support2);

        long remainTime = 0;
        boolean isReceived = false;

        // Status 1 is in progress. If the start is still ahead, the row is marked as not started
        // and remainTime becomes endTime - startTime, the full length, because period +
        // currentTime equals startTime: a start of 10,000 and an end of 70,000 give 60,000. Once
        // started, it is endTime minus the clock, and it stays 0 once the end is reached.
        if (pkModel.status == 1) {

            if (currentTime < pkModel.startTime) {

                isReceived = true;
                long period = pkModel.startTime - currentTime;
                remainTime = pkModel.endTime - (period + currentTime);
            } else if (pkModel.endTime > currentTime) {

                remainTime = pkModel.endTime - currentTime;
            }
        } else {

            // Other statuses carry createTime here; statuses 0 and 2 show createTime through
            // dateTimeFormat below and never read date.
            remainTime = pkModel.createTime;
        }

        // An in-progress row with a real end time that has run out fires onCountdownEnd and
        // cancels the tick on each bind while it stays status 1; a row with no end time (endTime
        // <= 0) shows a zero countdown instead.
        if (pkModel.status == 1 && remainTime <= 0 && pkModel.endTime > 0) {

            countdownListener.onCountdownEnd();
            stopCountdown();
            remainTime = 0;
        } else if (pkModel.status == 1 && pkModel.endTime <= 0) {

            remainTime = 0;
        }
        Date date = new Date(remainTime);
        switch (pkModel.status) {
            case 0:
                holder.statusText.setText(context.getResources().getString(R.string.vs_status_non_start));
                holder.timeText.setText(dateTimeFormat.format(new Date(pkModel.createTime)));
                holder.winBadge1.setVisibility(View.GONE);
                holder.winBadge2.setVisibility(View.GONE);
                break;
            case 1:
                // Read after the switch to decide whether the tick must start. A row whose time
                // is up does not start it again.
                isCountingDown = remainTime > 0 || pkModel.endTime <= 0;
                // date holds remainTime, so this text is the remaining duration, not a clock time.
                String timeString = this.timeFormat.format(date);
                if (isReceived) {

                    holder.statusText.setText(context.getResources().getString(R.string.vs_status_non_start));
                } else {
                    holder.statusText.setText(context.getResources().getString(R.string.pk_countdown_hint, timeString));
                }
                // set countdown time ago
                long timeAgoInMilli = System.currentTimeMillis() - pkModel.createTime;
                // The age is measured from the system clock, not currentTime. Under a minute it
                // uses a fixed just-now string; over an hour, a pattern with hours and minutes;
                // otherwise, minutes only. GMT makes the elapsed milliseconds read as hours and
                // minutes, so 90 minutes (5,400,000 ms) gives hour 01 and minute 30.
                boolean isJustNow = timeAgoInMilli < 60 * 1000;
                SimpleDateFormat simpleDateFormat;
                if (timeAgoInMilli > 60 * 60 * 1000) {
                    simpleDateFormat = new SimpleDateFormat("HH \u5c0f\u6642 mm \u5206\u949f\u524d");
                } else {
                    simpleDateFormat = new SimpleDateFormat("mm \u5206\u949f\u524d");
                }
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                String timeAgo = isJustNow ? "\u521a\u521a" : simpleDateFormat.format(new Date(timeAgoInMilli));
                // drop a leading zero
                if (timeAgo.length() > 1 && timeAgo.substring(0, 1).equalsIgnoreCase("0")) {

                    // So a leading 01 becomes 1, and 05 becomes 5.
                    timeAgo = timeAgo.substring(1, timeAgo.length());
                }
                holder.timeText.setText(timeAgo);
                holder.winBadge1.setVisibility(View.GONE);
                holder.winBadge2.setVisibility(View.GONE);
                break;
            case 2:
                // ended
                String winnerName = pkModel.isWid1Win ? pkModel.uname1 : pkModel.uname2;
                holder.statusText.setText(winnerName + context.getResources().getString(R.string.pk_win));
                holder.timeText.setText(dateTimeFormat.format(new Date(pkModel.createTime)));
                if (pkModel.isWid1Win) {

                    holder.winBadge1.setVisibility(View.VISIBLE);
                    holder.winBadge2.setVisibility(View.GONE);
                } else {

                    holder.winBadge1.setVisibility(View.GONE);
                    holder.winBadge2.setVisibility(View.VISIBLE);
                }
                break;
        }

        // The tick is scheduled at most once until stopCountdown clears isTickScheduled;
        // isCountingDown must still be true inside startCountdown, so it is cleared only
        // afterwards.
        if (isCountingDown) {

            if (!isTickScheduled) {

                startCountdown();
                isCountingDown = false;
                isTickScheduled = true;
            }
        }
    }

    /**
     * Posts the first tick one second out, creating the Handler on first use; Handler() binds to
     * the calling thread's Looper, so this must run on a thread that has one, such as the main
     * thread. Does nothing unless a bind has set isCountingDown.
     */
    public void startCountdown() {

        if (!isCountingDown) {

            return;
        }

        if (handler == null) {

            handler = new Handler();
        }

        if (isCountingDown) {

            handler.postDelayed(tickRunnable, 1000);
        }
    }

    /**
     * Removes any pending tick and clears isTickScheduled, so a later bind of a running row can
     * start the tick again.
     */
    private void stopCountdown() {

        if (handler != null && tickRunnable != null) {

            handler.removeCallbacks(tickRunnable);
        }
        isTickScheduled = false;
    }

    /**
     * Call once the list is no longer shown: it stops the tick and nulls context, the models and
     * the listener so that later binds and clicks return early; row views still referenced are
     * released.
     */
    public void release() {

        stopCountdown();
        context = null;
        if (boundItems != null) {

            for (int i = 0; i < boundItems.size(); i++) {

                PkIndexItem item = boundItems.get(i).get();
                if (item != null) {

                    item.releaseViews();
                }
            }
            boundItems.clear();
        }
        boundItems = null;
        pkModels = null;
        listener = null;
    }

    /**
     * Caches the child views of a PkIndexItem; side 1 maps to the left-hand views and side 2 to
     * the right. itemView must be a PkIndexItem or the casts fail.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar1;
        public FreeTextView nickname1;
        public FreeTextView title1;
        public FreeTextView supportCount1;
        public ImageView winBadge1;
        public ImageView avatar2;
        public FreeTextView nickname2;
        public FreeTextView title2;
        public FreeTextView supportCount2;
        public ImageView winBadge2;
        public FreeTextView timeText;
        public FreeTextView statusText;

        public ViewHolder(View itemView) {

            super(itemView);

            avatar1 = ((PkIndexItem) itemView).leftCover;
            nickname1 = ((PkIndexItem) itemView).leftName;
            title1 =  ((PkIndexItem) itemView).footerLeftText;
            supportCount1 =  ((PkIndexItem) itemView).leftScore;
            winBadge1 =  ((PkIndexItem) itemView).leftWinBadge;
            avatar2 = ((PkIndexItem) itemView).rightCover;
            nickname2 =  ((PkIndexItem) itemView).rightName;
            title2 =  ((PkIndexItem) itemView).footerRightText;
            supportCount2 =  ((PkIndexItem) itemView).rightScore;
            winBadge2 =  ((PkIndexItem) itemView).rightWinBadge;
            timeText =  ((PkIndexItem) itemView).titleText;
            statusText =  ((PkIndexItem) itemView).subtitleText;

            // Each click handler looks up the model by layout position at click time, so it
            // follows rows that have moved. It returns when the adapter has been released or the
            // position is NO_POSITION, as during a pending layout or removal. The left count
            // reports isLeft as true.
            supportCount1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (pkModels == null || listener == null) {

                        return;
                    }
                    int i = getLayoutPosition();
                    if (i == RecyclerView.NO_POSITION) {

                        return;
                    }
                    PkModel pkModel = pkModels.get(i);
                    listener.onLikeBtnClick(true, pkModel, i);
                }
            });

            // Same as the left handler, but reports isLeft as false.
            supportCount2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (pkModels == null || listener == null) {

                        return;
                    }
                    int i = getLayoutPosition();
                    if (i == RecyclerView.NO_POSITION) {

                        return;
                    }
                    PkModel pkModel = pkModels.get(i);
                    listener.onLikeBtnClick(false, pkModel, i);
                }
            });

            // A click anywhere else on the row reports the whole entry.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (pkModels == null || listener == null) {

                        return;
                    }
                    int i = getLayoutPosition();
                    if (i == RecyclerView.NO_POSITION) {

                        return;
                    }
                    PkModel pkModel = pkModels.get(i);
                    listener.onPkItemClick(pkModel, i);
                }
            });
        }
    }

    /**
     * Receives clicks from the rows; position is the layout position at click time.
     */
    public interface OnPkActionListener {

        void onLikeBtnClick(boolean isLeft, PkModel vsModel, int position);

        void onPkItemClick(PkModel vsModel, int position);
    }

    /**
     * Fired from bindItem, once for each bind of an in-progress row whose end time has passed, so
     * it can repeat.
     */
    public interface OnCountdownEndListener {

        void onCountdownEnd();
    }
}
