/*
 * Shared constants: request codes, time spans, input patterns, header and parameter key names, and
 * API endpoints, where entries starting with a slash are paths and the others are full addresses.
 */
package com.fensaria.fensaria.ui.base;

public interface Constant {
    int RESUST_GET_LOCTION_CODE = 1000;//请求code值
    int RESUST_RETURN_LOCTION_CODE = 1001;//返回code值
    int RESUST_CITY_CODE = 1002;//返回code值
    /**
     * 1000 * 60 is the int 60000, then * 60L makes it a long: 3,600,000.
     */
    Long HOUR = 1000 * 60 * 60L;//一小时毫秒数
    /**
     * 3,600,000 * 24 * 365 = 31,536,000,000, which needs long arithmetic; a year here is always
     * 365 days.
     */
    Long YEAR = HOUR * 24 * 365L;//一年毫秒数
    /**
     * Matches exactly 11 digits: a 1, then a digit from 3 to 9, then nine more; spaces or a
     * leading plus sign fail.
     */
    String REGEX_MOBILE = "^(1[3-9])\\d{9}$";//手机号验证
    /**
     * Exactly six ASCII digits, with nothing before or after.
     */
    String REGEX_CODE = "^[0-9]{6}$";//验证码
    String CURRENCY = "Currency";

    /*基础数据*/
    String COUNTRY_CODE = "countryCode";
    /**
     * Key names for basic device, user and location data; code refers to the constants, but the
     * string values are the actual keys.
     */
    String CITY_CODE = "cityCode";
    String PLATFORM = "Platform";
    String TOKEN = "Token";
    String AUTHORIZATION = "authorization";
    String DEVID = "DevID";
    String DEVUA = "DevUA";
    String LANG = "Lang";
    String LOCALE = "Locale";
    String LATITUDE = "geoLatitude";
    String LONGITUDE = "geoLongitude";
    String GEO_TYPE = "geoType";
    String IP = "IP";
    String MACMD5 = "macmd5";
    String APPVER = "appVer";
    String APPVERSION ="AppVersion";
    String APPPKG = "appPkg";
    String APIVER = "apiVer";
    String TERMINAL = "terminal";
    String UID = "userId";
    String DEVICE_CARRIER = "deviceCarrier";
    String DEVICE_DPR = "deviceDpr";
    String DEVICE_H = "deviceH";
    String DEVICE_ID = "deviceId";
    String DEVICE_MAKE = "deviceMake";

    String DEVICE_MODEL = "deviceModel";
    String DEVICE_OS = "deviceOs";

    String DEVICE_OSV = "deviceOsv";

    String DEVICE_PPI = "devicePpi";
    String DEVICE_TYPE = "deviceType";
    String DEVICE_W = "deviceW";
    String DEVHW = "DevHW";
    String NET_TYPE = "netType";
    /**
     * Paths beginning with a slash, unlike the full addresses mixed in below.
     */
    String GET_FOCUS_LIST = "/index/focus/list";
    String GET_BANNER_LIST = "/index/banner";//获取首页轮播图
    String GET_CAR_RECOMMEND_LIST = "/index/recommend";//获取推荐车辆数据
    String GET_CAR_SELECT_LIST = "/index/search";//获取更多车辆数据
    String GET_CITIES = "/cities";
    String CHECK_VERSION = "https://rcloud.example/static/app_user/json/update_App.json";
    String GET_SYSTEM_TIME = "https://api.example/sys/time";
    String GET_HOT_WORD = "/search/hotword";
    String SEND_CODE = "https://portal.example/sms/verifycode";
    String LOGIN = "https://portal.example/user/login";
    /*消息*/
    String VIEWPAGER_TITLE = "TITLE";
    String GET_MSG_LIST = "/user/msg/list";
    String GET_UNREAD_COUNT = "/user/msg/unread/count";
    /*订单*/
    String GET_ORDER_ING = "/order/list/ing";
    String GET_ORDER_FINISHED = "/order/list/finished";
    String GET_ORDER_CANCLED = "/order/list/cancelled";
    String GET_ORDER_DETAIL = "/order/detail";
    String GET_CONTACTS = "/contacts";
    String SAVE_CONTACTS = "/contacts/save";
    String SUBMIT_ORDER = "/order/submit";
    String CONFIRM_ORDER = "/order/confirm";
    String CANCLE_ORDER = "/order/cancel";
    /*个人信息*/
    String UPLOAD_FILE = "https://portal.example/upload/image";
    String UPDATE_PROFILE = "/user/profile/update";
    String UPDATE_INFO = "/user/info/update";
    /**
     * A key name rather than an endpoint.
     */
    String IS_SPLASH_SHOWED = "SPLASH_SHOWED";//splash 是否已欢迎升级过完成

    /*退出登录*/
    String LOGOUT = "https://portal.example/user/logout";

    /*联系人*/
    String START_UP = "/startup";
    String UPLOAD_CONTACTS = "/user/contacts/sync";

    String SET_MSG_READ = "/user/msg/read";

}
