/*
 * Holds constants and shared mutable static state for the SDK. It also defines plain data holders
 * for users, items, item packages, exchange parameters and network settings, which the callbacks
 * pass around.
 */
package com.mellevex.east2westsdk;

import java.util.List;

public class Const {
	
	/**
	 * These are the values for GameItem.state and PackageGameItem.state, both of which start at
	 * GAME_ITEM_STATE_NORMAL.
	 */
	public static final int GAME_ITEM_STATE_NORMAL = 0;
	public static final int GAME_ITEM_STATE_DISCOUNT = 1;
	public static final int GAME_ITEM_STATE_SOLDOUT = 2;
	
	
	public static final int H_GET_PARAM_URL = 1;
	public static final int H_SHOW_SPLASH = 2;
	public static final int H_EXCHANGE = 3;

	/**
	 * Created when the class loads, so it is non-null unless code reassigns this public field.
	 */
	public static NetWorkParam netWorkParam = new NetWorkParam();
	/**
	 * The one-argument Logger methods print only while this is true.
	 */
	public static boolean mIsDebug = false;
	public static final  int IntervalMs = 50000;
	public static int IntervalCount = 0;
	
	
	public enum ScreentOrient {
		VERTICAL,
		HORIZONTA
	}
	
	public enum LoginType {
		LOGIN_TENCENT_QQ,
		LOGIN_TENCENT_WECHAT,
		LOGIN_HUAWEI_REQUIRED,
		LOGIN_HUAWEI_OPTIONAL,
	}

	public static class GameUser {
		public String uid;
		public String uname;
		public String headImg;
	}

	public static class NetWorkParam {
		public String announcementUrl;
		public String curVersion;
		public String miniVersion;
		public String pkgUrl;
		/**
		 * Only this field is volatile, so a write to it from one thread is seen by reads on other
		 * threads.
		 */
		public volatile String adv;
	}

	public static class GameItem {
		public String index;
		public int state = GAME_ITEM_STATE_NORMAL;
		public String name;
		public String orderID;
		public String cpOrderID;
		public float price;
	}
	
	public static class PackageGameItem {
		public String index;
		public int state = GAME_ITEM_STATE_NORMAL;
		public float price;
		public List<GameItem> itemList;
	}

	public static class ExchangeParam {
		public String appid;
		public String accesstoken;
		public String exchangeUrl;
		public Callback.CallbackListener callback;
	}

}
