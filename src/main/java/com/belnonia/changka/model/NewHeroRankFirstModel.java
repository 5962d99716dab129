package com.belnonia.changka.model;

import java.util.List;

/**
 * One rank category of rankListController/getRankListData: its id (the type of
 * rankListController/getElements), title, the name of its score and its first cards.
 */
public class NewHeroRankFirstModel {
    private int id;
    private String title;
    private String scoreName;
    private List<NewHeroRankFirstItemModel> elements;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getScoreName() {
        return scoreName;
    }

    public List<NewHeroRankFirstItemModel> getElements() {
        return elements;
    }
}
