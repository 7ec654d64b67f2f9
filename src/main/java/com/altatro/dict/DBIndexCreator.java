/*
 * Parcel factory for DBIndex: createFromParcel uses its package-private parcel constructor, and
 * newArray returns a typed array.
 */
package com.altatro.dict;

import android.os.Parcel;
import android.os.Parcelable;

final class DBIndexCreator implements Parcelable.Creator {
    public final Object createFromParcel( Parcel parcel ) {
        return new DBIndex( parcel );
    }

    public final Object[] newArray( int size ) {
        return new DBIndex[ size ];
    }
}
