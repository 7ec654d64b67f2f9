/*
 * Describes one lookup result or list entry: the word, where its record lives (RecordId, LibID,
 * RecordType), a display Tag and view state such as scroll position. It is Parcelable through
 * DBIndexCreator and, as an ExplainItem, supplies a title, explanation, type and key. Records with
 * a non-negative RecordType take their own branch in getTitle, getType and uniqueKey, and also in
 * getExp when lookup is enabled.
 */
package com.altatro.dict;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.altatro.dict.ui.widget.ExplainItem;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.R;

public class DBIndex implements Parcelable, ExplainItem {
    /**
     * Tag values are all negative, and getType reports DBIDX_TAG_Cg_Line for any record where isCg
     * holds, whatever Tag contains.
     */
    public static final int DBIDX_TAG_LocalNotFound = -8;
    public static final int DBIDX_TAG_CgSuggestion = -9;
    public static final int DBIDX_TAG_WordSuggestion = -10;
    public static final int DBIDX_TAG_FullText = -11;
    public static final int DBIDX_TAG_WordInStudylist = -12;
    public static final int DBIDX_TAG_WordInHistorylist = -13;
    public static final int DBIDX_TAG_Cg_Line = -14;

    public static final int Record_TYPE_PHRASE_ID = -9998;  // 词组
    public static final int Record_TYPE_Translation = -9992;
    public static final int Record_TYPE_ONLINEWIKI_ID = -9990;
    public static final int Record_TYPE_CONJUGAISON_ID = 0;
    public static final int Record_TYPE_DIC_ID = -9999;
    public static final int Record_TYPE_ONLINEDIC_ID = -99999;
    public static final int Record_TYPE_CUSTOMDIC_ID = -999;

    public String word;
    public String description;
    public int RecordId;
    public int LibID;
    public int RecordType;
    public boolean lazyLoad;
    public String anchorPos;
    public int Tag;
    public int scrollPosY;

    public String olnRecordId;
    public int olnCgformidx;

    public boolean skipHistory;
    public static final Creator<DBIndex> CREATOR = new DBIndexCreator();
    public static final String IntentExtraName = "idx";

    /**
     * Defaults RecordType to Record_TYPE_DIC_ID (-9999), so a new index does not pass isCg.
     */
    public DBIndex() {
        skipHistory = false;
        RecordType = Record_TYPE_DIC_ID;
    }

    /**
     * Reads fields in the order writeToParcel writes them, and booleans travel as ints where 1
     * means true; anchorPos is not carried and stays null.
     */
    DBIndex( Parcel parcel ) {
        word = parcel.readString();
        description = parcel.readString();
        RecordId = parcel.readInt();
        LibID = parcel.readInt();
        RecordType = parcel.readInt();
        Tag = parcel.readInt();
        lazyLoad = ( parcel.readInt() == 1 );
        skipHistory = ( parcel.readInt() == 1 );
        scrollPosY = parcel.readInt();
        olnRecordId = parcel.readString();
        olnCgformidx = parcel.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel( Parcel parcel, int flags ) {
        parcel.writeString( word );
        parcel.writeString( description );
        parcel.writeInt( RecordId );
        parcel.writeInt( LibID );
        parcel.writeInt( RecordType );
        parcel.writeInt( Tag );
        parcel.writeInt( lazyLoad ? 1 : 0 );
        parcel.writeInt( skipHistory ? 1 : 0 );
        parcel.writeInt( scrollPosY );
        parcel.writeString( olnRecordId );
        parcel.writeInt( olnCgformidx );
    }

    public boolean isSection() {
        return false;
    }

    /**
     * With lookup enabled, isCg records format R.string.cgRecord with the word and
     * getCgOrgVerb(RecordId), while others use getFastExplainText(word). Otherwise the stored
     * description is trimmed, and a null or empty one gives "".
     */
    public String getExp() {
        if ( DictionaryManager.isLookupEnabled() ) {
            if ( isCg() ) {
                String s = DictionaryManager.getCgOrgVerb( RecordId );
                return String.format( JniApi.appcontext.getString( R.string.cgRecord ), word, s );
            }
            return DictionaryManager.getFastExplainText( word );
        }
        return ( TextUtils.isEmpty( description ) ? "" : description.trim() );
    }

    /**
     * Every Record_TYPE constant except Record_TYPE_CONJUGAISON_ID (0) is negative, so only that
     * value and positive types return true.
     */
    public boolean isCg() {
        return RecordType >= 0;
    }

    /**
     * olnCgformidx counts from zero but is shown from one, so 2 is titled with index 3, while 0
     * uses the plain cg_origin format. Suggestion and not-found tags and translation records get a
     * resource prefix before the word.
     */
    public String getTitle() {
        if ( isCg() ) {
            if ( olnCgformidx > 0 ) {
                return String.format( JniApi.appcontext.getString( R.string.cg_origin_with_index ), word, olnCgformidx + 1 );
            }
            return String.format( JniApi.appcontext.getString( R.string.cg_origin ), word );
        }
        if ( Tag == DBIDX_TAG_CgSuggestion ) {
            return JniApi.appcontext.getString( R.string.current_word_cg ) + word;
        }
        if ( Tag == DBIDX_TAG_LocalNotFound ) {
            return JniApi.appcontext.getString( R.string.current_word_is ) + word;
        }
        if ( RecordType == Record_TYPE_Translation ) {
            return JniApi.appcontext.getString( R.string.current_word_is ) + word;
        }
        return word;
    }

    public int getType() {
        return isCg() ? DBIDX_TAG_Cg_Line : Tag;
    }

    /**
     * isCg records add their RecordType, so "aller" with RecordType 3 keys as "aller@cg3". Other
     * entries key by the word alone and share a key when their words match.
     */
    public String uniqueKey() {
        return isCg() ? String.format( "%s@cg%s", word,
                Integer.toString( RecordType ) ) : word;
    }
}
