/*
 * Parcel factory for CustomizeListItem: createFromParcel calls its package-private parcel
 * constructor, and newArray returns a typed array.
 */
package com.altatro.dict;

import android.os.Parcel;
import android.os.Parcelable;

final class CustomizeListItemCreator implements Parcelable.Creator {
    public final Object createFromParcel( Parcel parcel ) {
        return new CustomizeListItem( parcel );
    }

    public final Object[] newArray( int size ) {
        return new CustomizeListItem[ size ];
    }
}
