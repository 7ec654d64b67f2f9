/*
 * Lists eighteen int constants that between them take each value from 2131623936 to 2131623953
 * exactly once, but the number in a name does not track the value: stringRes6 is the lowest at
 * 2131623936 and stringRes13 the highest at 2131623953.
 */
package com.altatro.ting.resources;

public final class StringIds {
    /**
     * stringRes1 at 2131623945 is nine above the lowest value, so the name suffix cannot be used
     * as an offset from a base.
     */
    public static final int stringRes1 = 2131623945;
    public static final int stringRes2 = 2131623942;
    public static final int stringRes3 = 2131623941;
    public static final int stringRes4 = 2131623940;
    public static final int stringRes5 = 2131623937;
    public static final int stringRes6 = 2131623936;
    public static final int stringRes7 = 2131623939;
    public static final int stringRes8 = 2131623938;
    public static final int stringRes9 = 2131623948;
    public static final int stringRes10 = 2131623949;
    public static final int stringRes11 = 2131623952;
    public static final int stringRes12 = 2131623951;
    public static final int stringRes13 = 2131623953;
    public static final int stringRes14 = 2131623950;
    public static final int stringRes15 = 2131623943;
    public static final int stringRes16 = 2131623944;
    public static final int stringRes17 = 2131623946;
    public static final int stringRes18 = 2131623947;
}
