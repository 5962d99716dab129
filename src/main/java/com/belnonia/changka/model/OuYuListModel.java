/*
 * Holds one page of users, each with head_img, signature, nickname, sex, user_id, gold, a distance
 * in kilometres and an is_fans flag.
 */
package com.belnonia.changka.model;

import java.util.ArrayList;

public class OuYuListModel
{
	public class OuYuListObj
	{
		public String head_img;
		public String signature;
		public String nickname;
		public int sex; //性别 0:女1:男
		public int user_id;
		public int gold; // 打赏的帅金币
		public float distance; // 距离 单位KM
		public int is_fans;
	}
	public int pageNumber;
	public int pageSize;
	public ArrayList<OuYuListObj> list;
}
