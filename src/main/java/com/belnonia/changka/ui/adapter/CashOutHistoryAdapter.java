/*
 * Shows a withdrawal history whose first row is the accumulated cash-out total and whose later
 * rows are single withdrawal records. Row 0 is a CashOutHistoryMoneyItem and rows from 1 on are
 * CashOutHistoryStatusItem rows backed by withdrawals[position - 1], so the row count is the
 * record count plus one. Callers fill the public withdrawals list and accumulatedAmount. Weak
 * references to every created row let release() free them. release() also drops the context, the
 * list and the formatter.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnonia.changka.R;
import com.belnonia.changka.model.WithDrawCashModel;
import com.belnonia.changka.ui.item.CashOutHistoryMoneyItem;
import com.belnonia.changka.ui.item.CashOutHistoryStatusItem;
import com.evlavan.views.FreeTextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CashOutHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Filled by the caller in display order. Record k is shown at row k + 1. It becomes null after
     * release(), and getItemCount then returns 0.
     */
    public ArrayList<WithDrawCashModel> withdrawals;
    /**
     * Shown in the top row with two decimals. For example, 12.5 is shown as the title, a space,
     * the currency sign, then "12.50".
     */
    public float accumulatedAmount = 0;
    public ArrayList<CashOutHistoryMoneyItem> moneyItems;
    /**
     * Held weakly so the adapter does not keep its Context alive. Binding stops once the reference
     * is cleared or has been released.
     */
    private WeakReference<Context> contextRef;
    /**
     * Formats the record creation time as year-month-day hour:minute in the default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private ArrayList<WeakReference<CashOutHistoryMoneyItem>> moneyItemRefs = new ArrayList<WeakReference<CashOutHistoryMoneyItem>>();
    private ArrayList<WeakReference<CashOutHistoryStatusItem>> statusItemRefs = new ArrayList<WeakReference<CashOutHistoryStatusItem>>();

    /**
     * getItemViewType returns typeMoney for position 0 and typeOther for every later position.
     * onCreateViewHolder only tests for typeMoney, so every other type becomes a status row.
     */
    private final int typeMoney = 0;
    private final int typeStatus = 1;
    private final int typeOther = 1;

    public CashOutHistoryAdapter(Context context) {
        withdrawals = new ArrayList<WithDrawCashModel>();
        moneyItems = new ArrayList<CashOutHistoryMoneyItem>();
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Each created row is recorded in a weak list that matches its kind, so release() can free
        // it later.
        if (viewType == typeMoney) {
            CashOutHistoryMoneyItem item = new CashOutHistoryMoneyItem(contextRef.get());
            moneyItemRefs.add(new WeakReference<CashOutHistoryMoneyItem>(item));
            viewHolder = new MoneyViewHolder(item);
        } else {
            CashOutHistoryStatusItem item = new CashOutHistoryStatusItem(contextRef.get());
            statusItemRefs.add(new WeakReference<CashOutHistoryStatusItem>(item));
            viewHolder = new StatusViewHolder(item);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Nothing is bound after release() or once the Context is gone, because each branch needs
        // it for string resources.
        if (contextRef == null || contextRef.get() == null) {
            return;
        }

        int type = viewHolder.getItemViewType();
        if (type == typeMoney) {
            String amountString = String.format(
                    "%s %s%.2f",
                    contextRef.get().getResources().getString(R.string.cash_out_accumulation_title),
                    contextRef.get().getResources().getString(R.string.rmb_sign),
                    accumulatedAmount);
            MoneyViewHolder holder = (MoneyViewHolder)viewHolder;
            holder.accumulationView.setText(amountString);

        } else {
            // the first row is the accumulated total, so records start at position 1
            WithDrawCashModel model = withdrawals.get(i - 1);

            StatusViewHolder holder = (StatusViewHolder)viewHolder;

            // accountType 0 selects one account icon. Every other value selects the second icon.
            int iconRes = model.accountType == 0 ? R.mipmap.icon_zhifubao_2 : R.mipmap.icon_weixin_2;
            holder.iconView.setImageResource(iconRes);

            // For example, amount 100 is shown as the currency sign followed by "100.00".
            String amountString = String.format("%s%.2f", contextRef.get().getResources().getString(R.string.rmb_sign), model.amount);
            holder.amountView.setText(amountString);

            String dateString = dateFormat.format(model.createTime);
            holder.timeView.setText(dateString);

            String statusText = "";

            // Status 0 to 4 each map to their own string resource. Any other value leaves the
            // status text empty.
            switch (model.status) {
                case 0:
                    statusText = contextRef.get().getResources().getString(R.string.cash_out_status_0);
                    break;
                case 1:
                    statusText = contextRef.get().getResources().getString(R.string.cash_out_status_1);
                    break;
                case 2:
                    statusText = contextRef.get().getResources().getString(R.string.cash_out_status_2);
                    break;
                case 3:
                    statusText = contextRef.get().getResources().getString(R.string.cash_out_status_3);
                    break;
                case 4:
                    statusText = contextRef.get().getResources().getString(R.string.cash_out_status_4);
                    break;
                default:
                    break;
            }

            holder.statusView.setText(statusText);
        }
    }

    @Override
    public int getItemCount() {
        // There is one extra row for the total, so 3 withdrawals give 4 rows. An empty list still
        // shows the total row.
        return withdrawals == null ? 0 : withdrawals.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return typeMoney;
            default:
                return typeOther;
        }
    }

    private class MoneyViewHolder extends RecyclerView.ViewHolder {
        public FreeTextView accumulationView;

        public MoneyViewHolder(View itemView) {
            super(itemView);
            accumulationView = ((CashOutHistoryMoneyItem)itemView).amountText;
        }
    }

    private class StatusViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public FreeTextView amountView;
        public FreeTextView timeView;
        public FreeTextView statusView;

        public StatusViewHolder(View itemView) {
            super(itemView);
            iconView = ((CashOutHistoryStatusItem)itemView).iconImage;
            amountView = ((CashOutHistoryStatusItem)itemView).titleText;
            timeView = ((CashOutHistoryStatusItem)itemView).dateText;
            // The status text goes into the item's amountText view, while the withdrawal amount
            // goes into its titleText.
            statusView = ((CashOutHistoryStatusItem)itemView).amountText;
        }
    }

    /**
     * The context is cleared first, so any bind that runs after release returns early. The row
     * lists are then nulled, so release() can safely be called again.
     */
    public void release() {
        contextRef = null;

        if (statusItemRefs != null) {
            for (int i = 0; i < statusItemRefs.size(); i++) {
                CashOutHistoryStatusItem item = statusItemRefs.get(i).get();
                if (item != null) {
                    item.release();
                }
            }
            statusItemRefs.clear();
        }
        statusItemRefs = null;

        if (moneyItemRefs != null) {
            for (int i = 0; i < moneyItemRefs.size(); i++) {
                CashOutHistoryMoneyItem item = moneyItemRefs.get(i).get();
                if (item != null) {
                    item.release();
                }
            }
            moneyItemRefs.clear();
        }
        moneyItemRefs = null;

        withdrawals = null;
        dateFormat = null;
    }
}
