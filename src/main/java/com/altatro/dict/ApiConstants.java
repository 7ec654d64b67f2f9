/*
 * Holds process-wide constants: endpoint templates, string keys, action names, small integer codes
 * and two HTML pages. It also holds a few non-final static fields that act as shared mutable
 * state: credentials, session key, an init flag and the buffer size. Templates with %s or %1$s
 * placeholders take positional arguments. When filled with String.format, those arguments go in
 * verbatim without URL-encoding. Templates ending in "=" are completed by appending a value. All
 * fields are set once at class load, in declaration order, which matters for the fields built from
 * downloadBaseUrl.
 */
package com.altatro.dict;

public final class ApiConstants {

    /**
     * One %s placeholder that becomes the last path segment, not a query parameter.
     */
    public static final String resetPasswordUrl = "https://api.dictservice.example/api/v2/auth/ResetPassword/%s";
    public static final String speechUrl = "http://api.dictservice.example/api/v2/speech/Speak";

    public static final String licenseAddUrl = "https://api.dictservice.example/api/v2/license/add";
    public static final String licenseRefreshUrl = "https://api.dictservice.example/api/v2/license/refresh";
    /**
     * Ends in an empty query value and has no format specifier, so the value is appended by
     * concatenation.
     */
    public static final String macActivateUrl = "http://www.productactivation.example/activate/ActivateProductMAC.aspx?l=";

    /**
     * %1$s is an explicit first-argument index, so formatting with one argument fills it and
     * String.format ignores any extra arguments.
     */
    public static final String reciteBookListUrl = "http://api.dictservice.example/api/v2/recite/booklist?lang_id=%1$s";
    public static final String reciteReviewItemsUrl = "http://api.dictservice.example/api/v2/recite/revitemslist?book_id=%1$s";

    public static final String transBridgeRequestUrl = "http://api.dictportal.example/api/v1/trans_bridge/request";
    public static final String transBridgeResponseUrl = "http://api.dictportal.example/api/v1/trans_bridge/response";

    public static final String checkVersionUrl = "http://api.dictservice.example/api/v2/appsupport/checkversion";

    /**
     * Six indexed arguments fill the query in this order: serial code, client, version, product
     * id, app id, language id, while db_engine stays fixed at 11; formatting with only five
     * arguments throws MissingFormatArgumentException at %6$s.
     */
    public static final String dictLibListUrl = "https://api.dictservice.example/api/v2/dictlib/list?db_engine=11&serialcode=%1$s&client=%2$s&ver=%3$s&productid=%4$s&appid=%5$s&lang_id=%6$s";

    /**
     * Ends with an empty dict_id value, so the id is appended rather than formatted in.
     */
    public static final String dictLibDownloadUrl = "https://api.dictservice.example/api/v2/dictlib/download?dict_id=";

    /**
     * %1$s becomes the path segment after dicts and %2$s the segment after image; the plural
     * images template below takes the same two arguments in the same order.
     */
    public static final String dictImageUrl = "http://api.dictservice.example/api/v2/dicts/%1$s/image/%2$s";

    public static final String dictImagesUrl = "http://api.dictservice.example/api/v2/dicts/%1$s/images/%2$s";

    /**
     * Id, word and language go straight into the query, so a word containing & or a space must be
     * encoded before formatting or it splits the query.
     */
    public static final String imageUpdateWeightUrl = "http://api.dictservice.example/api/v2/dicts/image/updateweight?id=%1$s&word=%2$s&lang=%3$s";

    /**
     * Takes the same three arguments in the same order as imageUpdateWeightUrl.
     */
    public static final String imageReportUrl = "http://api.dictservice.example/api/v2/dicts/image/reportinpropriety?id=%1$s&word=%2$s&lang=%3$s";

    public static final String promotionAppUrl = "http://api.dictservice.example/api/v2/appsupport/PromotionApp";

    public static final String pronounceUrl = "http://api.dictservice.example/api/v2/dicts/%1$s/pronounce/%2$s";

    /**
     * Four arguments: the first two fill path segments, the last two the id and type query values.
     */
    public static final String pronounceVoteUrl = "http://api.dictservice.example/api/v2/dicts/%1$s/pronouncevote/%2$s?id=%3$s&type=%4$s";

    public static final String mainDbUrl = "https://api.dictservice.example/api/v2/dictlib/maindb";

    public static final String sendSuggestionUrl = "http://api.dictservice.example/api/v2/appsupport/sendsuggestion";

    // http://%1$s:语言缩写(en,fr,jp ....等)， %2$s:当前单词
    public static final String wikiSearchUrl = "http://%1$s.m.wikipedia.org/wiki?search=%2$s";

    // http://%1$s:语言缩写(en,fr,jp ....等)， %2$s:当前单词
    public static final String wikiOpenSearchUrl = "http://%1$s.wikipedia.org/w/api.php?action=opensearch&search=%2$s&format=json";

    /**
     * Host only, with the language code as its subdomain; unlike the two search templates above it
     * takes a single argument and has no path.
     */
    public static final String wikiHostUrl = "http://%1$s.m.wikipedia.org";

    public static final String paymentUrl = "http://www.dictservice.example/payment/mobile_dict?appkey=%1$s&userid=%2$s";

    /**
     * Two path-segment arguments; dailyRangeUrl further down has the same shape.
     */
    public static final String dailyMonthUrl = "http://api.dictservice.example/api/v2/Daily/Month/%1$s/%2$s";

    public static final String appPackageName = "com.altatro.eudic";

    public static final String authProfileNicknameKey = "tool_auth_profile_nickname";

    public static final String authProfileEmailKey = "tool_auth_profile_email";

    public static final String authProfileGenderKey = "tool_auth_profile_gender";

    public static final String lastSyncTimeKey = "pref_last_sync_time";

    public static final String lpEnableKey = "tool_lp_enable";

    public static final String lpLangRomanKey = "tool_lp_lang_roman";

    public static final String lpLangCjkKey = "tool_lp_lang_cjk";

    public static final String lpLangSentenceKey = "tool_lp_lang_sentence";

    public static final String lastTbEmailKey = "lastTbEmail";

    public static final String lastTbSuggestionKey = "lastTbSuggestion";

    public static final String hideSplashScreenKey = "pref_hide_splash_screen";

    /**
     * Each %% is a format escape that becomes a single % after String.format, so the redirect
     * parameter reads as a percent-encoded address; the single %s takes the client id, and without
     * formatting the doubled signs would stay in the text.
     */
    public static final String qqAuthorizeUrl = "https://graph.qq.com/oauth2.0/authorize?response_type=code&client_id=%s&redirect_uri=http%%3A%%2F%%2Fwww.dictservice.example&scope=get_user_info";

    /**
     * Three %s placeholders are consumed in order: client id, client secret, authorization code;
     * state and redirect are fixed, with %% escapes working as in qqAuthorizeUrl.
     */
    public static final String qqTokenUrl = "https://graph.qq.com/oauth2.0/token?grant_type=authorization_code&client_id=%s&client_secret=%s&code=%s&state=eudic&redirect_uri=http%%3A%%2F%%2Fwww.dictservice.example";

    /**
     * One %s for the access token.
     */
    public static final String qqUserInfoUrl = "https://graph.qq.com/oauth2.0/me?access_token=%s";

    public static final String weiboAuthorizeUrl = "https://api.weibo.com/oauth2/authorize";

    public static final String weiboAccessTokenUrl = "https://api.weibo.com/oauth2/access_token";

    public static final String settingUpdateAction = "com.altatro.setting_update";

    public static final String loginSuccessAction = "com.altatro.login_success";

    public static final String syncCompleteAction = "com.altatro.sync_complete";

    public static final String syncStartAction = "com.altatro.sync_start";

    public static final String dailyRangeUrl = "http://api.dictservice.example/api/v2/Daily/Range/%1$s/%2$s";

    public static final String usefulSentenceUrl = "http://community.dictservice.example/api/v3/learningtool/usefulsentence";

    public static final String grammarCateUrl = "http://community.dictservice.example/api/v3/learningtool/grammarcate";

    /**
     * Page size is fixed at 20 inside the template; %1$s selects the category and %2$s the page
     * number.
     */
    public static final String grammarUrl = "http://community.dictservice.example/api/v3/learningtool/grammar?cateid=%1$s&page=%2$s&page_item=20";

    public static final String grammarSearchUrl = "http://community.dictservice.example/api/v3/learningtool/grammarsearch?query=%1$s";

    // 话题节点
    public static final String cornerNodesUrl = "http://community.dictservice.example/api/v3/corner/nodes";

    // 获取话题
    public static final String cornerTopicsUrl = "http://community.dictservice.example/api/v3/corner/topics?nodeid=%1$s&type=%2$s&page=%3$s";

    // 搜索话题
    public static final String cornerGetTopicsUrl = "http://community.dictservice.example/api/v3/corner/gettopics?keyword=%1$s&page=%2$s";

    // 获取回复
    public static final String cornerRepliesUrl = "http://community.dictservice.example/api/v3/corner/replies?topicid=%1$s&page=%2$s";

    // 回复(评论)话题
    public static final String cornerReplyUrl = "http://community.dictservice.example/api/v3/corner/reply";

    // 发表新话题
    public static final String cornerCreateTopicUrl = "http://community.dictservice.example/api/v3/corner/createtopic";

    // 删除话题
    public static final String cornerDeleteTopicUrl = "http://community.dictservice.example/api/v3/corner/deletetopic?topicid=%s";

    // 喜欢话题
    public static final String cornerLikeTopicUrl = "http://community.dictservice.example/api/v3/corner/like?topicid=%s";

    // 喜欢回复
    public static final String cornerLikeReplyUrl = "http://community.dictservice.example/api/v3/corner/like?topicid=%1$s&replyid=%2$s";

    /**
     * %1$s fills the first path segment before Corner and %2$s the topic id.
     */
    public static final String cornerTopicWebUrl = "http://community.dictservice.example/%1$s/Corner/Topic?topicId=%2$s";

    public static final String ocrUrl = "https://api.dictservice.example/api/v2/dicts/en/ocr";

    public static final String transSrcLangKey = "tool_trans_SrcLang";

    public static final String transDestLangKey = "tool_trans_DestLang";

    public static final String authUserNameKey = "tool_auth_UserName";

    public static final String authAutoSyncKey = "tool_auth_AutoSync";

    public static final String authPasswordKey = "tool_auth_Password";

    public static final String authAccessTokenKey = "tool_auth_AccessToken";

    public static final String authOpenIdTypeKey = "tool_auth_OpenIdType";

    public static final String authUserIdKey = "tool_auth_UserId";

    public static final String licUserIdKey = "lic_UserId";

    public static final String licUserNameKey = "lic_UserName";

    public static final String frHelperPackage = "com.altatro.frhelper";

    public static final String deHelperPackage = "com.altatro.dehelper";

    public static final String esHelperPackage = "com.altatro.eshelper";

    /**
     * Four distinct codes from 0 to 3; modeNone equals 0, which is also the default value of any
     * unassigned int field.
     */
    public static final int modeNone = 0;

    public static final int modeFull = 1;

    public static final int modePartial = 2;

    public static final int modeExtra = 3;

    /**
     * Base addresses; customizeSyncUrl and the dicts templates below are built by concatenating
     * onto these.
     */
    public static final String apiBaseUrl = "http://api.dictservice.example";

    public static final String apiBaseUrlHttps = "https://api.dictservice.example";

    public static final String cornerBaseUrl = "http://community.dictservice.example";

    /**
     * Username fills the first %s and password the second; both land in the query as given, so
     * characters such as & must be encoded first.
     */
    public static final String loginUrl = "https://api.dictservice.example/api/v2/auth/authorize?username=%s&password=%s";

    public static final String registerUrl = "https://api.dictservice.example/api/v2/auth/newaccount?username=%s&password=%s";

    public static final String avatarUrl = "http://api.dictservice.example/api/v3/user/avatar";

    public static final String userAvatarUrl = "http://api.dictservice.example/api/v3/user/avatar?userid=%s";

    /**
     * Both operands are compile-time constants, so the concatenation is folded at compile time and
     * this field is itself a constant.
     */
    public static final String customizeSyncUrl = ApiConstants.apiBaseUrlHttps + "/api/v2/customize/sync";

    public static final String spellSuggestUrl = ApiConstants.apiBaseUrl + "/api/v2/dicts/spellsuggest?word=%s&lang=%s";

    /**
     * Argument order is language then word, the reverse of spellSuggestUrl, explainUrl and
     * compactExplainUrl; e.g. format(prefixUrl, "en", "hel") against format(spellSuggestUrl,
     * "hel", "en").
     */
    public static final String prefixUrl = ApiConstants.apiBaseUrl + "/api/v2/dicts/prefix?lang=%s&word=%s";

    public static final String explainUrl = ApiConstants.apiBaseUrl + "/api/v2/dicts/explain?word=%s&lang=%s";

    public static final String compactExplainUrl = ApiConstants.apiBaseUrl + "/api/v2/dicts/compactexplain?word=%s&lang=%s";

    public static final String openIdLoginUrl = "https://api.dictservice.example/api/v2/auth/LoginAccountWithOpenId";

    /**
     * Five indexed arguments: username, password, version, product id, app id; the client value is
     * fixed in the template.
     */
    public static final String clientLoginUrl = "https://api.dictservice.example/api/v2/auth/authorize?username=%1$s&password=%2$s&client=android&ver=%3$s&productid=%4$s&appid=%5$s";

    /**
     * Not final, so these fields are mutable state shared by every class that reads or writes
     * them; each starts as an empty string at class load.
     */
    public static String userName = "";

    public static String password = "";

    public static String accessToken = "";

    public static String openId = "";

    public static String openIdType = "";

    /**
     * Starts as null rather than empty like the fields above, so calling a method on it throws
     * until it is assigned; TextUtils.isEmpty accepts both null and empty.
     */
    public static String sessionKey = null;

    /**
     * Mutable; reassigning a suffix changes every later concatenation that reads it.
     */
    public static String mainConfigSuffix = ".mainConfig";

    public static String movingConfigSuffix = ".movingConfig";

    public static String ocrFirstLaunchKey = "ocr_take_firstlaunch";

    /**
     * Static fields initialize in declaration order, so this must stay above the three APK fields
     * that read it; moved below them, they would read null and become e.g. "nullinput_fr.apk".
     */
    public static String downloadBaseUrl = "http://www.dictportal.example/download/";

    /**
     * Computed once at class load; because downloadBaseUrl is not final this is no compile-time
     * constant, and a later change to downloadBaseUrl does not update it.
     */
    public static String frInputApkUrl = ApiConstants.downloadBaseUrl + "input_fr.apk";

    public static String deInputApkUrl = ApiConstants.downloadBaseUrl + "input_de.apk";

    public static String esInputApkUrl = ApiConstants.downloadBaseUrl + "input_es.apk";

    public static String msuggestionUrl = "http://www.dictservice.example/dicts/msuggestion?word=%s&lang=%s";

    /**
     * Four %s placeholders in order word, language, user id, token; the plain msuggestionUrl takes
     * only the first two.
     */
    public static String msuggestionAuthUrl = "http://www.dictservice.example/dicts/msuggestion?word=%s&lang=%s&userid=%s&token=%s";

    /**
     * Two-value code, 0 for off and 1 for on.
     */
    public static final int stateOff = 0;

    public static final int stateOn = 1;

    public static String dictMenuStateSearchKey = "dict_button_menu_state_search";

    public static String dictMenuStateCusKey = "dict_button_menu_state_cus";

    public static String dictMenuTopMarginKey = "dict_button_menu_top_margin";

    public static String dictMenuLeftMarginKey = "dict_button_menu_left_margin";

    public static String quickSearchCloseKey = "dict_quick_search_close";

    public static String quickSearchCloseSuccessAction = "dict_quick_search_close_success";

    public static String quickSearchOpenSuccessAction = "dict_quick_search_open_success";

    public static String sectionUpdatedAction = "dict_section_updated";

    public static String updateShowExpKey = "dict_update_showexp";

    public static String keepWakelockKey = "dict_keep_wakelock";

    public static String keepWakelockChangeKey = "dict_keep_wakelock_change";

    public static String mainPathKey = "dict_key_main_path";

    public static String extraStoragePathKey = "dict_key_extra_storage_path";

    public static String searchSectionKey = "key_search_section";

    /**
     * Mutable flag, false at each class load; nothing in this class sets it.
     */
    public static boolean flagInitialized = false;

    public static String onlineSearchKey = "online_search_key";

    public static String speechSpeedKey = "speech_speed_key";

    public static String ttsInfoKey = "tts_info";

    public static final String themeChangeAction = "com.altatro.theme_change";

    public static final String appExitAction = "com.altatro.app_exit";

    public static final String generalAutoSpeechKey = "tool_general_autospeech";

    public static final String assistiveTouchViewKey = "tool_general_show_assistiveTouchView";

    public static final String showInstallViewKey = "key_show_install_view";

    /**
     * Contains no format specifiers; the centered heading holds a single @ character, and the
     * viewport settings disable user zoom.
     */
    public static final String emptyWordHtml = "<html><head><meta charset=\"utf-8\"><title></title><meta name=\"viewport\" content=\"width=device-width,minimum-scale=1,initial-scale=1,user-scalable=no\"></head><body><h4 style=\"font-weight:normal;text-align:center;margin-top:120px\">@</h4></body></html>";

    /**
     * Built only from constant strings, so the whole page is one compile-time constant. The
     * Chinese paragraphs say the word content could not be fetched because of a network or server
     * problem and offer offline dictionaries. The anchor has no href and instead navigates through
     * an onclick that sets window.location to a custom-scheme command.
     */
    public static final String errorPageHtml = "<!doctype html><html><head>"
            + "\t<title>error</title>"
            + "\t<meta charset=\"utf-8\">"
            + "\t<meta name=\"viewport\" content=\"width=device-width, minimum-scale=1.0, initial-scale=1.0, user-scalable=no\">"
            + "\t<style type=\"text/css\">"
            + "\tbody{"
            + "text-align: center; padding:170px 20px 0 20px; }"
            +"\tp{color:#484848; }"
            +"\ta{font-size:15px; color:#3c78e7; }"
            + "\t</style>"
            + "</head>"
            + "<body>"
            + "\t<p>获取单词内容失败，可能是网络或服务器异常，请稍后再试。</p>"
            + "<p>您也可以下载离线词库。</p>"
            + "\t<a onclick='window.location=\"cmd://install_dict\"'>点击下载离线词库</a>"
            + "</body></html>";

    public static final String showTopicKey = "show_topic";

    public static final String showNodeKey = "show_node";

    public static final String imagesKey = "IMAGES";

    public static final String imagesSelectKey = "IMAGES_SELECT";

    public static final String imagesPositionKey = "IMAGES_POSITION";

    public static final String imagesOnlineKey = "IMAGES_ONLINE";

    public static final String imagesDirKey = "IMAGES_DIR";

    public static final String imagesZoomKey = "IMAGES_ZOOM";

    public static final String imagesSelectMaxCountKey = "IMAGES_SELECT_MAX_COUNT";

    public static final String notificationCreateSuccessAction = "com.altatro.notification_create_success";

    public static final String notificationNeedLoginAction = "com.altatro.notification_need_login";

    public static final String notificationReloadTopicAction = "com.altatro.notification_reload_topic";

    /**
     * Fixed count of four.
     */
    public static final int tabCount = 4;

    public static final String searchLocalKey = "search_local";

    public static final String searchWikiKey = "search_wiki";

    // section value
    public static final int sectionNone = 0;

    /**
     * Consecutive values 1 to 3 following sectionNone at 0.
     */
    public static final int sectionFirst = 1;

    public static final int sectionSecond = 2;

    public static final int sectionThird = 3;

    public static final String showGrammarKey = "show_grammar";

    public static final String showWordKey = "show_word";

    /**
     * Mutable, starting at 2048 (1024 * 2); any code reading it after a change sees the new value.
     */
    public static int bufferSize = 1024 * 2;
}
