package com.belnonia.changka.model;

/**
 * One entry of a full rank category (rankListController/getElements): the same card as in the
 * category rows of the rank tab.
 */
public class HeroRankListItemModel extends NewHeroRankFirstItemModel {
}
