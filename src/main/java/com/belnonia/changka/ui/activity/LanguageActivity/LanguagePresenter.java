/*
 * Builds fixed two-column lists from enum values, with no network call. setupLanguageList and
 * setupTypeList each create a new list and adapter and attach them to the given RecyclerView.
 * Tapping a cell starts SongActivity with the entry's display text under "searchname" and its code
 * under either "SearchLanguageId" or "SearchTypeId".
 */
package com.belnonia.changka.ui.activity.LanguageActivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnonia.changka.R;
import com.belnonia.changka.config.Emun;
import com.belnonia.changka.ui.mvp.BaseHttpPresenter;
import com.belnonia.changka.ui.activity.SongActivity.SongActivity;
import com.belnonia.changka.ui.adapter.BaseRecyclerAdapter;
import com.belnonia.changka.utils.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class LanguagePresenter extends BaseHttpPresenter<LanguageView> implements LanguageContract{
    BaseRecyclerAdapter<Emun.EnumSongLanguage>languageAdapter;
    BaseRecyclerAdapter<Emun.EnumSongType> typeAdapter;
    List<Emun.EnumSongLanguage>languages;
    List<Emun.EnumSongType>songTypes;

    public LanguagePresenter(Activity activity, OkHttpClient okHttpClient, Retrofit retrofit) {
        super(activity, okHttpClient, retrofit);
    }

    public void setupLanguageList(RecyclerView recyclerView){
        // A fresh list on each call, filled in enum declaration order, so repeated setup does not
        // duplicate entries.
        languages = new ArrayList<>();
        for (Emun.EnumSongLanguage temp : Emun.EnumSongLanguage.values()){
            languages.add(temp);
        }
        languageAdapter = new BaseRecyclerAdapter<Emun.EnumSongLanguage>(null,R.layout.item_singer_type,languages,activity) {
            @Override
            public void bindView(SparseArrayViewHolder holder, final Emun.EnumSongLanguage item, int position) {
                holder.setText(R.id.tv_type,item.getType());
                holder.setOnClick(R.id.rl_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The extras carry the shown text and the language code; the type list
                        // sends the same pair under a different id key.
                        Bundle bundle = new Bundle();
                        bundle.putString("searchname",item.getType());
                        bundle.putString("SearchLanguageId",item.getCode());
                        ActivityNavigator.startActivityWithExtras(activity, SongActivity.class, bundle);
                    }
                });
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(activity,2));
        recyclerView.setAdapter(languageAdapter);
        // The adapter already holds the full list when it is attached; this call redraws it.
        languageAdapter.notifyDataSetChanged();
    }

    public void setupTypeList(RecyclerView recyclerView){
        // Same steps as the language list, but over song types.
        songTypes = new ArrayList<>();
        for (Emun.EnumSongType temp : Emun.EnumSongType.values()){
            songTypes.add(temp);
        }
        typeAdapter = new BaseRecyclerAdapter<Emun.EnumSongType>(null,R.layout.item_singer_type,songTypes,activity) {
            @Override
            public void bindView(SparseArrayViewHolder holder, final Emun.EnumSongType item, int position) {
                holder.setText(R.id.tv_type,item.getType());
                holder.setOnClick(R.id.rl_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("searchname",item.getType());
                        // Type taps send SearchTypeId, where language taps send SearchLanguageId;
                        // the layout and text key are the same.
                        bundle.putString("SearchTypeId",item.getCode());
                        ActivityNavigator.startActivityWithExtras(activity, SongActivity.class, bundle);
                    }
                });
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(activity,2));
        recyclerView.setAdapter(typeAdapter);
        typeAdapter.notifyDataSetChanged();

    }

}
