package com.torlara.jinanwuliu;

public class BaseConfig {

	/**是否是调试模式*/
	public static final boolean IS_DEBUG = true;

	/**
	 * A compile-time constant, so callers get this literal inlined and must be recompiled if it
	 * changes.
	 */
	public static final String PREFERENCES_DEFAULT_NAME = "JNWL_DFYC_SHAREDPREFERENCES";

	/**大版本*/
	public static final int VERSION_B = 1;
	/**middle*/
	public static final int VERSION_M = 1;
	/**mod*/
	public static final int VERSION_MOD = 2;

	public static final int VERSION_S = 7;
	/**版本号*/
	public static final int VERSION_V = 1;

	/**服务器与消息队列的主机，由系统属性 jinan.host 设置*/
	public static final String HOST = System.getProperty("jinan.host", "127.0.0.1");


	/**
	 * <p> Class: InternetConfig
	 * <p> Description: 关于网络接口配置 类
	 */
	public static class InternetConfig {

		/**  更新*/
		public static final String UPDATE_ADDRESS = "http://" + HOST + "/android/version.xml";
	}

	/**
	 * Three size steps ordered largest to normal (25 > 18 > 14); no unit is attached to them here.
	 */
	public static class FontSetting{
		public static final int FONT_SIZE_BIGGEST = 25;
		public static final int FONT_SIZE_BIGGER = 18;
		public static final int FONT_SIZE_NORMAL = 14;
	}

	/**
	 * Database file name and schema version, both plain compile-time constants.
	 */
	public static class DbConfig {
		public static final String DB_NAME = "jinan_wuliu.db";
		public static final int DB_VERSION = 1;
	}

	/**
	 * Message-queue connection settings: host, port 5672, virtual host "/jinan", exchange name and
	 * login fields.
	 */
	public static class MQ	{
		/**
		 * MQ_IP is the same HOST value, so the queue broker and the HTTP server always resolve to
		 * one host.
		 */
		public static final String MQ_IP = HOST;
		public static final String MQ_NAME = "";
		public static final String MQ_PASSWORD = "YOUR_MQ_PASSWORD";
		public static final String MQ_EX = "JINAN-ITEM-EXCHANAGE";
		public static final String MQ_VH = "/jinan";
		public static final String MQ_USERNAME = "admin";
		public static final int MQ_PORT = 5672;
	}

	/**
	 * Unlike the other address fields, these share URLs are fixed literals and do not follow HOST.
	 */
	public static class MobShareConfig{
		public static final String share_url="http://www.share.example/";
		public static final String share_photo_url="http://img.share.example/share_photo.png";
		public  static final String soft_share_title = "济南物流信息网";
		public  static final String soft_share_content = "专注于车货匹配的物流信息平台，值得您的信赖，4000-123-456。";
	}

	public static class RecycleViewConfig {
		/**
		 * Number of rows requested per page by paged lists.
		 */
		public static final int pageSize = 20;
	}

	/**
	 * Keys into shared preferences; each carries the "jn_" prefix.
	 */
	public static class SharePreferenceKey {
		public static final String ISSOUND = "jn_issound";
		public static final String IS_RMB_LOGIN = "jn_rememberlogin";
		public static final String IS_RMB_PWD = "jn_isrememberpwd";
		public static final String USER_NAME = "jn_unamne";
		public static final String PWD = "jn_pwd";
		public static final String FONT_SIZE = "jn_fontsize";
		public static final String TOKEN = "jn_token";

	}

	public static class UrlBank {
		public static final String BaseHttp = "https://" + HOST + ":8080/jinan/";

		/**
		 * Same scheme and port without the /jinan/ path; in this class only all_advert is built on
		 * it.
		 */
		public static final String RootHttp = "https://" + HOST + ":8080/";

		public static final String login = BaseHttp + "login";

		public static final String findLogistics = BaseHttp + "logistics/findLogistics";

		public static final String hotcityList= BaseHttp + "logistics/hotcityList";

		public static final String publish = BaseHttp + "logistics/publish";

		public static final String publishHistory = BaseHttp + "logistics/publishHistory";

		public static final String delPublishHistory = BaseHttp + "logistics/delPublishHistory";

		public static final String queryList = BaseHttp + "logistics/queryList";

		public static final String clearQueryList = BaseHttp + "logistics/clearQueryList";

		public static final String delQuery = BaseHttp + "logistics/delQuery";

		public static final String collectionItems = BaseHttp + "logistics/collectionItems";

		public static final String collectionList = BaseHttp + "logistics/collectionList";

		public static final String clearCollectionList = BaseHttp + "logistics/clearCollectionList";

		public static final String clearItemsList = BaseHttp + "logistics/clearItemsList";

		public static final String delCollection = BaseHttp + "logistics/delCollection";

		/**
		 * Built on RootHttp, so its path starts with jinan_wuliu/api rather than jinan/.
		 */
		public static final String all_advert=RootHttp + "jinan_wuliu/api/banner/all_advert";
	}

	/**
	 * Codes are not in declaration order (1014 follows 1016) and some numbers are skipped; a new
	 * code must not reuse an existing value, because receivers tell messages apart only by
	 * msg.what.
	 */
	public static class MessageCode {

		public static final int ON_SMS_CALLBACK = 1000;
		//搜索 弹窗 选择省回调
		public static final int ON_SELECT_PROVINCE = 1001;
		/**
		 * Used with two payloads: CitySelectActivity's own handleMsg reads it as a List<Region>,
		 * while its Done button sends it to other screens carrying the comma-joined selection
		 * String.
		 */
		public static final int ON_SELECT_CITY = 1002;
		/**
		 * Its payload is a single name String that CitySelectActivity appends to its selection.
		 */
		public static final int ON_ADD_REGION = 1003;
		public static final int ON_SELECT_WHAT = 1004;
		public static final int ON_RECEIVEMQ = 1006;
		public static final int ON_CONNECTMQ = 1007;
		public static final int ON_PUBLISH_TAB_SELECT = 1008;

		public static final int ON_OBTAIN_PUBLISH_CONTENT = 1009;

		public static final int ON_OBTAIN_SELECT_CONTENT = 1010;

		public static final int ON_ADDCONTENT_TO_SEARCHCONTENT = 1015;

		public static final int ON_ADDCONTENT_TO_SEARCHCOOD = 1016;

		public static final int ON_OBTAIN_SELECT_COOD = 1014;

		public static final int ON_SWITCH_CITY = 1019;

		public static final int ON_DATE_WITH_CITY = 1020;
		//相关 的 更改字体大小
		public static final int ON_FONTSET_DATA_CHANG = 1021;
		public static final int ON_INFO_TAB_CHANGE = 1022;
		public static final int ON_PUBLISH_TYPE_SELECT = 1023;
		public static final int ON_TAB_SELECT = 1024;
		public static final int ON_SEARCH_HISTORY = 1025;
		public static final int ON_MSG_TOAST = 1026;
	}

}
