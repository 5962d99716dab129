/*
 * Callbacks for ranking screens: a paged recommendation ranking, a hot singer list, and rich or
 * popularity user lists. Each has a matching error method taking a code and message.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.HotSingerData;
import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.RecommendModel;
import com.belnonia.changka.model.RichOrPopularModel;
import com.belnonia.changka.ui.item.TopHeroRankItem;

import java.util.ArrayList;

public interface RankView {
    void getRankListSuccess(PageModel<RecommendModel> listPage);

    void getRankListError(int errorCode, String errorMessage);

    void getHotSingerListSuccess(ArrayList<HotSingerData> singerList);

    void getHotSingerListError(int errorCode, String errorMessage);

    /**
     * The item type is passed on success so the implementer knows which of the two user lists the
     * data belongs to.
     */
    void getRichOrPopularityUserListSuccess(TopHeroRankItem.ItemType itemType, ArrayList<RichOrPopularModel> dataList);

    /**
     * The item type is also passed on error, so a failure can be routed to the list that requested
     * it.
     */
    void getRichOrPopularityUserListError(TopHeroRankItem.ItemType itemType, int errorCode, String errorMessage);
}
