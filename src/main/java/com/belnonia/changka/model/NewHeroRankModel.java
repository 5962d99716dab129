/*
 * Holds two lists, data and recommendData, behind getters and setters. Both start null, and the
 * getters return the stored lists themselves.
 */
package com.belnonia.changka.model;

import java.util.List;

public class NewHeroRankModel extends BaseParentModel{

	private List<NewHeroRankFirstModel> data;
	 
	 private List<RecommendModel> recommendData;


	public List<NewHeroRankFirstModel> getData() {
		return data;
	}


	public void setData(List<NewHeroRankFirstModel> data) {
		this.data = data;
	}


	public List<RecommendModel> getRecommendData() {
		return recommendData;
	}


	public void setRecommendData(List<RecommendModel> recommendData) {
		this.recommendData = recommendData;
	}
	

}
