/*
 * Declares eighteen int constants under RES_ names with values from 2131623936 to 2131623953, plus
 * eight copies of R.array entries. Nine of the constants are blank finals whose values are set in
 * the static block.
 */
package com.altatro.ting;

public final class StringIds {
	public static final int RES_7F0E0009;
	public static final int RES_7F0E0006;
	public static final int RES_7F0E0005 = 2131623941;
	public static final int RES_7F0E0004 = 2131623940;
	public static final int RES_7F0E0001 = 2131623937;
	public static final int RES_7F0E0000 = 2131623936;
	public static final int RES_7F0E0003;
	public static final int RES_7F0E0002 = 2131623938;
	public static final int RES_7F0E000C = 2131623948;
	public static final int RES_7F0E000D = 2131623949;
	public static final int RES_7F0E0010;
	public static final int RES_7F0E000F;
	public static final int RES_7F0E0011;
	public static final int RES_7F0E000E;
	public static final int RES_7F0E0007;
	public static final int RES_7F0E0008;
	public static final int RES_7F0E000A = 2131623946;
	public static final int RES_7F0E000B = 2131623947;

	static {
		// Gives the nine blank finals their values when the class is initialised. Because they
		// lack initialisers, they cannot be switch labels or annotation values, unlike
		// RES_7F0E0005 and the other inline ones.
		RES_7F0E0009 = 2131623945;
		RES_7F0E0006 = 2131623942;
		RES_7F0E0003 = 2131623939;
		RES_7F0E0010 = 2131623952;
		RES_7F0E000F = 2131623951;
		RES_7F0E0011 = 2131623953;
		RES_7F0E000E = 2131623950;
		RES_7F0E0007 = 2131623943;
		RES_7F0E0008 = 2131623944;
	}

	/**
	 * These eight copies take their values from R.array, not R.string, despite the class name.
	 */
	public static final int auto_clean_cache_options = R.array.auto_clean_cache_options;
	public static final int lrc_mode_options = R.array.lrc_mode_options;
	public static final int my_listening_titles = R.array.my_listening_titles;
	public static final int radio_share_templates = R.array.radio_share_templates;
	public static final int share_templates = R.array.share_templates;
	public static final int study_repeat_options = R.array.study_repeat_options;
	public static final int theme_options = R.array.theme_options;
	public static final int word_level_options = R.array.word_level_options;
}
