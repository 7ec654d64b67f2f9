/*
 * Declares ten compile-time int constants under RES_ names, each initialised in its declaration
 * and so inlined by javac into any class that reads it. Their values run from 2131165184 to
 * 2131165193, declared out of numeric order.
 */
package com.altatro.ting;

public final class DimenIds {
	public static final int RES_7F070000 = 2131165184;
	public static final int RES_7F070002 = 2131165186;
	public static final int RES_7F070004 = 2131165188;
	public static final int RES_7F070005 = 2131165189;
	public static final int RES_7F070003 = 2131165187;
	public static final int RES_7F070001 = 2131165185;
	public static final int RES_7F070008 = 2131165192;
	public static final int RES_7F070009 = 2131165193;
	public static final int RES_7F070007 = 2131165191;
	public static final int RES_7F070006 = 2131165190;
}
