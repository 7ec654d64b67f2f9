/*
 * Fetches a translation: buildUrl makes the query URL, HttpUtil opens and reads it as UTF-8, and
 * parseTranslation extracts the translated text from the loosely formatted array reply.
 * parseTranslation tries parseJsonArray first and falls back to a fixed substring cut. The static
 * language fields are the defaults for the overloads that take none.
 */
package com.altatro.ting.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>Translator</code> class is used to translate the given text,
 * from the source language to the target.
 */
public final class Translator {
    static int timeout = 500 * 10;
    static String encoding = "iso-8859-1";
    static String contentType = "text/html";
    static String sourceLang = "zh-CN";
    static String targetLang = "en";
    static String defaultLang = "en";

    /**
     * If parseJsonArray gives null or an empty string, the text from index 4 to the next quote is
     * returned; a reply starting [[["hello" yields hello.
     */
    public static String parseTranslation(final String input) {
        String result = parseJsonArray(input);
        try {
            if(result != null) {
                if (result.length()>0) return result;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        result = input.substring(4,input.indexOf('"',4));
        return result;
    }

    public static String parseResponse(final String input){
        System.out.println(input);
        // Returns the text between the quote at index 12 and the next quote, so {"response":"abc"}
        // gives abc; text without that prefix gives null.
        if(!input.startsWith("{\"response\":")) return null;
        return input.substring(13, input.indexOf('"', 13));
    }

    public static String translate(String text) throws IOException {
        return fetchTranslation(text,sourceLang,targetLang);
    }
    /**
     * The targetLang parameter shadows the static field, so the given language is used while the
     * source stays the default.
     */
    public static String translate(String text, String targetLang) throws IOException {
        return fetchTranslation(text,sourceLang,targetLang);
    }

    public static String fetchTranslation(String text,String sourceLang,String targetLang) throws IOException{
        String url = buildUrl(text,sourceLang,targetLang);
        InputStream inputStream = HttpUtil.openStream(url);
        if(inputStream == null) return null;
        String result = HttpUtil.readString(inputStream,"UTF-8");
        return parseTranslation(result);
    }

    public static String buildUrl(String text) throws UnsupportedEncodingException {
        return buildUrl(text,sourceLang,targetLang);
    }

    /**
     * Only the text is URL-encoded; interface language is fixed to zh-CN and both language codes
     * go in as given.
     */
    public static String buildUrl(String text,String sourceLang,String targetLang) throws UnsupportedEncodingException {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://translate.google.cn/translate_a/t?client=t&text=");
        urlBuilder.append(URLEncoder.encode(text,"UTF-8"));
        urlBuilder.append("&hl=");
        urlBuilder.append("zh-CN");
        urlBuilder.append("&sl=");
        urlBuilder.append(sourceLang);
        urlBuilder.append("&tl=");
        urlBuilder.append(targetLang);
        urlBuilder.append("&ie=UTF-8&oe=UTF-8&multires=1&ssel=0&tsel=0&sc=1");
        return urlBuilder.toString();
    }

    public static String parseJsonArray(String jstext) {
        if(jstext == null) return null;
        // Fill empty array slots so the text parses as JSON
        jstext = jstext.replaceAll(",,", ",0,");
        // A second pass is needed because matches do not overlap: ,,, becomes ,0,, after the first
        // pass and ,0,0, after this one.
        jstext = jstext.replaceAll(",,", ",0,");
        String result = "";
        try {
            // Wrapping the text as the value of key bak lets JSONObject parse a top-level array.
            JSONObject jsonObj = new JSONObject("{bak:"+jstext+"}");
            JSONArray jsonArray = jsonObj.getJSONArray("bak");
            for (int i = 0; i < jsonArray.length(); i++) {
                Object tmpObj = jsonArray.get(i);
                System.out.println(tmpObj.toString());
            }
            jsonArray = (JSONArray)jsonArray.get(0);
            for (int i = 0; i < jsonArray.length(); i++) {
                Object tmpObj = jsonArray.get(i);
                // Each entry of the first inner array is cut from index 2 to the next quote, so
                // ["Hi","x"] contributes Hi, and the pieces are joined.
                result = result.concat(tmpObj.toString().substring(2,tmpObj.toString().indexOf('"',2)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }
}
