/*
 * Plain holders for contact data: a serializable telephone entry, and a list of friend records
 * with header, head_img, nickname, user_id and telephone.
 */
package com.belnonia.changka.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MyContactListModel
{
	public static class MyMobileContactInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String telephone;
	}

	public class ContactFriendData
	{
		public String header;					// 名字的中文排序
		public String head_img;					// 头像路径
		public String nickname;					// 昵称 
		public String user_id; 		
		public String telephone;
	}

	public ArrayList<ContactFriendData> list;
}
