/*
 * Declares twelve int constants under RES_ names with values from 2130968576 to 2130968587, plus a
 * copy of R.anim.recording_animation. One of the constants is a blank final set in the static
 * block.
 */
package com.altatro.ting;

public final class LayoutIds {
	public static final int RES_7F040000 = 2130968576;
	/**
	 * Blank final assigned 2130968577 in the static block. It is therefore not a compile-time
	 * constant and cannot be a switch label.
	 */
	public static final int RES_7F040001;
	public static final int RES_7F040002 = 2130968578;
	public static final int RES_7F040003 = 2130968579;
	public static final int RES_7F040004 = 2130968580;
	public static final int RES_7F040005 = 2130968581;
	public static final int RES_7F040006 = 2130968582;
	public static final int RES_7F040007 = 2130968583;
	public static final int RES_7F040008 = 2130968584;
	public static final int RES_7F040009 = 2130968585;
	public static final int RES_7F04000A = 2130968586;
	public static final int RES_7F04000B = 2130968587;

	static {
		RES_7F040001 = 2130968577;
	}

	/**
	 * Copies an R.anim entry, not a layout entry, when the class is initialised.
	 */
	public static final int recording_animation = R.anim.recording_animation;
}
