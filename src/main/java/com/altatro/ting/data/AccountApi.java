/*
 * Wraps the dictionary service's account endpoints and the Weibo and QQ sign-in exchanges, and
 * stores the returned identity through JniApi app settings. Requests go out either through
 * HttpURLConnection (postJson, fetchText) or through Apache HttpClient (postForm, checkIn,
 * uploadAvatar). Each of these except postForm carries the same User-Agent and an Authorization
 * value from ApiUrlUtil. postJson and fetchText pass through checkResponse, which turns any
 * non-2xx status into an exception whose message holds the numeric code. Most callers then search
 * that message for a code to choose an int result. Successful login, account and profile replies
 * all end in saveLoginInfo.
 */
package com.altatro.ting.data;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.altatro.dict.util.LenientSslSocketFactory;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.R;
import com.altatro.ting.io.model.LoginResponse;
import com.altatro.ting.util.AppUiUtils;
import com.altatro.ting.util.AuthException;
import com.altatro.ting.util.ApiUrlUtil;
import com.altatro.ting.util.ErrorResponse;
import com.altatro.ting.util.ResponseException;
import com.altatro.ting.util.DateUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountApi {
    /**
     * Used only to read string resources and the content resolver for the Android ID.
     */
    private final Context context;
    /**
     * Built once per instance and sent under two header names on every request that sets headers.
     */
    private final String userAgent;

    public AccountApi(final Context context) {
        this.context = context;
        // The Android ID is the third format argument, so the same value appears in every request
        // this instance makes.
        final String androidId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String androidTingUserAgent = context.getString(R.string.androidtingserviceagent);
        userAgent = String.format(androidTingUserAgent,
                context.getString(R.string.dicagent), AppUiUtils.getAppVersionName(context), androidId);
    }

    /**
     * Returns 1 when the account is created, 2 when the error message contains "409" and 0 for any
     * other failure. A stored-settings parse failure still returns 1, because saveLoginInfo
     * swallows its own errors.
     */
    public final int createAccount(final String userName, final String password) {
        int ret = 1;
        String form = null;
        try {
            form = String.format("username=%s&password=%s",
                    URLEncoder.encode(userName, "UTF-8"), URLEncoder.encode(password, "UTF-8"));
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            saveLoginInfo(postJson("https://api.dictservice.example/api/v2/auth/newaccount", form,
                    "application/x-www-form-urlencoded", true));
        } catch (final Exception e) {
            // checkResponse builds messages like "Error response 409 ... for <url>", so a 409
            // reply leads here to 2.
            if (e.getMessage().contains("409"))
                ret = 2;
            else
                ret = 0;
        }
        return ret;
    }

    /**
     * Returns the reply body with its lines joined, or null if the request throws. The email is
     * URL-encoded into the last path segment.
     */
    public final String resetPassword(final String email) {
        String u = null;
        try {
            u = String.format("https://api.dictservice.example/api/v2/auth/ResetPassword/%s",
                    URLEncoder.encode(email, "UTF-8"));
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            return fetchText(u);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as createAccount against the authorize endpoint: 1 on success, 3 when the error
     * message contains "401", otherwise 0.
     */
    public final int login(final String userName, final String password) {
        int ret = 1;
        String form = null;
        try {
            form = String.format("username=%s&password=%s",
                    URLEncoder.encode(userName, "UTF-8"), URLEncoder.encode(password, "UTF-8"));
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            saveLoginInfo(postJson("https://api.dictservice.example/api/v2/auth/authorize", form,
                    "application/x-www-form-urlencoded", true));
        } catch (final Exception e) {
            // A 401 whose server message contains "auth" raises AuthException instead of
            // ResponseException, but its text still starts "Error response 401", so it also maps
            // to 3.
            if (e.getMessage().contains("401"))
                ret = 3;
            else
                ret = 0;
        }
        return ret;
    }

    /**
     * Trades the Weibo authorization code for an access token and uid, then logs in to the service
     * with them as an open-id pair. Returns false if the token exchange yields null or the open-id
     * login fails.
     */
    public final boolean loginWithWeibo(final String code) {
        final List<NameValuePair> nameValuePairArrayList = new ArrayList<NameValuePair>();
        nameValuePairArrayList.add(new BasicNameValuePair("code", code));
        // Client id and secret are fetched per call by service key and provider name "sina".
        nameValuePairArrayList.add(new BasicNameValuePair("client_id", JniApi.getApiKey(context.getString(R.string.key_service), "sina")));
        nameValuePairArrayList.add(new BasicNameValuePair("client_secret", JniApi.getApiSecret(context.getString(R.string.key_service), "sina")));
        nameValuePairArrayList.add(new BasicNameValuePair("redirect_uri", context.getString(R.string.weiboredirecturl)));

        final String r = postForm("https://api.weibo.com/oauth2/access_token", nameValuePairArrayList);
        if (r != null) {
            final Gson gs = new Gson();
            // Only access_token and uid are read; if either is absent, null goes into the open-id
            // JSON.
            HashMap<String, String> j = gs.fromJson(r, HashMap.class);
            if (loginWithOpenId(buildOpenIdJson(j.get("access_token"), j.get("uid"), "weibo")))
                return true;
            return false;
        }
        return false;
    }

    /**
     * Posts a URL-encoded form without the User-Agent or Authorization headers. Returns the body
     * only on status 200 and null on any other status or exception.
     */
    static public String postForm(final String u, final List<NameValuePair> nameValuePairArrayList) {
        try {
            org.apache.http.client.HttpClient httpclient;
            // The check is a case-insensitive substring test. An https URL gets the client from
            // LenientSslSocketFactory, and anything else gets a DefaultHttpClient.
            if (u.toLowerCase().contains("https://"))
                httpclient = LenientSslSocketFactory.createHttpClient();
            else
                httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(u);
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairArrayList));
            HttpResponse response = httpclient.execute(httppost);
            InputStream is = response.getEntity().getContent();
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            StringBuilder str = new StringBuilder();
            String line = null;
            // Lines are appended without separators, so a multi-line body comes back as one line.
            while ((line = in.readLine()) != null) {
                str.append(line);
            }
            in.close();
            if (response.getStatusLine().getStatusCode() == 200) {
                return str.toString();
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs the two-step QQ flow. First it exchanges the code for a token from a form-encoded
     * reply, then it reads the openid from a second reply. Any missing marker returns false.
     */
    public final boolean loginWithQq(final String code) throws IOException {
        final String u = String.format("https://graph.qq.com/oauth2.0/token?grant_type=authorization_code&client_id=%s&client_secret=%s&code=%s&state=eudic&redirect_uri=http%%3A%%2F%%2Fwww.dictservice.example",
                JniApi.getApiKey(context.getString(R.string.key_service), "qq"), 
                JniApi.getApiSecret(context.getString(R.string.key_service), "qq"), code);
        final String r = fetchText(u);
        if (r != null) {
            final int start = r.indexOf("access_token=");
            if (start < 0)
                return false;
            final int pos = start + "access_token=".length();
            final int end = r.indexOf('&', pos);
            // For a reply "access_token=ABC&expires_in=60", pos points just past "=" and end at
            // '&', giving "ABC". With no '&', the rest of the string is taken.
            final String token = end < 0 ? r.substring(pos) : r.substring(pos, end);
            final String r2 = fetchText(String.format("https://graph.qq.com/oauth2.0/me?access_token=%s", token));
            if (r2 != null) {
                // Searches the raw text for openid":" and takes everything up to the next double
                // quote. For a reply containing {"openid":"XYZ"} this yields XYZ.
                final int start2 = r2.indexOf("openid\":\"");
                if (start2 < 0)
                    return false;
                final int pos2 = start2 + "openid\":\"".length();
                final int end2 = r2.indexOf('"', pos2);
                if (end2 < 0)
                    return false;
                final String openid = r2.substring(pos2, end2);
                if (loginWithOpenId(buildOpenIdJson(token, openid, "qq")))
                    return true;
            }
        }
        return false;
    }

    /**
     * Produces a JSON object with keys openid_accesstoken, openid_type and openid. A JSONException
     * is rethrown unchecked, so callers need no catch.
     */
    public static String buildOpenIdJson(final String token, final String openid, final String type) {
        final JSONObject openIdObj = new JSONObject();
        try {
            openIdObj.put("openid_accesstoken", token);
            openIdObj.put("openid_type", type);
            openIdObj.put("openid", openid);
        } catch (final JSONException e) {
            throw sneakyThrow(e);
        }

        return openIdObj.toString();
    }

    /**
     * Any exception, from HTTP or from the post, is printed and reported as false. saveLoginInfo's
     * own parse errors never reach here.
     */
    public final boolean loginWithOpenId(final String openIdObj) {
        try {
            final String r = postJson("https://api.dictservice.example/api/v2/auth/LoginAccountWithOpenId", openIdObj, "application/json", true);
            saveLoginInfo(r);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Open-id login of a third-party account, answered with login's codes: 1 logged in, 0 failed.
     */
    public final Integer loginByThirdParty(final String type, final String openid, final String token) {
        return loginWithOpenId(buildOpenIdJson(token, openid, type)) ? 1 : 0;
    }

    /**
     * Header order matters: request properties must be set before connect(), and the body is
     * written only after connect(). The reply is read only if checkResponse finds a 2xx status.
     */
    private String postJson(final String u, final String jsonContent, final String contentType, final boolean asHeader)
            throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
        c.setRequestProperty("User-Agent", userAgent);
        c.setRequestProperty("EudicUserAgent", userAgent);
        if (contentType != null)
            c.setRequestProperty("Content-Type", contentType);
        String auth = null;
        try {
            // If the URL is not a valid URI, auth stays null and that null is still passed as the
            // Authorization value.
            auth = ApiUrlUtil.getAuthHeader(new URI(u));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        c.setRequestProperty("Authorization", auth);

        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.connect();
        if (jsonContent != null) {
            final OutputStream os = c.getOutputStream();
            // The string is encoded with the platform default charset.
            os.write(jsonContent.getBytes());
            os.flush();
            os.close();
        }

        checkResponse(c);
        final InputStream res = c.getInputStream();
        return readStream(res);
    }

    /**
     * Tries a generic map parse first, with profile fields under a nested "profile" map. If that
     * throws, for example because "profile" is missing, it falls back to the LoginResponse model.
     * Failures of both are only printed.
     */
    private static void saveLoginInfo(final String r) {
        final Gson gs = new Gson();
        try {
            HashMap<String, Object> j = gs.fromJson(r, HashMap.class);
            // String.valueOf turns a missing key into the text "null", which is stored as-is.
            JniApi.setAppSetting("tool_auth_UserId", String.valueOf(j.get("userid")));
            JniApi.setAppSetting("tool_auth_AccessToken", String.valueOf(j.get("token")));
            JniApi.setAppSetting("tool_auth_UserName", String.valueOf(j.get("username")));
            JniApi.setAppSetting("tool_auth_OpenIdType", String.valueOf(j.get("openid_type")));
            JniApi.setAppSetting("tool_auth_profile_nickname", String.valueOf(((HashMap<String, Object>)j.get("profile")).get("nickname")));
            JniApi.setAppSetting("tool_auth_profile_email", String.valueOf(((HashMap<String, Object>)j.get("profile")).get("email")));
            JniApi.setAppSetting("tool_auth_profile_gender", String.valueOf(((HashMap<String, Object>)j.get("profile")).get("gender")));
        } catch (Exception e) {
            try {
                // The fallback does not write tool_auth_OpenIdType, so a value from an earlier
                // login stays in place.
                final LoginResponse re = gs.fromJson(r, LoginResponse.class);
                JniApi.setAppSetting("tool_auth_UserId", re.getUserid());
                JniApi.setAppSetting("tool_auth_AccessToken", re.getToken());
                JniApi.setAppSetting("tool_auth_UserName", re.getUsername());
                JniApi.setAppSetting("tool_auth_profile_nickname", re.getNickname());
                JniApi.setAppSetting("tool_auth_profile_email", re.getEmail());
                JniApi.setAppSetting("tool_auth_profile_gender", re.getGender());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Deprecated
    public final int checkIn() {
        int ret = 1;
        try {
            final HttpClient httpclient = new DefaultHttpClient();
            final HttpPost httppost = createPost("https://api.dictservice.example/api/v3/user/checkin");
            // The body is the literal text {timezone:<zone name>} with an unquoted key, sent with
            // StringEntity's default content type.
            httppost.setEntity(new StringEntity(String.format("{timezone:%s}", DateUtils.getTimeZoneName())));
            final HttpResponse response = httpclient.execute(httppost);
            if (response.getStatusLine().getStatusCode() != 200) {
                if (response.getStatusLine().getStatusCode() == 409)
                    ret = 2;
                else
                    ret = 0;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            ret = 0;
        }
        return ret;
    }
    
    /**
     * Returns 1 on success, -1 when the error text contains "304" and 0 otherwise. Because 304 is
     * outside 200–299, checkResponse throws for it and the message carries the code.
     */
    public final int updateNickname(final String nickname) {
        int ret = 1;
        try {
            final JSONObject nicknameObj = new JSONObject();
            nicknameObj.put("nickname", nickname);
            // The stored email is sent with the new nickname. If no email is stored, this is
            // whatever getAppSetting returns.
            nicknameObj.put("email", JniApi.getAppSetting("tool_auth_profile_email"));

            postJson("https://api.dictservice.example/api/v3/user/nickname", nicknameObj.toString(), "application/json", true);
        } catch (JSONException e) {
            e.printStackTrace();
            ret = 0;
        } catch (Exception e) {
            // The 404 branch and the final else both give 0; only the 304 case differs.
            if (e.getMessage().contains("404"))
                ret = 0;
            else if (e.getMessage().contains("304"))
                ret = -1;
            else 
                ret = 0;
        }
        return ret;
    }
    
    /**
     * Always returns 0. An empty or null body is skipped, and a non-empty profile reply overwrites
     * the stored login fields through saveLoginInfo.
     */
    public final int fetchProfile() {
        try {
            String result =  fetchText("https://api.dictservice.example/api/v3/user/profile");
            if (!TextUtils.isEmpty(result))
                saveLoginInfo(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
    
    /**
     * Returns true only on status 201. A null or missing file still sends a multipart request with
     * no parts.
     */
    public final boolean uploadAvatar(File file) {
        try {
            final HttpClient httpclient = new DefaultHttpClient();
            final HttpPost httppost = createPost("https://api.dictservice.example/api/v3/user/avatar");
            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            if (file != null && file.exists())
                multipartEntity.addPart("FileBody", new FileBody(file));
            httppost.setEntity(multipartEntity);
            final HttpResponse response = httpclient.execute(httppost);

            // The reply body is read to the end before the status is checked.
            final InputStream is = response.getEntity().getContent();
            final BufferedReader in = new BufferedReader(new InputStreamReader(is));
            final StringBuilder str = new StringBuilder();
            String line = null;
            while ((line = in.readLine()) != null) {
                str.append(line);
            }
            in.close();

            if (response.getStatusLine().getStatusCode() == 201) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses setHeader, which replaces existing values, while createPost uses addHeader, which
     * appends. On a fresh request both give one value per name.
     */
    private HttpGet createGet(final String u) {
        final HttpGet get = new HttpGet(u);
        get.setHeader("User-Agent", userAgent);
        get.setHeader("EudicUserAgent", userAgent);
        String auth = null;
        try {
            auth = ApiUrlUtil.getAuthHeader(new URI(u));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        get.setHeader("Authorization", auth);
        return get;
    }

    private HttpPost createPost(final String u) {
        final HttpPost post = new HttpPost(u);
        post.addHeader("User-Agent", userAgent);
        post.addHeader("EudicUserAgent", userAgent);
        String auth = null;
        try {
            auth = ApiUrlUtil.getAuthHeader(new URI(u));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        post.addHeader("Authorization", auth);
        return post;
    }

    /**
     * The GET twin of postJson. It throws from checkResponse on non-2xx and otherwise returns the
     * joined body lines.
     */
    private String fetchText(final String u) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
        c.setRequestProperty("User-Agent", userAgent);
        c.setRequestProperty("EudicUserAgent", userAgent);
        String auth = null;
        try {
            auth = ApiUrlUtil.getAuthHeader(new URI(u));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        c.setRequestProperty("Authorization", auth);

        c.setRequestMethod("GET");
        c.connect();

        checkResponse(c);
        final InputStream res = c.getInputStream();
        return readStream(res);
    }

    /**
     * Does not close the stream, and drops line breaks: "a\nb" becomes "ab".
     */
    private static String readStream(InputStream res) throws IOException {
        final BufferedReader in = new BufferedReader(new InputStreamReader(res));
        final StringBuilder str = new StringBuilder();
        String line = null;
        while ((line = in.readLine()) != null) {
            str.append(line);
        }
        return str.toString();
    }

    /**
     * Throws on any status outside 200–299 and returns normally otherwise.
     */
    private static void checkResponse(final HttpURLConnection c) throws IOException {
        int code = 0;
        try {
            // If reading the status throws, code stays 0 and falls through to the error path,
            // producing "Error response 0 ...".
            code = c.getResponseCode();
        } catch (IOException e) {
        }

        if (code >= 200 && code < 300) {
            return;
        }

        String msg = null;
        try {
            // The error body is parsed as ErrorResponse, and its data.message is used when
            // present. A null error stream, bad JSON or missing data all leave msg null.
            String response = readStream(c.getErrorStream());
            final Gson gs = new Gson();
            msg = gs.fromJson(response, ErrorResponse.class).data.message;
        } catch (Exception e) {
        }
        String s = "Error response " + code + " " + c.getResponseMessage() + (msg == null ? "" : ": " + msg) + " for "
                + c.getURL();
        // The match is a case-insensitive substring, so a message such as "Unauthorized" also
        // selects AuthException.
        if (msg != null && msg.toLowerCase().contains("auth")) {
            throw new AuthException(s);
        }
        throw new ResponseException(s);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // Type erasure makes this cast a no-op at runtime, so the original checked exception
        // propagates unchanged. The RuntimeException return type lets callers write throw
        // sneakyThrow(e) so the compiler sees the path end.
        throw (T) thrown;
    }
}
