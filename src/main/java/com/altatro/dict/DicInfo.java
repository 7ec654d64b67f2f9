/*
 * Describes one dictionary or speech library: its type, name, category, path, record count,
 * version and visibility. It is Parcelable through DicInfoCreator, formats its file size for
 * display and matches search text against name and category. The size is read from disk only when
 * first needed and is then kept in filesize.
 */
package com.altatro.dict;

import android.os.Parcel;
import android.os.Parcelable;

import com.altatro.dict.util.JniApi;
import com.altatro.ting.R;

import java.io.File;

public class DicInfo implements Parcelable {
    public static final int DICTYPES_NormalDIC = 0;
    public static final int DICTYPES_ONLINE_DIC = 10; // 在线词典
    public static final int DICTYPES_SpeechSPX = 12;
    public static final int DICTYPES_SpeechMP3 = 13;
    public static final int DICTYPES_SpeechOnline = 14;
    public static final int DICTYPES_SpeechTTS = 15;

    public static final int MainDB_OnlineFullText = -8;
    public static final int MainDB_OnlineTranslation = -10;
    public static final int MainDB_LiJu_Ting = -20;  // 例句

    public static final Creator<DicInfo> CREATOR = new DicInfoCreator();
    public int dicType;
    public String DicName;
    public String DicCategory;
    public String DicDescription;
    public String DicPath;
    public int RecordCount;
    public long DicVersion;
    public int dictID;
    public boolean IsVisible;
    public boolean IsSpeechLib;
    /**
     * A value of -1 marks the size as not yet known; setFilesize or the parcel can fill it,
     * otherwise getFileSizeStr measures DicPath.
     */
    private long filesize = -1;

    public void setFilesize( long filesize ) {
        this.filesize = filesize;
    }

    /**
     * Sizes use integer division: 1023 bytes shows "0K", 500000 shows "488K" and 5000000 shows
     * "4M". A missing file reads as length 0, is cached, and is shown as the unknown-size string.
     */
    public String getFileSizeStr() {
        if ( filesize == -1 ) {
            filesize = new File( DicPath ).length();
        }
        long filekeysize = filesize;
        if ( filekeysize == 0 )
            return JniApi.appcontext.getString( R.string.size_unknow );
        if ( filekeysize < 1024 * 1024 ) {
            return String.valueOf( filekeysize / 1024 ) + "K";
        }
        return String.valueOf( filekeysize / ( 1024 * 1024 ) ) + "M";
    }

    /**
     * Case-insensitive substring match that checks DicName first and then DicCategory; an empty
     * query matches every entry.
     */
    public boolean searchKeyWord( String userInputString ) {
        String lowercaseString = userInputString.toLowerCase();
        boolean isTrue;
        isTrue = DicName.toLowerCase().contains( lowercaseString );
        if ( isTrue == true ) {
            return true;
        }
        return DicCategory.toLowerCase().contains( lowercaseString );
    }

    public boolean IsOnlineDict() {
        return dicType == DICTYPES_ONLINE_DIC;
    }

    public DicInfo() {
    }

    /**
     * Reads in the order writeToParcel writes; filesize travels too, so a copy holding -1 still
     * measures the file when first asked.
     */
    DicInfo( Parcel parcel ) {
        dictID = parcel.readInt();
        dicType = parcel.readInt();
        DicVersion = parcel.readLong();
        RecordCount = parcel.readInt();
        DicName = parcel.readString();
        DicDescription = parcel.readString();
        DicPath = parcel.readString();
        DicCategory = parcel.readString();
        IsVisible = parcel.readInt() == 1;
        filesize = parcel.readLong();
        IsSpeechLib = ( parcel.readInt() == 1 );
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel( Parcel parcel, int flags ) {
        parcel.writeInt( dictID );
        parcel.writeInt( dicType );
        parcel.writeLong( DicVersion );
        parcel.writeInt( RecordCount );
        parcel.writeString( DicName );
        parcel.writeString( DicDescription );
        parcel.writeString( DicPath );
        parcel.writeString( DicCategory );
        parcel.writeInt( IsVisible ? 1 : 0 );
        parcel.writeLong( filesize );
        parcel.writeInt( IsSpeechLib ? 1 : 0 );
    }

}
