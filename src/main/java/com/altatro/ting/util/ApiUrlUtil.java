/*
 * Builds authorized API URLs and sorts API URLs into ActionType values. getAuthHeader packs the
 * stored user id and token, a signature of the request path and query, and a timestamp into Base64
 * JSON prefixed with 'QYN '. appendAuth adds the agent parameter before signing, so the signed
 * text includes it. fillPlaceholders puts the same credentials into templated text.
 */
package com.altatro.ting.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.altatro.dict.util.HtmlTextExtractor;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.ResourceIds;
import com.altatro.ting.data.TingApi;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONObject;

public final class ApiUrlUtil {
    /**
     * Returns an empty string when nobody is logged in or any step throws, because result is
     * assigned only once the JSON object is complete.
     */
    public static String getAuthHeader(URI uri) {
        String result = "";
        if (!UserManager.isLoggedIn()) {
            return result;
        }
        try {
            String userid = JniApi.getAppSetting("tool_auth_UserId");
            String token = JniApi.getAppSetting("tool_auth_AccessToken");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("token", token);
            // Only the path plus '?query' is signed, e.g. /a/b?x=1, never scheme or host.
            String ApiAction = uri.getPath();
            if (uri.getQuery() != null) {
                ApiAction = ApiAction + "?";
                ApiAction = ApiAction + uri.getQuery();
            }
            jsonObject.put("urlsign", JniApi.signUrlPath(ApiAction));
            jsonObject.put("t", JniApi.webApiTimeStamp());
            result = "QYN " + Base64.encode(jsonObject.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Expects url without a query, since it adds '?agent='; if that URL cannot be parsed as a URI,
     * it comes back with the agent parameter but no token.
     */
    public static String appendAuth(String url) {
        try {
            url = url + "?agent=" + HtmlTextExtractor.urlEncode(TingApi.userAgent);
            url = url + "&token=" + HtmlTextExtractor.urlEncode(getAuthHeader(new URI(url)));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String getRadioInfoUrl(String id) {
        String url = "http://www.x.example/webting/RadioInfo/%s?lang=%s&agent=%s&t=%s";
        String agent = HtmlTextExtractor.urlEncode(TingApi.userAgent);
        return String.format(url, id, JniApi.appcontext.getString(ResourceIds.language), agent, System.currentTimeMillis());
    }

    public static String fillPlaceholders(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return msg;
        }
        // The token and the {version} value, which is the user agent, are URL-encoded, while user
        // id and app key go in as stored.
        return msg.replace("{userid}", JniApi.getAppSetting("tool_auth_UserId")).replace("{token}", HtmlTextExtractor.urlEncode(JniApi.getAppSetting("tool_auth_AccessToken"))).replace("{appkey}", JniApi.appcontext.getString(ResourceIds.appKey)).replace("{version}", HtmlTextExtractor.urlEncode(TingApi.userAgent));
    }

    /**
     * True only when an active network exists and reports itself available; a null context gives
     * false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty input or any exception gives ACTION_NOT_Define, and a URL matching no rule gives
     * ACTION_CHANNEL_ChannelList.
     */
    public static synchronized ActionType parseAction(String host) {
        ActionType at = ActionType.ACTION_NOT_Define;
        try {
            if (TextUtils.isEmpty(host)) {
                return at;
            }
            if (host.startsWith("http://api.x.example/api/v4/ting/homepage")) {
                return ActionType.ACTION_MEDIA_HomePage;
            }
            if (host.startsWith("http://api.x.example/api/v3/channel/channelsync")) {
                return ActionType.ACTION_CHANNEL_ChannelSync;
            }
            if (host.startsWith("http://api.x.example/api/v4/ting/categories")) {
                return ActionType.ACTION_CHANNEL_CateList;
            }
            // Skip scheme and host, then split the path into segments
            String[] h = host.substring(21).split("/");
            if (h.length >= 3) {
                String apiName = h[2];
                if (apiName.equals("channel")) {
                    apiName = h[3];
                    if (apiName.equals("catelist")) {
                        return ActionType.ACTION_CHANNEL_CateList;
                    } else if (apiName.equals("channelsync")) {
                        return ActionType.ACTION_CHANNEL_ChannelSync;
                    } else if (apiName.equals("channellist")) {
                        return ActionType.ACTION_CHANNEL_ChannelList;
                    }
                } else if (apiName.equals("media")) {
                    apiName = h[3];
                    if (apiName.equals("list")) {
                        return ActionType.ACTION_MEDIA_ArticleList;
                    } else if (apiName.equals("homepage")) {
                        return ActionType.ACTION_MEDIA_HomePage;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ActionType.ACTION_NOT_Define;
        }
        return ActionType.ACTION_CHANNEL_ChannelList;
    }
}
