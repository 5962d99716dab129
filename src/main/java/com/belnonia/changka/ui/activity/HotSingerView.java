package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.HotSingerData;
import com.belnonia.changka.model.RichOrPopularModel;
import com.belnonia.changka.ui.item.TopHeroRankItem;

import java.util.ArrayList;

public interface HotSingerView {
    /**
     * get recommend hot singer list
     * @param list
     */
    void getHotSingerListSucess(ArrayList<HotSingerData> list);
    /**
     * Error counterpart of getHotSingerListSucess.
     */
    void getHotSingerListError(int code, String msg);

    /**
     * get rich & popularity user list
     * @param type
     * @param list
     */
    void getRichOrPopularityUserListSucess(TopHeroRankItem.ItemType type, ArrayList<RichOrPopularModel> list);
    /**
     * Rich and popularity lists share these callbacks, so type tells which list failed.
     */
    void getRichOrPopularityUserListError(TopHeroRankItem.ItemType type, int code, String msg);
}
