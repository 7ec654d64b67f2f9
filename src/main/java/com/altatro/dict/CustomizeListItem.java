/*
 * Holds one customized list entry: a DBIndex plus category tags, a rating and text fields. It is
 * Parcelable through CustomizeListItemCreator. Only idx, rating, categoryTag, note and highLight
 * cross the parcel, so meta and tombstone arrive at their defaults.
 */
package com.altatro.dict;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CustomizeListItem implements Parcelable {
    public DBIndex idx = new DBIndex();
    public ArrayList<Long> categoryTag = new ArrayList<Long>();
    public int rating;
    public String meta;
    public String note;
    public String highLight;
    public boolean tombstone;

    public static final Creator<CustomizeListItem> CREATOR = new CustomizeListItemCreator();
    public static final String IntentExtraName = "CustomizeListItem";

    public CustomizeListItem() {
        // Empty
    }

    /**
     * Reads in exactly the order writeToParcel writes, so moving one read shifts every later
     * field; readList appends into the categoryTag list the field initializer already created.
     */
    CustomizeListItem( Parcel parcel ) {
        idx = parcel.readParcelable( DBIndex.class.getClassLoader() );
        rating = parcel.readInt();
        parcel.readList( categoryTag, null );
        note = parcel.readString();
        highLight = parcel.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel parcel, int flags ) {
        parcel.writeParcelable( idx, flags );
        parcel.writeInt( rating );
        parcel.writeList( categoryTag );
        parcel.writeString( note );
        parcel.writeString( highLight );
    }

    /**
     * True only when categoryTag holds the value 2L: [1, 2] gives true, while null, empty or [1]
     * give false.
     */
    public boolean isSentenceLine() {
        boolean linetag = false;
        try {
            linetag = categoryTag != null && !categoryTag.isEmpty();
            if ( linetag ) {
                linetag = categoryTag.contains( 2L );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
            linetag = false;
        }
        return linetag;
    }
}
