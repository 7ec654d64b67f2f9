package com.altatro.ting;

// Resource identifiers; each constant is named after its hexadecimal id.
public final class AppResourceIdsSecondary {

	/**
	 * 0x7F0A0000 is 2131361792. Offsets 0 to 3 stay below the 0x7F0B ids, so no value here equals
	 * one in AppResourceIds.
	 */
	public static final int RES_7F0A0000 = 2131361792;
	public static final int RES_7F0A0003 = 2131361795;
	public static final int RES_7F0A0002 = 2131361794;
	public static final int RES_7F0A0001 = 2131361793;
}
