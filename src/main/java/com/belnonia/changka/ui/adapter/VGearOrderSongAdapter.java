/*
 * Builds a fixed list that carries no data: the constructor fills models with four groups, each a
 * clock row, a singer row and five normal rows, 28 rows in all. getItemViewType maps each model's
 * flags to one of three types, and onCreateViewHolder builds the matching custom item view and
 * records a weak reference to it. The holders wrap those views without looking up any children,
 * and onBindViewHolder binds nothing, so each row displays its item view as built.
 */
package com.belnonia.changka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belnonia.changka.model.VGearOrderSongModel;
import com.belnonia.changka.ui.item.VGearOrderSongClockItem;
import com.belnonia.changka.ui.item.VGearOrderSongNormalItem;
import com.belnonia.changka.ui.item.VGearOrderSongSingerItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VGearOrderSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Constant type codes, usable as case labels because they are final fields with constant
     * initializers.
     */
    private final int clockType = 0;
    private final int singerType = 1;
    private final int normalType = 2;

    private Context context;

    /**
     * Only the isClockItem, isSingerItem and isNormalItem flags of these models are set; no other
     * field is filled here.
     */
    private ArrayList<VGearOrderSongModel> models;

    /**
     * Weak references to every item view created, grouped by kind, so they can be reached later
     * without the adapter keeping them alive.
     */
    private ArrayList<WeakReference<VGearOrderSongClockItem>> clockItems;
    private ArrayList<WeakReference<VGearOrderSongSingerItem>> singerItems;
    private ArrayList<WeakReference<VGearOrderSongNormalItem>> normalItems;

    public VGearOrderSongAdapter(Context context) {

        this.clockItems = new ArrayList<>();
        this.singerItems = new ArrayList<>();
        this.normalItems = new ArrayList<>();

        this.models = new ArrayList<>();
        this.context = context;

        // Group one is a clock row at index 0, a singer row at 1 and normal rows at 2 to 6; each
        // later group starts seven rows further on, at 7, 14 and 21.
        VGearOrderSongModel clockModel = new VGearOrderSongModel();
        clockModel.isClockItem = true;
        models.add(clockModel);

        VGearOrderSongModel singerModel = new VGearOrderSongModel();
        singerModel.isSingerItem = true;
        models.add(singerModel);

        for (int i = 0; i < 5; ++i) {
            VGearOrderSongModel model = new VGearOrderSongModel();
            model.isNormalItem = true;
            models.add(model);
        }

        VGearOrderSongModel clockModel1 = new VGearOrderSongModel();
        clockModel1.isClockItem = true;
        models.add(clockModel1);

        VGearOrderSongModel singerModel1 = new VGearOrderSongModel();
        singerModel1.isSingerItem = true;
        models.add(singerModel1);

        for (int i = 0; i < 5; ++i) {
            VGearOrderSongModel model = new VGearOrderSongModel();
            model.isNormalItem = true;
            models.add(model);
        }

        VGearOrderSongModel clockModel2 = new VGearOrderSongModel();
        clockModel2.isClockItem = true;
        models.add(clockModel2);

        VGearOrderSongModel singerModel2 = new VGearOrderSongModel();
        singerModel2.isSingerItem = true;
        models.add(singerModel2);

        for (int i = 0; i < 5; ++i) {
            VGearOrderSongModel model = new VGearOrderSongModel();
            model.isNormalItem = true;
            models.add(model);
        }

        VGearOrderSongModel clockModel3 = new VGearOrderSongModel();
        clockModel3.isClockItem = true;
        models.add(clockModel3);

        VGearOrderSongModel singerModel3 = new VGearOrderSongModel();
        singerModel3.isSingerItem = true;
        models.add(singerModel3);

        for (int i = 0; i < 5; ++i) {
            VGearOrderSongModel model = new VGearOrderSongModel();
            model.isNormalItem = true;
            models.add(model);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case clockType:
                VGearOrderSongClockItem clockItem = new VGearOrderSongClockItem(context);
                clockItems.add(new WeakReference<>(clockItem));
                vh = new ClockHolder(clockItem);
                break;
            case singerType:
                VGearOrderSongSingerItem singerItem = new VGearOrderSongSingerItem(context);
                singerItems.add(new WeakReference<>(singerItem));
                vh = new SingerHolder(singerItem);
                break;
            case normalType:
                VGearOrderSongNormalItem normalItem = new VGearOrderSongNormalItem(context);
                normalItems.add(new WeakReference<>(normalItem));
                vh = new NormalHolder(normalItem);
                break;
            // getItemViewType only returns 0, 1 or 2, so this fallback builds a normal row.
            default:
                VGearOrderSongNormalItem normalItem1 = new VGearOrderSongNormalItem(context);
                normalItems.add(new WeakReference<>(normalItem1));
                vh = new NormalHolder(normalItem1);
                break;
        }

        return vh;
    }

    /**
     * Nothing is bound per position, so each row keeps the content its item view was constructed
     * with.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public int getItemViewType(int position) {
        // isClockItem is tested first, then isSingerItem; any other model, including one with no
        // flag set, becomes a normal row. For example, index 8 is the second group's singer row.
        return models.get(position).isClockItem ? clockType : models.get(position).isSingerItem ? singerType : normalType;
    }

    /**
     * These holders only wrap the item view; no child views are looked up.
     */
    public class ClockHolder extends RecyclerView.ViewHolder {

        public ClockHolder(View view) {
            super(view);

        }

    }

    public class SingerHolder extends RecyclerView.ViewHolder {

        public SingerHolder(View view) {
            super(view);

        }

    }

    public class NormalHolder extends RecyclerView.ViewHolder {

        public NormalHolder(View view) {
            super(view);

        }

    }

}
