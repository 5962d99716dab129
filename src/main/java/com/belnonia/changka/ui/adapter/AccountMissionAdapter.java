/*
 * Shows either gold-coin records or user tasks in one RecyclerView, chosen by the viewMode given
 * at construction. In mode 0 every row is a record bound from a GoldLogModel. In any other mode
 * the rows are UserTaskModel tasks, with view type 1 when complete and 2 otherwise. Each created
 * row view is tracked through a weak reference, so release can free the views still alive and drop
 * the items and context.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.GoldLogModel;
import com.belnonia.changka.model.UserTaskModel;
import com.belnonia.changka.ui.item.AccountMissionItem;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AccountMissionAdapter extends RecyclerView.Adapter {
    /**
     * Holds GoldLogModel objects in mode 0 and UserTaskModel objects otherwise; the casts in
     * getItemViewType and onBindViewHolder rely on that.
     */
    public ArrayList<Object> items = new ArrayList<>();
    private int viewMode = 0;
    private Context context;
    private ArrayList<WeakReference<AccountMissionItem>> itemViews = new ArrayList<>();
    private SimpleDateFormat dateFormat;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                AccountMissionItem accountMissionItem = new AccountMissionItem(context, 0);
                // Each view is kept weakly so release can reach it without keeping discarded views
                // alive.
                itemViews.add(new WeakReference<AccountMissionItem>(accountMissionItem));
                RecordViewHolder rvh = new RecordViewHolder(accountMissionItem);
                return rvh;
            case 1:
                accountMissionItem = new AccountMissionItem(context, 1);
                itemViews.add(new WeakReference<AccountMissionItem>(accountMissionItem));
                MissionViewHolder mvh = new MissionViewHolder(accountMissionItem);
                return mvh;
            case 2:
                accountMissionItem = new AccountMissionItem(context, 2);
                itemViews.add(new WeakReference<AccountMissionItem>(accountMissionItem));
                mvh = new MissionViewHolder(accountMissionItem);
                return mvh;
        }
        // Any other type falls back to a record row.
        AccountMissionItem accountMissionItem = new AccountMissionItem(context, 0);
        itemViews.add(new WeakReference<AccountMissionItem>(accountMissionItem));
        RecordViewHolder rvh = new RecordViewHolder(accountMissionItem);
        return rvh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                GoldLogModel data = (GoldLogModel) items.get(position);
                RecordViewHolder rvh = (RecordViewHolder) holder;
                // Only positive amounts get an explicit plus sign: 5 shows as +5, 0 as 0 and -3 as
                // -3.
                if (data.gold > 0) {
                    rvh.amountText.setText("+" + data.gold);
                } else {
                    rvh.amountText.setText("" + data.gold);
                }
                rvh.contentText.setText(data.content);
                String timeStr = "";
                try {
                    // createTime is read as epoch milliseconds; if formatting throws, the time
                    // shows blank.
                    Date date = new Date(data.createTime);
                    timeStr = dateFormat.format(date);
                }catch(Exception e){
                    e.printStackTrace();
                }
                rvh.timeText.setText(timeStr);
                break;
            case 1:
            case 2:
                // After release the context is null and task rows are left unbound.
                if (context != null) {
                    UserTaskModel userTaskModel = (UserTaskModel) items.get(position);
                    MissionViewHolder mvh = (MissionViewHolder) holder;
                    mvh.goldText.setText("+" + userTaskModel.gold);
                    mvh.nameText.setText(userTaskModel.name);
                    // The icon follows the same complete flag that chose view type 1 or 2.
                    mvh.statusIcon.setImageResource(userTaskModel.complete ? R.mipmap.gerenzhanghu_yiwancheng : R.mipmap.gerenzhanghu_weiwancheng);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: in mode 1 a completed task gives type 1 and an open task gives type 2; mode 0
        // never reads the items.
        return viewMode == 0 ? 0 : (((UserTaskModel)items.get(position)).complete) ? 1 : 2;
    }

    public AccountMissionAdapter(Context context, int viewMode) {
        this.viewMode = viewMode;
        this.context = context;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    /**
     * Nulls items so getItemCount returns 0, then frees each row view that is still reachable.
     */
    public void release() {
        items = null;
        context = null;
        if (itemViews != null) {
            for (int i = 0; i < itemViews.size(); i++) {
                AccountMissionItem item = itemViews.get(i).get();
                if (item != null) {
                    item.releaseViews();
                }
            }
            itemViews.clear();
        }
        itemViews = null;
    }

    /**
     * 金币记录
     */
    public class RecordViewHolder extends RecyclerView.ViewHolder {

        public FreeTextView amountText;
        public FreeTextView contentText;
        public FreeTextView timeText;

        public RecordViewHolder(View itemView) {
            super(itemView);
            // The item view's title, status and subtitle text views serve as amount, content and
            // time.
            amountText = ((AccountMissionItem)itemView).titleText;
            contentText = ((AccountMissionItem)itemView).statusText;
            timeText = ((AccountMissionItem)itemView).subtitleText;
        }
    }

    /**
     * 任务项：金币、名称、完成状态图标
     */
    public class MissionViewHolder extends RecyclerView.ViewHolder {

        public FreeTextView goldText;
        public FreeTextView nameText;
        public ImageView statusIcon;

        public MissionViewHolder(View itemView) {
            super(itemView);
            // The same item fields serve a task row as gold, name and completion icon.
            goldText = ((AccountMissionItem)itemView).titleText;
            nameText = ((AccountMissionItem)itemView).statusText;
            statusIcon = ((AccountMissionItem)itemView).statusIcon;
        }
    }
}
