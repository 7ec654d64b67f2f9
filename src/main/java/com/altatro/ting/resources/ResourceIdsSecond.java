/*
 * Defines a second table of int constants in the block 0x7f090000 through 0x7f090049, with the
 * upper 16 bits fixed at 0x7f09, one step above the 0x7f08 block of the first table, so no value
 * here can equal one there. As there, each name is resId plus the decimal form of the field's own
 * value, and the 74 fields cover entries 0x00 to 0x49 once each, declared out of numeric order.
 */
package com.altatro.ting.resources;

/**
 * Holds only compile-time constants, so callers embed the numbers when they are compiled and must
 * be recompiled to see any change made here.
 */
public final class ResourceIdsSecond {
		
	/**
	 * Worked example: 0x7f090000 is 2131296256, the first table's base 2131230720 plus 65536 for
	 * the step from 0x08 to 0x09 in the third byte; adding entry 0x40 (64) gives 2131296320.
	 */
	public static final int resId2131296320 = 0x7f090040;
	public static final int resId2131296307 = 0x7f090033;
	public static final int resId2131296274 = 0x7f090012;
	public static final int resId2131296275 = 0x7f090013;
	public static final int resId2131296273 = 0x7f090011;
	public static final int resId2131296319 = 0x7f09003f;
	public static final int resId2131296284 = 0x7f09001c;
	public static final int resId2131296288 = 0x7f090020;
	public static final int resId2131296290 = 0x7f090022;
	public static final int resId2131296318 = 0x7f09003e;
	public static final int resId2131296324 = 0x7f090044;
	public static final int resId2131296286 = 0x7f09001e;
	public static final int resId2131296287 = 0x7f09001f;
	public static final int resId2131296317 = 0x7f09003d;
	public static final int resId2131296326 = 0x7f090046;
	public static final int resId2131296283 = 0x7f09001b;
	public static final int resId2131296316 = 0x7f09003c;
	public static final int resId2131296289 = 0x7f090021;
	public static final int resId2131296321 = 0x7f090041;
	public static final int resId2131296271 = 0x7f09000f;
	public static final int resId2131296272 = 0x7f090010;
	public static final int resId2131296300 = 0x7f09002c;
	public static final int resId2131296299 = 0x7f09002b;
	public static final int resId2131296312 = 0x7f090038;
	public static final int resId2131296314 = 0x7f09003a;
	public static final int resId2131296313 = 0x7f090039;
	public static final int resId2131296257 = 0x7f090001;
	public static final int resId2131296310 = 0x7f090036;
	public static final int resId2131296311 = 0x7f090037;
	public static final int resId2131296280 = 0x7f090018;
	public static final int resId2131296305 = 0x7f090031;
	public static final int resId2131296304 = 0x7f090030;
	public static final int resId2131296302 = 0x7f09002e;
	public static final int resId2131296303 = 0x7f09002f;
	public static final int resId2131296308 = 0x7f090034;
	public static final int resId2131296309 = 0x7f090035;
	public static final int resId2131296298 = 0x7f09002a;
	public static final int resId2131296296 = 0x7f090028;
	public static final int resId2131296295 = 0x7f090027;
	public static final int resId2131296294 = 0x7f090026;
	public static final int resId2131296297 = 0x7f090029;
	public static final int resId2131296282 = 0x7f09001a;
	public static final int resId2131296281 = 0x7f090019;
	public static final int resId2131296328 = 0x7f090048;
	/**
	 * Entry 0x49 (73), the highest in this table; the next free entry would be 0x4a, value
	 * 0x7f09004a, named resId2131296330.
	 */
	public static final int resId2131296329 = 0x7f090049;
	public static final int resId2131296301 = 0x7f09002d;
	public static final int resId2131296279 = 0x7f090017;
	public static final int resId2131296278 = 0x7f090016;
	public static final int resId2131296315 = 0x7f09003b;
	public static final int resId2131296258 = 0x7f090002;
	public static final int resId2131296262 = 0x7f090006;
	public static final int resId2131296260 = 0x7f090004;
	public static final int resId2131296261 = 0x7f090005;
	public static final int resId2131296259 = 0x7f090003;
	public static final int resId2131296263 = 0x7f090007;
	/**
	 * Entry 0x00, the block base; subtracting 2131296256 from the digits of any name in this class
	 * yields that field's entry index.
	 */
	public static final int resId2131296256 = 0x7f090000;
	public static final int resId2131296269 = 0x7f09000d;
	public static final int resId2131296270 = 0x7f09000e;
	public static final int resId2131296266 = 0x7f09000a;
	public static final int resId2131296264 = 0x7f090008;
	public static final int resId2131296265 = 0x7f090009;
	public static final int resId2131296268 = 0x7f09000c;
	public static final int resId2131296267 = 0x7f09000b;
	public static final int resId2131296285 = 0x7f09001d;
	public static final int resId2131296327 = 0x7f090047;
	public static final int resId2131296291 = 0x7f090023;
	public static final int resId2131296293 = 0x7f090025;
	public static final int resId2131296306 = 0x7f090032;
	public static final int resId2131296292 = 0x7f090024;
	public static final int resId2131296323 = 0x7f090043;
	public static final int resId2131296325 = 0x7f090045;
	public static final int resId2131296322 = 0x7f090042;
	public static final int resId2131296276 = 0x7f090014;
	/**
	 * Last field declared, entry 0x15 (21); like the rest it is a literal, so its place in the
	 * list has no effect on its value.
	 */
	public static final int resId2131296277 = 0x7f090015;

}
