package com.belnonia.changka.utils.ThirdPartyLogin.Model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博用户信息 (users/show). gender: "m" 男, "f" 女, "n" 未知.
 */
public class WeiboUserModel {
    public String id = "";
    public String name = "";
    public String gender = "";
    public String profile_image_url = "";

    /** null when the text is not a user object. */
    public static WeiboUserModel parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            WeiboUserModel model = new WeiboUserModel();
            model.id = object.optString("id", "");
            model.name = object.optString("name", "");
            model.gender = object.optString("gender", "");
            model.profile_image_url = object.optString("profile_image_url", "");
            return model;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
