/*
 * Holds the app's shared constants (setting keys, broadcast and event names, server URL templates
 * and in-app command links) plus a few helpers that build URLs from them. Most members are
 * constants that other classes read directly. Several URL templates contain String.format
 * placeholders, which callers must fill in the listed order and with the listed types. getPlayUrl
 * and getVideoPlayUrl join a base URL from the activity's string resources to a template path.
 * getScriptUrl and getStyleUrl pick a CDN or intranet base by the mutable flag useCdn and store
 * what they build in static fields.
 */
package com.altatro.ting.data;

import android.app.Activity;

import com.altatro.ting.ResourceIds;

/**
 * Final, holds only static members and declares no constructor, so it acts as a constant and
 * helper holder rather than something to instantiate.
 */
public final class AppConfig {

    /**
     * A static final primitive is a compile-time constant, so Java inlines it into every class
     * that reads it; flipping it needs those classes rebuilt too, not just this one.
     */
    public static final boolean DEBUG = false;

    /**
     * The string text, not the Java name, identifies each key, so a constant can be renamed
     * freely, but editing its text stops matching anything saved or looked up under the old text.
     */
    public static final String PREF_TAP_CAPTURE_MODE = "key_tapCaptureMode";
    public static final String PREF_AUTO_SPEAK = "key_autoSpeak";
    public static final String PREF_AUTO_ADD_WORD_LIST = "key_autoAddWordList";
    public static final String PREF_SPEED_CONTROL = "key_speedControl";
    public static final String PREF_MEDIA_LRC_MODE = "key_media_lrc_mode";
    public static final String PREF_WORD_EXP_LEVEL = "key_wordExpLevel";
    public static final String PREF_STUDY_REPEAT_LEVEL = "key_studyRepeatLevel";
    public static final String PREF_STUDY_REPEAT_INTERVAL = "key_studyRepeatInterval";
    public static final String PREF_SLEEP_STATE = "key_sleepState";
    public static final String PREF_THEME = "key_theme";
    public static final String PREF_THEME_NIGHT = "key_theme_night";
    public static final String PREF_HIGHLIGHT_WORD = "key_highlight_word";
    public static final String PREF_READER_ALIGN = "key_reader_align";
    public static final String PREF_READER_FONT = "key_reader_font";
    public static final String PREF_MEDIA_MORE_ACTION_CLICKED = "KEY_PREF_MEDIA_MORE_ACTION_CLICKED";
    public static final String PREF_ARTICLE_TRANSLATE_COUNT = "key_article_translate_totalcount";
    public static final String PREF_LAST_LOGIN_INPUT_NAME = "key_lastLoginInputName";

    /**
     * Action strings mix two prefixes; senders and receivers must use the same constant, because
     * matching is on the exact text.
     */
    public static final String ACTION_CLOCK_UPDATE = "com.altatro.clock_update";
    public static final String ACTION_VIP_STATUS_CHANGED = "com.altatro.ting.vip_status_changed";
    public static final String ACTION_LOGIN_SUCCESS = "com.altatro.login_success";
    public static final String ACTION_DOWNLOAD_STOPPED = "com.altatro.download_stopped";
    public static final String ACTION_DOWNLOAD_STOPPED_NO_WIFI = "com.altatro.download_stopped_nowifi";
    public static final String ACTION_DOWNLOAD_ARTICLE_START = "com.altatro.download_article_start";
    public static final String ACTION_DOWNLOAD_ARTICLE_FINISH = "com.altatro.download_article_finish";
    public static final String ACTION_ARTICLE_DOWNLOAD_FINISH = "com.altatro.article_download_finish";
    public static final String ACTION_SYNC_FEATURE_FINISH = "com.altatro.sync_featrue_finish";
    public static final String ACTION_CACHE_CLEAR = "com.altatro.cache_clear";
    public static final String ACTION_OFFLINE_CACHE_CLEAR = "com.altatro.offline_cache_clear";
    public static final String NETWORK_ERROR_REFRESH = "network_error_refresh";
    public static final String ACTION_PING = "com.altatro.ting.intent.action.ping";
    public static final String KEY_NOTIF_CLOSE_READER = "key_notif_close_reader";
    /**
     * Same text as the Android platform's headset-plug broadcast action, so it matches the system
     * broadcast rather than an app-defined one.
     */
    public static final String ACTION_HEADSET_PLUG = "android.intent.action.HEADSET_PLUG";
    public static final String NOTIFICATION_PLAY_RESOURCE_PREPARED = "NOTIFICATION_PLAY_RESOURCE_PREPARED";
    public static final String NOTIFICATION_PLAY_RESOURCE_READY = "NOTIFICATION_PLAY_RESOURCE_PREPARED";
    public static final String NOTIFICATION_PLAY_MEDIA_FAILED = "NOTIFICATION_PLAY_MEDIA_FAILED";
    public static final String NOTIFICATION_PLAY_HIGHLIGHT_SENTENCE = "NOTIFICATION_PLAY_HIGHLIGHT_SENTENCE";
    /**
     * From here the values carry a KEY_ prefix that the constant names leave out; any listener
     * must compare against the value, not a string rebuilt from the name.
     */
    public static final String NOTIFICATION_DICTATION_POS_CHANGED = "KEY_NOTIFICATION_PLAY_DICTATION_POS_CHANGED";
    public static final String NOTIFICATION_PLAY_STARTED = "KEY_NOTIFICATION_PLAY_STARTED";
    public static final String NOTIFICATION_PLAY_STOPPED = "KEY_NOTIFICATION_PLAY_STOPPTED";
    public static final String NOTIFICATION_BUFFERING_START = "KEY_NOTIFICATION_AUDIO_BUFFERING_START";
    public static final String NOTIFICATION_BUFFERING_END = "KEY_NOTIFICATION_AUDIO_BUFFERING_END";
    public static final String NOTIFICATION_BUFFERING_PROGRESS = "KEY_NOTIFICATION_AUDIO_BUFFERING_PROGRESS";

    /**
     * Actions for controls raised from the notification: play, pause, toggle, line stepping, close
     * and switching to the translation or article view.
     */
    public static final String ACTION_NOTIFICATION_TRANSLATION = "com.altatro.ting.notification_translation";
    public static final String ACTION_NOTIFICATION_ARTICLE = "com.altatro.ting.notification_article";
    public static final String ACTION_NOTIFICATION_CLOSE = "com.altatro.ting.notification_close";
    public static final String ACTION_NOTIFICATION_PLAY = "com.altatro.ting.notification_play";
    public static final String ACTION_NOTIFICATION_PAUSE = "com.altatro.ting.notification_pause";
    public static final String ACTION_NOTIFICATION_PLAY_OR_PAUSE = "com.altatro.ting.notification_play_or_pause";
    public static final String ACTION_NOTIFICATION_NEXT_LINE = "com.altatro.ting.notification_nextline";
    public static final String ACTION_NOTIFICATION_PREV_LINE = "com.altatro.ting.notification_prevline";
    /**
     * Volume-up and volume-down actions share one prefix and differ only in the last segment.
     */
    public static final String ACTION_VOLUME_UP = "com.altatro.ting.volume.change.up";
    public static final String ACTION_VOLUME_DOWN = "com.altatro.ting.volume.change.down";

    public static final String ALARM_CLOCK_TAG = "AlarmClock";
    /**
     * Seven characters, one per weekday. Here the first five positions are 1 and the last two are
     * 0, and WEEK_MASK_NONE clears all seven.
     */
    public static final String WEEK_MASK_WORKDAYS = "1111100";
    public static final String WEEK_MASK_NONE = "0000000";
    public static final String TEMP_FILE_SUFFIX = "_tmp";
    /**
     * A string, not an int, so it compares with equals against stored string values and never with
     * ==.
     */
    public static final String NO_VALUE = "-1";
    /**
     * Takes four %s arguments in order: id, play duration, read duration and open time. For
     * example, String.format with "a1", "30", "12", "5" fills id:'a1', playduration:'30',
     * readduration:'12', opentime:'5'.
     */
    public static final String PLAY_RECORD_JSON_TEMPLATE = "{'key':'play','value':{'id':'%s','playduration':'%s','readduration':'%s',opentime:'%s'}}";

    /**
     * Plain ints 0 to 3 with no range check here; LEVEL_* and OPTION_* below carry the same values
     * and are told apart only by name.
     */
    public static final int LEVEL_ZERO = 0;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;

    public static final String PREF_USER_IS_VIP = "key_user_isvip";
    public static final String PREF_USER_INFO = "key_user_info";
    public static final String PREF_ARTICLE_AUTO_NEXT = "key_article_auto_next";
    public static final String PREF_SUGGESTION_EMAIL = "key_suggestion_email";
    public static final String PREF_SUGGESTION_DETAIL = "key_suggestion_detail";
    public static final String PREF_USER_CHECKIN = "key_user_checkin";

    public static final int OPTION_ZERO = 0;
    public static final int OPTION_ONE = 1;
    public static final int OPTION_TWO = 2;
    public static final int OPTION_THREE = 3;

    public static final String PREF_REMINDER = "key_reminder";
    public static final String PREF_ACTIVITY_URL = "key_activity_url";
    public static final String PREF_REMINDER_ALARM1 = "key_reminder_alarm1";

    /**
     * The %s is left in the path on purpose; getPlayUrl returns it unfilled.
     */
    private final static String WEBTING_PLAY_PATH = "webting/Play?id=%s&order=0";
    private final static String WEBTING_VIDEO_PLAY_PATH = "webting/videoplay/%s";

    /**
     * Returns a template, not a finished URL: the base text from the web_base_url resource
     * followed by WEBTING_PLAY_PATH. The caller still has to String.format in one id. Any activity
     * works, because only its resources are read.
     */
    public static final String getPlayUrl(Activity activity) {
        return activity.getString(ResourceIds.web_base_url) + WEBTING_PLAY_PATH;
    }

    /**
     * Same pattern as getPlayUrl with the video path, whose single %s also stays for the caller to
     * fill.
     */
    public static final String getVideoPlayUrl(Activity activity) {
        return activity.getString(ResourceIds.web_base_url) + WEBTING_VIDEO_PLAY_PATH;
    }

    public static final String APP_ID = "YOUR_APP_ID";
    /**
     * Account endpoints over HTTPS; only the password-reset URL takes a %s argument, appended as
     * the last path segment.
     */
    public static final String URL_NEW_ACCOUNT = "https://api.dict.example/api/v2/auth/newaccount";
    public static final String URL_AUTH_LOGIN = "https://api.dict.example/api/v2/auth/authorize";
    public static final String URL_RESET_PASSWORD = "https://api.dict.example/api/v2/auth/ResetPassword/%s";
    public static final String URL_LOGIN_OPENID = "https://api.dict.example/api/v2/auth/LoginAccountWithOpenId";
    public static final String URL_USER_INFO = "https://api.dict.example/api/v2/auth/UserInfo";
    public static final String URL_SEND_SUGGESTION = "https://api.dict.example/api/v2/appsupport/sendsuggestion";

    /**
     * Ends in a slash, so callers append the identifier directly without adding a separator.
     */
    public static final String URL_MEDIA_USER_INFO = "http://www.dict.example/TingSentence/MediaUserInfo/";

    //***************userpanel相关url********************************************************
    public static final String URL_USER_AVATAR = "https://api.dict.example/api/v3/user/avatar";
    /**
     * User-panel endpoints take no format arguments; any identifiers must travel in the request
     * itself.
     */
    public static final String URL_USER_CHECKIN = "https://api.dict.example/api/v3/user/checkin";
    public static final String URL_USER_PROFILE = "https://api.dict.example/api/v3/user/profile";
    public static final String URL_USER_NICKNAME = "https://api.dict.example/api/v3/user/nickname";

    public static final String URL_CATEGORIES = "http://api.dict.example/api/v4/ting/categories";
    /**
     * Arguments in order: a %s channel key, then three %d ints for page number, page size and open
     * action. Passing a String where %d expects an int makes String.format throw
     * IllegalFormatConversionException.
     */
    public static final String URL_CHANNELS_PAGE = "http://api.dict.example/api/v4/ting/channels/%s/%d?page_size=%d&open_action=%d";
    /**
     * One %s followed by two %d ints, page number then page size, as in the channel page template.
     */
    public static final String URL_ARTICLES_PAGE = "http://api.dict.example/api/v4/ting/articles/%s/%d?page_size=%d";
    public static final String URL_CHANNEL = "http://api.dict.example/api/v4/ting/channel/%s";
    public static final String URL_ARTICLE = "http://api.dict.example/api/v4/ting/article/%s";
    public static final String URL_ARTICLES = "http://api.dict.example/api/v4/ting/articles";
    public static final String URL_HOMEPAGE = "http://api.dict.example/api/v4/ting/homepage";

    public static final String URL_TAGS = "http://api.dict.example/api/v4/ting/tags";
    /**
     * String.format inserts the keyword as is, so a keyword with spaces or non-ASCII text must be
     * URL-encoded before formatting.
     */
    public static final String URL_SEARCH = "http://api.dict.example/api/v4/ting/search?keyword=%s";
    public static final String URL_SEARCH_HOTWORD = "http://api.dict.example/api/v4/ting/search/hotword";
    /**
     * Same %s then two %d layout as the paged article and channel templates.
     */
    public static final String URL_LEADERBOARDS = "http://api.dict.example/api/v4/ting/leaderboards/%s/%d?page_size=%d";
    /**
     * Two %d arguments only, page number then page size, with no leading key.
     */
    public static final String URL_CHANNEL_UPLOADS = "http://api.dict.example/api/v4/ting/channel/uploads/%d?page_size=%d";
    public static final String URL_CHANNEL_SUBSCRIBES = "http://api.dict.example/api/v4/ting/channel/subscribes/%d?page_size=%d";
    public static final String URL_SENTENCE = "http://api.dict.example/api/v4/ting/sentence/%s";
    /**
     * Mixes types: the id is %s but type is %d, so type must be passed as an integer.
     */
    public static final String URL_ARCHIVE = "http://api.dict.example/api/v4/ting/archive/%s?type=%d";
    /**
     * Both id and type are %s here, unlike the archive template where type is %d.
     */
    public static final String URL_LIKE_ARTICLE = "http://api.dict.example/api/v4/ting/likearticle?id=%s&type=%s";
    public static final String URL_ARTICLE_LIKES = "http://api.dict.example/api/v4/ting/article/likes/%d?page_size=%d";
    public static final String URL_MP3 = "http://api.dict.example/api/v3/media/mp3/%s";
    public static final String URL_NOTE = "http://api.dict.example/api/v4/ting/note";
    public static final String URL_ARTICLE_NOTES = "http://api.dict.example/api/v4/ting/article/notes/%d?page_size=%d";

    //频道接口的调用
    public static final String URL_CHANNEL_BASE = "http://api.dict.example/api/v3/channel/channel/";

    //获取频道分类
    public static final String URL_TRANS_CATEGORY_LIST = "http://api.dict.example/api/v3/channel/transcatelist/";

    /**
     * Uses positional %1$s to %3$s, so arguments are bound by index rather than order. The pipe
     * character in the query stays literal after formatting.
     */
    public static final String URL_PAYMENT = "http://www.dict.example/payment/mobile_ting?appkey=%1$s&userid=%2$s&version=%3$s&paymethod=alipay|unionpay&meta=alipay_app";

    public static final String URL_SEARCH_CHANNEL = "http://api.dict.example/api/v3/channel/searchChannel/%s";

    /**
     * Page and items-per-page are both %s, so ints passed in are printed by their toString.
     */
    public static final String URL_RECOMMEND_LIST = "http://api.dict.example/api/v3/media/RecommendList/?page=%s&page_item=%s";


    /**
     * Same path and md5 argument as PATH_COMMON_RESOURCE; one is absolute and the other is meant
     * to be joined to some host by the caller.
     */
    public static final String URL_COMMON_RESOURCE = "http://api.dict.example/api/v3/media/common_res?md5=%s";
    public static final String PATH_COMMON_RESOURCE = "/api/v3/media/common_res?md5=%s";

    /**
     * Both arguments are %s: the channel id first, then the type.
     */
    public static final String URL_SUBSCRIBE_CHANNEL = "http://api.dict.example/api/v4/ting/subscribechannel?id=%s&type=%s";

    public static final String URL_CHANNEL_SYNC = "http://api.dict.example/api/v3/channel/channelsync";

    public static final String URL_MEDIAS_INFO = "http://api.dict.example/api/v3/media/mediasinfo";

    public static final String URL_MEDIA_SENTENCE = "http://api.dict.example/api/v3/media/MediaSentence/%s";

    public static final String URL_TING_SENTENCE_INDEX = "http://www.dict.example/TingSentence/Index/";

    /**
     * Four %s arguments in order: id, language, agent and timestamp.
     */
    public static final String URL_RADIO_INFO = "http://www.dict.example/webting/RadioInfo/%s?lang=%s&agent=%s&t=%s";

    public static final String URL_HELP_QA = "http://www.dict.example/content/help/6.0/qa.html";
    /**
     * Uses {name} markers, not format specifiers; String.format leaves them untouched, so they
     * must be filled by text replacement.
     */
    public static final String URL_TING_SUGGESTION = "http://www.dict.example/tingsentence/TingSuggestion?userid={userid}&version={version}&articleid={articleid}&token={token}";
    public static final String URL_MEDIA_LOG = "http://api.dict.example/api/v3/media/medialog";
    public static final String URL_CHECK_VERSION = "http://api.dict.example/api/v2/appsupport/checkversion";

    /**
     * Each %% becomes a single % after String.format, so the redirect address arrives already
     * percent-encoded; client_id is the only real placeholder.
     */
    public static final String URL_QQ_AUTHORIZE = "https://graph.qq.com/oauth2.0/authorize?response_type=code&client_id=%s&redirect_uri=http%%3A%%2F%%2Fwww.dict.example&scope=get_user_info";
    /**
     * Three %s arguments in order: client id, client secret and authorization code; the state
     * value is fixed.
     */
    public static final String URL_QQ_TOKEN = "https://graph.qq.com/oauth2.0/token?grant_type=authorization_code&client_id=%s&client_secret=%s&code=%s&state=eudic&redirect_uri=http%%3A%%2F%%2Fwww.dict.example";
    public static final String URL_QQ_ME = "https://graph.qq.com/oauth2.0/me?access_token=%s";
    public static final String URL_WEIBO_AUTHORIZE = "https://open.weibo.cn/2/oauth2/authorize";
    public static final String URL_WEIBO_ACCESS_TOKEN = "https://api.weibo.com/oauth2/access_token";

    public static final String CMD_MEDIA_PLAY = "cmd://media/play";
    public static final String KEY_SHARE_LINK = "eusharelink";
    public static final String CMD_READER_TRANS = "cmd://reader/trans";
    public static final String CMD_USER_LOGOUT = "cmd://user/logout";
    /**
     * Ends with a question mark, so callers append query parameters directly after it.
     */
    public static final String CMD_READER_GET_ORIGIN_TRANS = "cmd://reader/getOriginTrans?";
    public static final String CMD_CHANGE_HEAD_ICON = "cmd://userinfo/changeHeadIcon";
    public static final String CMD_VIP_BUY = "cmd://user/vip_buy";
    public static final String CMD_VIP_DESC = "cmd://user/vip_desc";
    public static final String CMD_EDIT_USER_NAME = "cmd://userinfo/editUserName";
    public static final String CMD_GET_PLAY_HISTORY_INFO = "cmd://userinfo/getPlayHistoryInfo";
    public static final String CMD_SIGN_IN_ACTION = "cmd://userinfo/signInAction";

    /**
     * Not final, so these values can be reassigned at run time and readers see whatever was last
     * stored.
     */
    public static int BUFFER_SIZE_LARGE = 2048;
    public static int BUFFER_SIZE_SMALL = 1536;

    /**
     * Null until the matching getter runs, then keeps only the most recently built URL.
     */
    public static String scriptUrl = null;
    public static String styleUrl = null;

    /**
     * Mutable switch read on each call of getScriptUrl and getStyleUrl; while it is false they
     * build from intranetBaseUrl.
     */
    public static boolean useCdn = false;
    public static String intranetBaseUrl = "http://192.168.1.197/";
    public static String cdnBaseUrl = "http://static.dict.example/mediaPool/";

    /*
     *  获取reader脚本地址，时间戳用于避免缓存
     */
    public static String getScriptUrl() {

        // Rebuilds the URL on every call instead of reusing scriptUrl, so each result has a fresh
        // millisecond timestamp. For example, with useCdn true and time 12345, the result is
        // cdnBaseUrl followed by newversion/inner-android.js?t=12345.
        if (useCdn) {
            scriptUrl = cdnBaseUrl +
                    "newversion/inner-android.js?t=" + String.valueOf(System.currentTimeMillis());
        } else {
            scriptUrl = intranetBaseUrl +
                    "newversion/inner-android.js?t=" + String.valueOf(System.currentTimeMillis());
        }
        // Returns the value just written to the shared static, so a concurrent call can overwrite
        // the field between another caller's write and its read.
        return scriptUrl;
    }

    /*
     * 获取reader样式地址，时间戳用于避免缓存
     */

    public static String getStyleUrl() {

        // Mirrors getScriptUrl with the .css file and the styleUrl field; both depend on the same
        // useCdn and base URL fields.
        if (useCdn) {
            styleUrl = cdnBaseUrl +
                    "newversion/inner-android.css?t=" + String.valueOf(System.currentTimeMillis());
        } else {
            styleUrl = intranetBaseUrl +
                    "newversion/inner-android.css?t=" + String.valueOf(System.currentTimeMillis());
        }
        return styleUrl;
    }

    /**
     * Stored theme values compare against these two strings; any other stored text matches
     * neither.
     */
    public static final String PREF_APP_THEME = "app_theme";
    public static final String THEME_NIGHT_VALUE = "theme_night";
    public static final String THEME_DEFAULT_VALUE = "theme_default";

    public static final String PREF_COMMON_RESOURCE_MD5 = "common_resource_zip_md5";
    /**
     * The key text includes 610, the same number as RESOURCE_VERSION, but the two are not linked
     * in code, so changing one leaves the other as it is.
     */
    public static final String PREF_COMMON_RESOURCE_CHECK_DATE = "common_resource_check_date_610";
    public static final String PREF_COMMON_RESOURCE_VERSION = "common_resource_version";
    /**
     * Smallest screen sides, in pixels, that AppUiUtils.detectPadLayout takes for a pad (1024x600,
     * the smallest 7-inch tablet screen).
     */
    public static final int PAD_MIN_LONG_SIDE = 1024;
    public static final int PAD_MIN_SHORT_SIDE = 600;
    /**
     * Plain int with no link to the key strings above; any comparison with stored values happens
     * in callers.
     */
    public static final int RESOURCE_VERSION = 610;

    /**
     * Keys here mix upper and lower case; lookups are case-sensitive, so the text must match
     * exactly.
     */
    public static final String PREF_SUBSCRIBE_WIFI_ONLY = "Key_Subscribe_Wifi_Only";//只在wifi下载音频
    public static final String PREF_SUPPORT_LANDSCAPE = "KEY_SUPPORT_ORIENTATION_LANDSCAPE";//是否支持横竖屏检测
    public static final String PREF_AUTO_CLEAN_CACHE = "key_auto_clean_cache";
    public static final String PREF_AUTO_CLEAN_CACHE_TIME = "key_auto_clean_cache_time";
    public static final String PREF_ALLOW_PUSH = "KEY_ALLOW_PUSH";
    public static final String PREF_NEED_SHOW_READER_HELPER = "key_need_show_reader_helper_6";

    /**
     * Player display settings: screen light, font size index and whether the volume control is
     * open.
     */
    public static final String PREF_PLAYER_SCREEN_LIGHT = "key_player_screen_light";
    public static final String PREF_PLAYER_FONT_SIZE_INDEX = "key_player_font_size_index";
    public static final String PREF_PLAYER_VOLUME_OPEN = "key_player_volume_open";

    public static final String PREF_PLAYER_SPLIT_SCREEN = "key_player_split_screen";

    /**
     * Reader settings share the reader_setting_ prefix, unlike most other keys, which start with
     * key_.
     */
    public static final String PREF_READER_KEEP_SCREEN_ON = "reader_setting_keep_screen_on";
    public static final String PREF_READER_AUTO_PLAY = "reader_setting_auto_play";
    public static final String PREF_READER_NOTIFICATION_SHOW_TRANS = "reader_setting_notification_show_trans";
    public static final String PREF_TING_DATA_UPGRADE = "key_ting_data_upgrade";
    public static final String PREF_TING_UPDATE_AVATAR = "key_ting_update_avatar";

}
