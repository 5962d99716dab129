/*
 * Holds one user's nickname, head_img, user_id, sex, distance and is_fans flag.
 */
package com.belnonia.changka.model;

public class OuYuModel
{
	public String nickname;
	public String head_img;
	public int user_id;
	public int sex;
	public float distance;
	public int is_fans;
}
