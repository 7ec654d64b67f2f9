/*
 * Declares four fixed int identifier constants for other code to read.
 */
package com.altatro.ting.resources;

// Additional resource identifier constants
public final class ExtraResourceIds {
	public static final int tv_header_name = 2131361792;
	public static final int avatar_gravatar = 2131361795;
	/**
	 * Values are distinct but not in declaration order, so match each name to its own number.
	 */
	public static final int mine_my_shopping = 2131361794;
	public static final int mine_my_studying = 2131361793;

}
