/*
 * Holds one page of works with paging counts, together with the int codes used in itemType.
 */
package com.belnonia.changka.model;

import java.util.ArrayList;

public class MyWorkModel
{
	public class MyWorkData
	{
		/**
		 * Counts and flags such as ismv are strings, so they hold text like "1" rather than
		 * numbers.
		 */
		public String work_id;
		public String description;
		public String ismv; // 是否为MV 0：否 1：是
		public String img;
		public String listen_count; //听歌人次
		public String user_id;
		public String music_name;
		public String singer_name;
		public String nickname;
		public String flower_count; //鲜花数
		public String create_date;
		public boolean isHeader=false; 		//特殊标识，不是从服务端获取到的
		/**
		 * The default 3 equals ITEM_TYPE_NO_DATA below, so an item whose type is never set carries
		 * the no-data code.
		 */
		public int itemType=3; 					//特殊标识，不是从服务端获取到的
		public boolean hasMoreItem=false;	//特殊标识，不是从服务端获取到的
		public String headerTextTile="";	// header item 显示的文字 //特殊标识，不是从服务端获取到的
		
		//以下为跟Item cell相关的统计信息
		public int win_count = 0;
		public int pk_count = 0;
		public int join_count = 0;
	}

	public int pageNumber;
	public int pageSize;
	public int totalRow;
	public int totalPage;
	public ArrayList<MyWorkData> list;
	
	public static final int ITEM_TYPE_WORKS = 0; // "作品"
	public static final int ITEM_TYPE_CHORUS = 1;// "合唱" or "合唱记录"
	public static final int ITEM_TYPE_PK = 2; 	 // "排位赛"
	public static final int ITEM_TYPE_NO_DATA = 3; // "暂时没有数据item"
}
