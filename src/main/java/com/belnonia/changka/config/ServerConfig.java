/*
 * Builds the server endpoints and share page addresses the app uses, plus fixed icon tables, tab
 * indices and external-storage folder paths. serverUrl swaps the host part of a URL for the value
 * of a system property. The controller and site bases pass through it, and each controller
 * constant appends its own path segment to the controller base. Those constants are static finals
 * evaluated once when the class loads, so the property must be set before any member here is first
 * touched; later changes reach only direct calls to serverUrl and the two base getters.
 */
package com.belnonia.changka.config;

import android.os.Environment;

import com.belnonia.changka.R;

import java.io.File;

public class ServerConfig {
    /** The one server setting: system property "changka.server" (e.g. http://127.0.0.1:8080/) replaces the host of every server URL. */
    public static String serverUrl(String url) {
        // Read on every call rather than cached, so direct callers see the current property value
        // even after the constants were fixed.
        String server = System.getProperty("changka.server");
        // An unset or empty property leaves the URL untouched, so the built-in hosts are the
        // default.
        if (server == null || server.isEmpty()) return url;
        // Finds the first '/' after the scheme's "//", which starts the path. For a URL whose "//"
        // sits at index 5 and whose host is one character long, the search starts at 7 and finds
        // index 8, so everything from 8 on is kept. With no "//" at all, indexOf gives -1 and the
        // search starts at index 1.
        int path = url.indexOf('/', url.indexOf("//") + 2);
        // Trailing slashes on the property are stripped so the join never doubles the slash; if
        // the URL has no path, a single "/" is used instead.
        return server.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }

    public static String getControllerBaseUrl() {
        return serverUrl("http://www.karaoke-app.example/changcapp/controller/");
    }

    public static String getSiteBaseUrl() {
        return serverUrl("http://www.karaoke-app.example/");
    }

    /**
     * Each constant below is the controller base plus a segment ending in '/', so further segments
     * can be appended without adding a separator.
     */
    public static final String configurationControllerUrl = String.format("%s%s", getControllerBaseUrl(), "configurationController/");

    public static final String loginControllerUrl = String.format("%s%s", getControllerBaseUrl(), "loginController/");

    public static final String smsControllerUrl = String.format("%s%s", getControllerBaseUrl(), "smsController/");

    public static final String userInfoControllerUrl = String.format("%s%s", getControllerBaseUrl(), "UserInfoController/");

    public static final String taskControllerUrl = String.format("%s%s", getControllerBaseUrl(), "taskController/");

    public static final String accountGoldControllerUrl = String.format("%s%s", getControllerBaseUrl(), "accountGoldController/");

    public static final String followControllerUrl = String.format("%s%s", getControllerBaseUrl(), "followController/");

    public static final String orderControllerUrl = String.format("%s%s", getControllerBaseUrl(), "orderController/");

    public static final String workControllerUrl = String.format("%s%s", getControllerBaseUrl(), "workController/");

    public static final String workPkControllerUrl = String.format("%s%s", getControllerBaseUrl(), "workPkController/");
    public static final String topicControllerUrl = String.format("%s%s", getControllerBaseUrl(), "topicController/");
    public static final String lookControllerUrl = String.format("%s%s", getControllerBaseUrl(), "lookController/");

    public static final String praiseControllerUrl = String.format("%s%s", getControllerBaseUrl(), "praiseController/");

    public static final String commentControllerUrl = String.format("%s%s", getControllerBaseUrl(), "commentController/");
    public static final String settingControllerUrl = String.format("%s%s", getControllerBaseUrl(), "settingController/");
    public static final String userWorkControllerUrl = String.format("%s%s", getControllerBaseUrl(), "userWorkController/");
    public static final String homeControllerUrl = String.format("%s%s", getControllerBaseUrl(), "HomeController/");
    public static final String singerControllerUrl = String.format("%s%s", getControllerBaseUrl(), "singerController/");
    public static final String musicControllerUrl = String.format("%s%s", getControllerBaseUrl(), "musicController/");
    /**
     * Builds the same string as workPkControllerUrl.
     */
    public static final String workPkControllerAltUrl = String.format("%s%s", getControllerBaseUrl(), "workPkController/");
    public static final String homePkControllerUrl = String.format("%s%s", getControllerBaseUrl(), "homePkController/");
    public static final String homeChorusControllerUrl = String.format("%s%s", getControllerBaseUrl(), "homeChorusController/");
    public static final String friendControllerUrl = String.format("%s%s", getControllerBaseUrl(), "friendController/");
    public static final String notificationControllerUrl = String.format("%s%s", getControllerBaseUrl(), "notificationController/");
    public static final String rankListControllerUrl = String.format("%s%s", getControllerBaseUrl(), "rankListController/");
    public static final String userMusicListControllerUrl = String.format("%s%s", getControllerBaseUrl(), "userMusicListController/");
    public static final String signControllerUrl = String.format("%s%s", getControllerBaseUrl(), "signController/");
    public static final String pkActivityControllerUrl = String.format("%s%s", getControllerBaseUrl(), "PkActivityController/");
    public static final String storeControllerUrl = String.format("%s%s", getControllerBaseUrl(), "storeController/");
    public static final String bookingControllerUrl = String.format("%s%s", getControllerBaseUrl(), "bookingController/");
    public static final String paymentOrderControllerUrl = String.format("%s%s", getControllerBaseUrl(), "paymentOrderController/");
    public static final String paymentControllerUrl = String.format("%s%s", getControllerBaseUrl(), "paymentController/");
    public static final String iworkControllerUrl = String.format("%s%s", getControllerBaseUrl(), "iworkController/");
    /**
     * The one API base not built on the controller base; serverUrl still replaces its host, so
     * with the property set it points at the same server as the controllers.
     */
    public static final String songApiUrl =String.format("%s%s",serverUrl("http://songs.partner.example/api/v1/"),"song/");
    public static final String hldAudioControllerUrl = String.format("%s%s", getControllerBaseUrl(), "hldAudioController/");
    /**
     * Must stay above payControllerUrl: static fields initialise in textual order, and if this
     * came later the format would read null and yield a URL ending in "null". Because the URL is
     * computed once, reassigning this field later has no effect on it.
     */
    private static String payControllerPath = "payController/";
    public static final String payControllerUrl = String.format("%s%s", getControllerBaseUrl(), payControllerPath);

    public static final String goodsStoreUrl = String.format("%s%s", getControllerBaseUrl(), "GoodsStore/");
    public static final String barShowControllerUrl = String.format("%s%s", getControllerBaseUrl(), "barShowController/");
    public static final String barControllerUrl = String.format("%s%s", getControllerBaseUrl(), "barController/");
    public static final String liveUrl = String.format("%s%s", getControllerBaseUrl(), "Live/");
    /**
     * Six slots, each the same mipmap resource id, so any index from 0 to 5 gives the same icon;
     * the array reference is final but its entries can still be overwritten.
     */
    public static final int[] defaultAvatarIcons = {
            R.mipmap.icon_geren_moren_me4,
            R.mipmap.icon_geren_moren_me4,
            R.mipmap.icon_geren_moren_me4,
            R.mipmap.icon_geren_moren_me4,
            R.mipmap.icon_geren_moren_me4,
            R.mipmap.icon_geren_moren_me4};
    public static final int[] defaultCoverIcons = {
            R.mipmap.icon_geren_moren_me4,
            R.mipmap.icon_geren_moren_me4,
            R.mipmap.icon_geren_moren_me4,
            R.mipmap.icon_geren_moren_me4,
            R.mipmap.icon_geren_moren_me4,
            R.mipmap.icon_geren_moren_me4};
    public static final int[] defaultIconPair = {R.mipmap.icon_geren_moren_me4, R.mipmap.icon_geren_moren_me4};
        public static final String singActiveControllerUrl = String.format("%s%s", getControllerBaseUrl(), "singActive/");
    public static final String activeControllerUrl = String.format("%s%s", getControllerBaseUrl(), "active/");
    public static final String withdrawCashControllerUrl = String.format("%s%s", getControllerBaseUrl(), "WithdrawCash/");
    public static final String couponControllerUrl = String.format("%s%s", getControllerBaseUrl(), "coupon/");
    public static final String cloudStorageControllerUrl = String.format("%s%s",getControllerBaseUrl(),"CloudStorage/");

    /**
     * The "%s" is a String.format slot for the id; the prefix is fixed at class load from
     * getSiteBaseUrl, so its host follows the property.
     */
    public static String shareWorksPlayUrl = getSiteBaseUrl() + "changcapp/share/ChangKa/worksplay.html?wid=%s";
    public static String shareLivePlayUrl = getSiteBaseUrl() + "changcapp/share/ChangKa/liveplay.html?liveId=%s";
    /**
     * These four are literal strings that do not pass through serverUrl, so the property never
     * changes their host; the last one has no "%s" and ends in "id=", so an id is appended rather
     * than formatted in.
     */
    public static String pkShareUrl = "http://www.karaoke-app.example/changcapp/pkshare.html?pkid=%s";
    public static String updateSongShareUrl = "http://www.karaoke-app.example/changcapp/updatesong.html?iwid=%s";
    public static String appointmentShareUrl = "http://www.karaoke-app.example/changcapp/appointment.html?bookingId=%s";
    public static String songWeixinViewUrl = "http://songs.partner.example/weixin/song/view?id=";

    /**
     * Four tab indices from 0 to 3; they are not final, so any code can reassign them.
     */
    public static int tabFirst = 0;
    public static int tabSecond = 1;
    public static int tabThird = 2;
    public static int tabFourth = 3;
    
    /**
     * 根目录
     */
	public static String getAppRootDir() {
		// Environment.getExternalStorageDirectory() returns a File whose toString() is its path,
		// which %s inserts; the method only builds the string and creates no folder.
		return String.format("%s%s%s", Environment.getExternalStorageDirectory(), File.separator, "Belnonia");
	}
	
	/**
	 * 缓存目录：/Belnonia/Cache
	 */
	public static String getCacheDir(){
		// Spells out the same root as getAppRootDir instead of calling it, so a change to the root
		// folder name must be made here, in getUsersDir and in getAppRootDir alike.
		return String.format("%s%s%s%s%s", Environment.getExternalStorageDirectory(), File.separator, "Belnonia", File.separator, "Cache");
	}
	
	/**
	 * 用户目录：/Belnonia/Users
	 */
	public static String getUsersDir(){
		return String.format("%s%s%s%s%s", Environment.getExternalStorageDirectory(), File.separator, "Belnonia", File.separator, "Users");
	}
	
	/**
	 * 原始资源存放目录
	 */
	public static String getSourcesDir(){
		return String.format("%s%s%s", ServerConfig.getAppRootDir(), File.separator, "Sources");
	}
	
	/**
	 * 我的作品存放目录
	 */
	public static String getMyWorkDir(){
		return String.format("%s%s%s", ServerConfig.getAppRootDir(), File.separator, "MyWork");
	}
	
	/**
	 * 音频目录
	 */
	public static String getAudioDir(){
		// Nested under MyWork, so it resolves to root/MyWork/Audio; changing getMyWorkDir moves
		// this and the video folder too.
		return String.format("%s%s%s", ServerConfig.getMyWorkDir(), File.separator, "Audio");
	}
	
    /**
     * 视频目录
     */
    public static String getVideoDir(){
        return String.format("%s%s%s", ServerConfig.getMyWorkDir(), File.separator, "Video");
    }
    
    /**
     * 默认MV目录
     */
    public static String getDefaultMvDir(){
    	return String.format("%s%s%s", ServerConfig.getAppRootDir(), File.separator, "DefaultMV");
    }
}
