/*
 * Static helpers for the article reader: they scale and frame thumbnails, resolve and create files
 * under external storage, fill a TingArticleModel from its unpacked HTML and translation JSON, and
 * map a time in milliseconds to a sentence timestamp. parseArticleHtml, findSentenceIndex,
 * getSentenceAt and getTimestampAt read the same comma-separated "mm:ss.xx" list and convert its
 * entries with timeToMillis, so their indexes agree. addBorder does nothing until screenWidth is
 * set, and getExternalStoragePath caches its first answer in a static field. Other helpers pick
 * values out of URL strings, add auth settings to a URL, and write or read a small Gson meta JSON
 * keyed by the constants below.
 */
package com.altatro.ting.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.text.TextUtils;

import com.altatro.dict.util.HtmlTextExtractor;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.io.model.TingArticleModel;
import com.altatro.ting.io.model.TingChannelModel;
import com.altatro.ting.io.model.TranslationModel;
import com.altatro.ting.io.model.WordHintModel;
import com.altatro.ting.util.MediaCacheManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaUtility {
    public static final Logger LOGGER = Logger.getLogger(MediaUtility.class.toString());

    /**
     * Keys of the meta JSON written by buildMetaJson and read by parseMetaJson; TING_KEY and
     * DICT_KEY name the outer object, and the other keys name fields inside it.
     */
    public static final String DAILY_KEY = "daily";
    public static final String DICT_KEY = "dict";
    public static final String TING_KEY = "ting";
    public static final String ARTICLE_ID_KEY = "article_id";
    public static final String THUMBNAIL_URL_KEY = "thumbnail_url";
    public static final String ARTICLE_NAME_KEY = "article_name";
    public static final String CHANNEL_ID_KEY = "channel_id";
    public static final String CHANNEL_NAME_KEY = "channel_name";
    public static final String TIMESTAMP_KEY = "timestamp";
    public static final String WORD_KEY = "word";
    public static final String VERTICAL_POS_KEY = "vertical_pos";
    /**
     * Screen size in pixels. addBorder returns its input unchanged while screenWidth is 0, so this
     * must be set before any thumbnail is framed.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Numerators of the thumbnail size: width = 110 * screenWidth / 480 and height = 74 *
     * screenHeight / 800, truncated to int.
     */
    private static double baseWidthScale = 110;
    private static double baseHeightScale = 74;
    public static String cachedPath = null;
    public static List<?> cachedList = null;

    public static boolean initialized = false;
    /**
     * Null until getExternalStoragePath first runs; after that it holds the cached root path.
     */
    private static String externalStoragePath = null;

    private static final String TAG = "MediaUtility";
    /**
     * Writes each byte as two lowercase hex digits and upper-cases the whole string at the end, so
     * {0x0a, (byte) 0xff} gives "0AFF" and an empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            formatter.format("%02x", b);
        }
        return formatter.toString().toUpperCase();
    }

    /**
     * Scales bmp to the screen-derived size and returns a new bitmap 8 pixels larger in each
     * direction, with a 1-pixel frame, a white interior and the image drawn at (4, 4), which
     * leaves a 3-pixel white margin. Example: on a 480x800 screen the image becomes 110x74 and the
     * result is 118x82. A null bitmap, or a screenWidth of 0, returns the input unchanged.
     */
    public static Bitmap addBorder(Bitmap bmp) {
        if (null == bmp || 0 == screenWidth) {
            return bmp;
        }

        int newBitWidth = (int) (baseWidthScale * screenWidth / 480.0);
        int newBitHeight = (int) (baseHeightScale * screenHeight / 800.0);

        int oldWidth = bmp.getWidth();
        int oldHeight = bmp.getHeight();

        // Rescales only when a dimension differs, so an image that is already the target size is
        // drawn as it is.
        if (oldWidth != newBitWidth || oldHeight != newBitHeight) {
            bmp = Bitmap.createScaledBitmap(bmp, newBitWidth, newBitHeight, true);
        }
        int borderWidth = newBitWidth + 8;
        int borderHeight = newBitHeight + 8;
        Bitmap new_bmp = Bitmap.createBitmap(borderWidth, borderHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(new_bmp);
        // Sets every pixel one at a time: the outermost row and column on each side get 0x767E7E7E
        // and all other pixels get white.
        for (int i = 0; i < borderWidth; i++) {
            for (int j = 0; j < borderHeight; j++) {
                if (i == 0 || j == 0 || i == borderWidth - 1 || j == borderHeight - 1) {
                    new_bmp.setPixel(i, j, 0x767E7E7E);
                } else {
                    new_bmp.setPixel(i, j, 0xffffffff);
                }
            }
        }

        c.drawBitmap(bmp, 4f, 4f, null);
        c.save(Canvas.ALL_SAVE_FLAG);
        c.restore();
        return new_bmp;


    }

    /**
     * Resolves relativePath under the external storage root and creates each missing directory one
     * level at a time with mkdir. Example: "a/b/c.txt" creates root/a and root/a/b and returns
     * root/a/b/c.txt, and it also creates an empty c.txt when isAutoCreateFile is set. Returns
     * null when storage is not mounted writable, and a File with an empty path when relativePath
     * is null.
     */
    public static File getStorageFile(String relativePath, boolean isAutoCreateFile) {
        String exSdcard = Environment.getExternalStorageState();
        File file = null;
        if (relativePath == null) {
            return new File("");
        }
        if (Environment.MEDIA_MOUNTED.equals(exSdcard)
                && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(exSdcard)) {
            String[] paths = relativePath.split("/");
            int len = paths.length;
            File parentFile = new File(getExternalStoragePath());
            // With a single segment the file sits directly in the root; the last segment is always
            // taken as the file name.
            if (len > 1) {
                parentFile = new File(getExternalStoragePath() + File.separator + paths[0]);
                if (!parentFile.exists()) {
                    parentFile.mkdir();
                }
                for (int i = 1; i < len - 1; i++) {
                    parentFile = new File(parentFile + File.separator + paths[i]);
                    if (!parentFile.exists()) {
                        parentFile.mkdir();
                    }
                }
            }

            file = new File(parentFile.getAbsolutePath() +
                    File.separator + paths[len - 1]);
            // If createNewFile fails, the stack trace is printed and the File is still returned.
            if (isAutoCreateFile && !file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Reads the external storage directory once; later calls return the cached path.
     */
    public static String getExternalStoragePath() {
        if (externalStoragePath != null) {
            return externalStoragePath;
        }
        externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        return externalStoragePath;
    }


    /**
     * Parses model.translation as JSON only while wordhints is null or empty, so a model that was
     * already parsed is left alone. Word hints come from the first "items" field found under
     * "wordhints", and translation_lines comes from the "translation" array. If parsing fails, the
     * exception is dropped, and translation_lines keeps the empty list set at the start unless the
     * last step was reached.
     */
    public static void parseTranslation(TingArticleModel model) {
        if (!TextUtils.isEmpty(model.translation) &&
                (model.wordhints == null || model.wordhints.length == 0)) {
            try {
                model.translation_lines = new ArrayList<>();
                ObjectMapper mapper = TingApi.sharedInstance().jsonMapper;
                JsonNode rootNode = mapper.readTree(model.translation);
                JsonNode wordHintNode = rootNode.path("wordhints");
                JsonNode wordHints = wordHintNode.findPath("items");
                model.wordhints = mapper.treeToValue(wordHints, WordHintModel[].class);
                JsonNode translations = rootNode.path("translation");
                model.translation_lines = Arrays.asList(mapper.treeToValue(translations, TranslationModel[].class));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unzips the article by uuid, then takes its index HTML from MediaCacheManager and stores it
     * in model.html. It reads the sentence timestamps and their millisecond values, and collects
     * the text of each sentence span. At the end, any list or array field that is still null
     * becomes empty.
     */
    public static void parseArticleHtml(TingArticleModel model) {
        MediaCacheManager.unzipArticle(model.uuid);
        String articleHtml = MediaCacheManager.readAndDeleteIndexHtml();
        model.html = articleHtml;
        // Works in two passes: first it takes the text after the time-range marker up to "/>",
        // then the quoted value inside it. For example, value="00:01.50,00:04.20" yields
        // "00:01.50,00:04.20".
        String timestampStr = HtmlTextExtractor.extractBetween(articleHtml, "J_CIKU_sentence_time_range\"", "/>");
        timestampStr = HtmlTextExtractor.extractBetween(timestampStr, "value=\"", "\"");

        model.timestamps = timestampStr.split(",");
        model.timestamps_millisecond = new ArrayList<>();
        for (int i = 0; i < model.timestamps.length; i++) {
            model.timestamps_millisecond.add(timeToMillis(model.timestamps[i]));
        }
        model.sentences = new ArrayList<String>();
        // Removes <d> and <w> tags so that the captured sentence text holds only plain words.
        articleHtml = articleHtml.replace("<d>", "").replace("</d>", "").replace("<w>", "").replace("</w>", "");
        // Matches only spans whose attributes come in exactly this order, each separated by one
        // whitespace character (case-insensitive). Group 4 is the sentence text, and empty
        // sentences are skipped.
        Pattern pattern = Pattern.compile("(?i)<span\\sclass=\"sentence\"\\sid=\"(.*?)\"\\sdata-startTime=\"(.*?)\"\\sdata-endTime=\"(.*?)\">(.*?)</span>");
        Matcher matcher = pattern.matcher(articleHtml);
        while (matcher.find()) {
            String en = matcher.group(4);
            if(!TextUtils.isEmpty(en)) {
                model.sentences.add(en);
            }
        }

        if (model.timestamps == null) {
            model.timestamps = new String[0];
        }
        if (model.timestamps_millisecond == null) {
            model.timestamps_millisecond = new ArrayList<>();
        }
        if (model.translation_lines == null) {
            model.translation_lines = new ArrayList<>();
        }
        if (model.wordhints == null) {
            model.wordhints = new WordHintModel[0];
        }
    }

    // Converts "mm:ss.xx" or "hh:mm:ss.xx" (xx in hundredths of a second) to milliseconds
    public static int timeToMillis(String time) {
        int millis = 0;
        // A missing fraction becomes ".00", so "01:05" is read as 01:05.00, which is 65000 ms.
        if (!time.contains(".")) {
            time = time + ".00";
        }
        String[] secondsParts = time.split("\\.");
        String[] clockFields = secondsParts[0].split(":");
        // Any other number of colon-separated fields returns 0, and a non-numeric field throws
        // NumberFormatException.
        if (clockFields.length == 2) { //mm:ss.xx
            millis = Integer.parseInt(clockFields[0]) * 60;
            millis += Integer.parseInt(clockFields[1]);
            millis *= 1000;
            // The fraction counts hundredths: "01:05.25" gives (1*60+5)*1000 + 25*10 = 65250. A
            // one-digit fraction is still multiplied by 10, so ".5" adds 50.
            millis += Integer.parseInt(secondsParts[1]) * 10;
        } else if (clockFields.length == 3) { //hh:mm:ss.xx
            millis = Integer.parseInt(clockFields[0]) * 60 * 60;
            millis += Integer.parseInt(clockFields[1]) * 60;
            millis += Integer.parseInt(clockFields[2]);
            millis *= 1000;
            millis += Integer.parseInt(secondsParts[1]) * 10;
        }
        return millis;
    }

    /**
     * Returns the entry just before the first timestamp that is at or after millisecond. Example:
     * for "00:00.00,00:02.00,00:05.00" and 3000, index 2 is the first match, so the result is
     * "00:02.00". A time exactly equal to an entry maps to the entry before it, any time up to the
     * first entry gives the first entry, a time past the last entry gives the last entry, and null
     * gives "".
     */
    public static String getSentenceAt(int millisecond, String timestamps) {
        if (timestamps != null) {
            String[] timeStrings = timestamps.split("\\,");
            for (int i = 0; i < timeStrings.length; i++) {
                String timeString = timeStrings[i];
                if (millisecond <= timeToMillis(timeString)) {
                    return (i - 1 >= 0) ? timeStrings[i - 1] : timeString;
                }
            }

            return timeStrings[timeStrings.length - 1];
        }
        return "";
    }

    /**
     * Runs the same search as getSentenceAt but returns the index: with that list, 3000 gives 1, 0
     * gives 0 and 6000 gives 2. Null gives 0.
     */
    public static int findSentenceIndex(int millisecond, String timestamps) {
        if (timestamps != null) {
            String[] timeStrings = timestamps.split("\\,");
            for (int i = 0; i < timeStrings.length; i++) {
                String timeString = timeStrings[i];
                if (millisecond <= timeToMillis(timeString)) {
                    return (i - 1 >= 0) ? (i - 1) : 0;
                }
            }
            return timeStrings.length - 1;

        }
        return 0;
    }

    /**
     * Returns the entry at index in milliseconds; an index past the end is clamped to the last
     * entry. A negative index throws inside the try, so after the trace is printed it returns 0,
     * as it does for null.
     */
    public static int getTimestampAt(int index, String timestamps) {
        if (timestamps != null) {
            try {
                String[] timeStrings = timestamps.split("\\,");
                if(index > timeStrings.length - 1) { // past the end: use the last timestamp
                    return timeToMillis(timeStrings[timeStrings.length - 1]);
                } else {
                    String timeString = timeStrings[index];
                    return timeToMillis(timeString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Returns the last raw entry of the comma list without converting it, or null for null input.
     */
    public static String getLastTimestamp(String timestamps) {
        if (timestamps != null) {
            try {
                String[] timeStrings = timestamps.split("\\,");
                String timeString = timeStrings[timeStrings.length - 1];
                return timeString;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the URL-decoded text between the first '=' and the first '&': "x?q=a%20b&n=1" gives
     * "a b". Returns null if either character is missing or '&' comes first.
     */
    public static String extractFirstParam(String url) {
        String result = null;
        if (url != null) {
            int a = url.indexOf("=");
            int b = url.indexOf("&");
            if ((a != -1) && (b != -1)) {
                if (b > a) {
                    result = url.substring(a + 1, b);
                    return URLDecoder.decode(result);
                }
            }
        }
        return result;
    }


    /**
     * Takes everything after the first '=' as the target and appends userid, token and t (the
     * current epoch milliseconds) as a new query. In the token, '/' becomes '|' and '+' becomes
     * '@'. With no '=', indexOf returns -1 and the whole URL is used as the target.
     */
    public static String appendUserAuth(String url) {
        String result = null;
        if (url != null) {
            int a = url.indexOf("=");
            final String userId = JniApi.getAppSetting("tool_auth_UserId");
            result = url.substring(a + 1, url.length()) + "?userid=" + userId + "&token=" +
                    JniApi.getAppSetting("tool_auth_AccessToken").replaceAll("/", "|").replaceAll("\\+", "@") + "&t=" + (System.currentTimeMillis());
            return result;
        }
        return null;
    }

    /**
     * Reads x between "x=" and "&y"; any other parameterName reads y between "y=" and "&h". So
     * "...x=12&y=34&h=5" gives "12" for x and "34" for y. Returns null if the markers are missing
     * or out of order.
     */
    public static String extractCoordinate(String url, String parmeterName) {
        String result = null;
        if (url != null) {
            if ("x".equalsIgnoreCase(parmeterName)) {
                int a = url.indexOf("x=");
                int b = url.indexOf("&y");
                if ((a != -1) && (b != -1)) {
                    if (b > a) {
                        return url.substring(a + 2, b);
                    }
                }
            } else {
                int a = url.indexOf("y=");
                int b = url.indexOf("&h");
                if ((a != -1) && (b != -1)) {
                    if (b > a) {
                        return url.substring(a + 2, b);
                    }
                }

            }
        }
        return result;
    }

    /**
     * Moves the element at position to the front, shifting earlier elements back by one: [a,b,c]
     * with position 2 becomes [c,a,b]. Position 0 changes nothing, and an out-of-range position
     * throws.
     */
    public static void moveToFront(List list, int position) {
        if (position != 0) {
            Object item = list.get(position);
            list.remove(position);
            list.add(0, item);
        }
    }


    /**
     * Formats the time within the hour as mm:ss and drops whole hours: 3725000 ms (1 h 2 min 5 s)
     * gives "02:05".
     */
    public static String formatDuration(long millis) {
        StringBuilder sb = new StringBuilder();
        long minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (millis % (1000 * 60 * 60) % (1000 * 60)) / 1000;
        sb.append(String.format("%02d", minutes)).append(":")
                .append(String.format("%02d", seconds));
        return sb.toString();
    }

    /**
     * Builds pretty-printed JSON shaped as {"ting": {...}} with the article's id, name and
     * thumbnail, the channel id taken from the article's parent_uuid, the channel name ("unKnown"
     * when no channel is given) and the timestamp. Returns null for a null article or if Gson
     * fails.
     */
    public static String buildMetaJson(TingArticleModel tingArticleModel, TingChannelModel tingChannelModel, final String timestamp) {
        String json = null;
        if (tingArticleModel != null) {
            try {
                HashMap data = new HashMap();
                HashMap tingMeta = new HashMap();
                tingMeta.put(ARTICLE_ID_KEY, tingArticleModel.uuid);
                tingMeta.put(ARTICLE_NAME_KEY, tingArticleModel.title);
                tingMeta.put(THUMBNAIL_URL_KEY, tingArticleModel.image_url_thumbnail);
                tingMeta.put(CHANNEL_ID_KEY, tingArticleModel.parent_uuid);
                tingMeta.put(CHANNEL_NAME_KEY, tingChannelModel != null ? tingChannelModel.title : "unKnown");
                tingMeta.put(TIMESTAMP_KEY, timestamp);
                data.put(TING_KEY, tingMeta);
                com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
                gsonBuilder.setPrettyPrinting();
                json = gsonBuilder.create().toJson(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    /**
     * Reads JSON as a map from each outer key to an inner map, the shape buildMetaJson writes, and
     * returns the whole parsed map whichever key is present. Returns null for empty input or when
     * parsing throws.
     */
    public static HashMap parseMetaJson(String jsonString) {
        try {
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }
            com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
            gsonBuilder.setPrettyPrinting();

            HashMap metaJsonHashMap = gsonBuilder.create().fromJson(jsonString, new com.google.gson.reflect.TypeToken<HashMap<String, HashMap>>() {}.getType());
            if (metaJsonHashMap.containsKey(MediaUtility.TING_KEY)) {
                HashMap weeklyJson = (HashMap) metaJsonHashMap.get(MediaUtility.TING_KEY);
                String log = "parserSentenceMetaJson: "
                        + " article_id: " + weeklyJson.get(MediaUtility.ARTICLE_ID_KEY)
                        + " thumbnail_url: " + weeklyJson.get(MediaUtility.THUMBNAIL_URL_KEY)
                        + " article_name: " + weeklyJson.get(MediaUtility.ARTICLE_NAME_KEY)
                        + " channel_id: " + weeklyJson.get(MediaUtility.CHANNEL_ID_KEY)
                        + " channel_name: " + weeklyJson.get(MediaUtility.CHANNEL_NAME_KEY)
                        + " timestamp: " + weeklyJson.get(MediaUtility.TIMESTAMP_KEY);
            } else if (metaJsonHashMap.containsKey(MediaUtility.DICT_KEY)) {
                HashMap dictJson = (HashMap) metaJsonHashMap.get(MediaUtility.DICT_KEY);
                String log = "parserSentenceMetaJson: "
                        + " word : " + dictJson.get(MediaUtility.WORD_KEY)
                        + " position: " + dictJson.get(MediaUtility.VERTICAL_POS_KEY);
            }
            return metaJsonHashMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True when content has at least three space characters anywhere, as in "a b c d". Tabs and
     * other whitespace do not count, and null or empty input gives false.
     */
    public static boolean hasThreeSpaces(String content) {
        if (!TextUtils.isEmpty(content)) {
            int charCount = 0;
            for (int i = 0; i < content.length(); i++) {
                char singlChar = content.charAt(i);
                if (singlChar == ' ') {
                    charCount++;
                }
            }
            if (charCount >= 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits "k1=v1&k2=v2" into a map without URL-decoding. A pair without '=' or with an empty
     * value throws inside the try, so the whole result is null, as it is for null input. For a
     * value containing '=', only the part before it is kept, and a repeated key overwrites the
     * earlier value.
     */
    public static HashMap<String, String> parseQueryString(String inputString) {
        HashMap<String, String> resultMap = null;
        try {
            String[] tmpStrs = inputString.split("&");
            resultMap = new HashMap<String, String>();
            for (String tmp : tmpStrs) {
                String[] keyValue = tmp.split("=");
                resultMap.put(keyValue[0], keyValue[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultMap = null;
        }
        return resultMap;
    }

    /**
     * Runs a linear search by uuid and returns the first matching index, or -1 if none matches or
     * currentArticle is null. The parameter shadows the static cachedList field.
     */
    public static int indexOfArticle(List<TingArticleModel> cachedList, TingArticleModel currentArticle) {
        if(currentArticle != null) {
            for (int i = 0; i < cachedList.size(); i++) {
                TingArticleModel tmpArticle = cachedList.get(i);
                if (currentArticle.uuid.equals(tmpArticle.uuid)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
