/*
 * Holds named int constants under RES_ names, plus seven fields that copy values from R.attr under
 * readable names. Most RES_ fields get their number in the declaration and are compile-time
 * constants, while five are blank finals whose numbers are set in the static block. Java runs the
 * static block and then the later non-constant field initialisers in the order they are written.
 * No field here reads another, so moving a declaration changes no value. Callers only read these
 * fields, and the class has no methods or mutable state.
 */
package com.altatro.ting;

/**
 * Final, so it can't be subclassed; every member is static, so code reads them as AttrIds.NAME
 * without an instance.
 */
public final class AttrIds {
	/**
	 * A static final int initialised with a literal is a constant variable. javac copies
	 * 2130771971 into every class that reads it, so a changed number here reaches those classes
	 * only when they are recompiled as well.
	 */
	public static final int RES_7F010003 = 2130771971;
	public static final int RES_7F01004F = 2130772047;
	public static final int RES_7F010085 = 2130772101;
	public static final int RES_7F010087 = 2130772103;
	public static final int RES_7F010086 = 2130772102;
	public static final int RES_7F0100A0 = 2130772128;
	/**
	 * Blank final that gets 2130772129 in the static block. Because it has no initialiser it is
	 * not a constant expression: `case AttrIds.RES_7F0100A1:` will not compile in a switch, though
	 * `case AttrIds.RES_7F0100A0:` will. Readers fetch it at run time, and the first such read
	 * initialises the class.
	 */
	public static final int RES_7F0100A1;
	/**
	 * Declaration order is not numeric order: this value, 2130771993, sits far below its
	 * neighbours on either side, and the order of these lines has no effect on any value.
	 */
	public static final int RES_7F010019 = 2130771993;
	public static final int RES_7F010050 = 2130772048;
	public static final int RES_7F0100BD = 2130772157;
	public static final int RES_7F0100BF = 2130772159;
	public static final int RES_7F0100BE = 2130772158;
	public static final int RES_7F0100B9 = 2130772153;
	public static final int RES_7F0100BA = 2130772154;
	public static final int RES_7F0100BB = 2130772155;
	public static final int RES_7F0100B6 = 2130772150;
	public static final int RES_7F0100B7 = 2130772151;
	public static final int RES_7F0100B8 = 2130772152;
	public static final int RES_7F0100B2 = 2130772146;
	public static final int RES_7F0100B3 = 2130772147;
	public static final int RES_7F0100B5 = 2130772149;
	public static final int RES_7F0100B4 = 2130772148;
	public static final int RES_7F01004A = 2130772042;
	public static final int RES_7F010005 = 2130771973;
	public static final int RES_7F010038 = 2130772024;
	public static final int RES_7F010048 = 2130772040;
	public static final int RES_7F01000E = 2130771982;
	public static final int RES_7F010049 = 2130772041;
	public static final int RES_7F010088 = 2130772104;
	public static final int RES_7F010089 = 2130772105;
	public static final int RES_7F01003D = 2130772029;
	public static final int RES_7F01005D = 2130772061;
	public static final int RES_7F0100C5 = 2130772165;
	public static final int RES_7F010054 = 2130772052;
	public static final int RES_7F010052 = 2130772050;
	public static final int RES_7F010082 = 2130772098;
	public static final int RES_7F010083 = 2130772099;
	public static final int RES_7F010084 = 2130772100;
	public static final int RES_7F010090 = 2130772112;
	public static final int RES_7F010093 = 2130772115;
	public static final int RES_7F01008E = 2130772110;
	public static final int RES_7F010091 = 2130772113;
	public static final int RES_7F010095 = 2130772117;
	public static final int RES_7F010097 = 2130772119;
	public static final int RES_7F010096 = 2130772118;
	public static final int RES_7F010094 = 2130772116;
	public static final int RES_7F010098 = 2130772120;
	public static final int RES_7F01008F = 2130772111;
	public static final int RES_7F010092 = 2130772114;
	public static final int RES_7F01007C = 2130772092;
	public static final int RES_7F010078 = 2130772088;
	public static final int RES_7F010072 = 2130772082;
	public static final int RES_7F01007E = 2130772094;
	public static final int RES_7F01003C = 2130772028;
	public static final int RES_7F01003E = 2130772030;
	public static final int RES_7F01005F = 2130772063;
	public static final int RES_7F010059 = 2130772057;
	public static final int RES_7F010004 = 2130771972;
	public static final int RES_7F01003B = 2130772027;
	public static final int RES_7F010051 = 2130772049;
	public static final int RES_7F010057 = 2130772055;
	public static final int RES_7F01004D = 2130772045;
	public static final int RES_7F0100A4 = 2130772132;
	public static final int RES_7F0100A5 = 2130772133;
	public static final int RES_7F010060 = 2130772064;
	public static final int RES_7F010053 = 2130772051;
	public static final int RES_7F01005E = 2130772062;
	public static final int RES_7F01005A = 2130772058;
	public static final int RES_7F01005C = 2130772060;
	public static final int RES_7F010055 = 2130772053;
	public static final int RES_7F01008B = 2130772107;
	public static final int RES_7F010056 = 2130772054;
	public static final int RES_7F01009F = 2130772127;
	public static final int RES_7F010099 = 2130772121;
	public static final int RES_7F010045 = 2130772037;
	public static final int RES_7F010032 = 2130772018;
	public static final int RES_7F010033 = 2130772019;
	public static final int RES_7F010034 = 2130772020;
	public static final int RES_7F01004E = 2130772046;
	public static final int RES_7F01000F = 2130771983;
	public static final int RES_7F01007F = 2130772095;
	/**
	 * Blank final set to 2130772141 in the static block. Each blank final must be assigned exactly
	 * once there, or the class fails to compile.
	 */
	public static final int RES_7F0100AD;
	public static final int RES_7F0100AF = 2130772143;
	public static final int RES_7F0100AE = 2130772142;
	public static final int RES_7F010024 = 2130772004;
	public static final int RES_7F010025 = 2130772005;
	public static final int RES_7F01002F = 2130772015;
	public static final int RES_7F010026 = 2130772006;
	public static final int RES_7F01002A = 2130772010;
	public static final int RES_7F01002B = 2130772011;
	public static final int RES_7F010027 = 2130772007;
	public static final int RES_7F010028 = 2130772008;
	public static final int RES_7F01002C = 2130772012;
	public static final int RES_7F01002D = 2130772013;
	public static final int RES_7F010029 = 2130772009;
	public static final int RES_7F01001A = 2130771994;
	public static final int RES_7F01008C = 2130772108;
	public static final int RES_7F010062 = 2130772066;
	public static final int RES_7F010063 = 2130772067;
	public static final int RES_7F01006B = 2130772075;
	public static final int RES_7F010068 = 2130772072;
	public static final int RES_7F01006A = 2130772074;
	public static final int RES_7F010069 = 2130772073;
	public static final int RES_7F010066 = 2130772070;
	public static final int RES_7F010067 = 2130772071;
	public static final int RES_7F010065 = 2130772069;
	public static final int RES_7F010074 = 2130772084;
	public static final int RES_7F010073 = 2130772083;
	public static final int RES_7F01007D = 2130772093;
	public static final int RES_7F01006D = 2130772077;
	public static final int RES_7F01006F = 2130772079;
	public static final int RES_7F010076 = 2130772086;
	public static final int RES_7F01006E = 2130772078;
	public static final int RES_7F01007A = 2130772090;
	public static final int RES_7F010070 = 2130772080;
	public static final int RES_7F010075 = 2130772085;
	public static final int RES_7F01006C = 2130772076;
	public static final int RES_7F01007B = 2130772091;
	public static final int RES_7F010079 = 2130772089;
	public static final int RES_7F010071 = 2130772081;
	public static final int RES_7F010077 = 2130772087;
	public static final int RES_7F010061 = 2130772065;
	public static final int RES_7F01008A = 2130772106;
	public static final int RES_7F0100A6 = 2130772134;
	public static final int RES_7F0100AC = 2130772140;
	public static final int RES_7F0100AB = 2130772139;
	public static final int RES_7F0100A7 = 2130772135;
	public static final int RES_7F0100AA = 2130772138;
	/**
	 * Blank final set to 2130772136 in the static block; the next field gets 2130772137, filling
	 * the run between RES_7F0100A7 (2130772135) and RES_7F0100AA (2130772138).
	 */
	public static final int RES_7F0100A8;
	public static final int RES_7F0100A9;
	public static final int RES_7F010080 = 2130772096;
	public static final int RES_7F010081 = 2130772097;
	public static final int RES_7F01000D = 2130771981;
	public static final int RES_7F010000 = 2130771968;
	public static final int RES_7F0100C3 = 2130772163;
	public static final int RES_7F0100C1 = 2130772161;
	public static final int RES_7F0100C2 = 2130772162;
	public static final int RES_7F0100C0 = 2130772160;
	public static final int RES_7F01008D = 2130772109;
	public static final int RES_7F010058 = 2130772056;
	public static final int RES_7F010041 = 2130772033;
	public static final int RES_7F010042 = 2130772034;
	public static final int RES_7F010043 = 2130772035;
	public static final int RES_7F01005B = 2130772059;
	public static final int RES_7F01001B = 2130771995;
	public static final int RES_7F010036 = 2130772022;
	public static final int RES_7F010037 = 2130772023;
	public static final int RES_7F010040 = 2130772032;
	public static final int RES_7F010044 = 2130772036;
	public static final int RES_7F010064 = 2130772068;
	public static final int RES_7F0100BC = 2130772156;
	public static final int RES_7F010023 = 2130772003;
	public static final int RES_7F010022 = 2130772002;
	public static final int RES_7F01004C = 2130772044;
	public static final int RES_7F010001 = 2130771969;
	public static final int RES_7F0100B1 = 2130772145;
	public static final int RES_7F0100B0 = 2130772144;
	public static final int RES_7F01001C = 2130771996;
	public static final int RES_7F010035 = 2130772021;
	public static final int RES_7F010031 = 2130772017;
	public static final int RES_7F010030 = 2130772016;
	public static final int RES_7F01001E = 2130771998;
	public static final int RES_7F01001D = 2130771997;
	public static final int RES_7F01001F = 2130771999;
	public static final int RES_7F010020 = 2130772000;
	public static final int RES_7F010021 = 2130772001;
	public static final int RES_7F01002E = 2130772014;
	/**
	 * Blank final set to 2130772122 in the static block. Like the other four, it can't serve as a
	 * switch label or an annotation element value.
	 */
	public static final int RES_7F01009A;
	public static final int RES_7F01009E = 2130772126;
	public static final int RES_7F0100A2 = 2130772130;
	public static final int RES_7F01009D = 2130772125;
	public static final int RES_7F0100A3 = 2130772131;
	public static final int RES_7F01009C = 2130772124;
	public static final int RES_7F01009B = 2130772123;
	public static final int RES_7F01004B = 2130772043;
	public static final int RES_7F01000B = 2130771979;
	public static final int RES_7F01000A = 2130771978;
	public static final int RES_7F010007 = 2130771975;
	public static final int RES_7F010006 = 2130771974;
	public static final int RES_7F010008 = 2130771976;
	public static final int RES_7F01000C = 2130771980;
	public static final int RES_7F01003A = 2130772026;
	public static final int RES_7F010039 = 2130772025;
	public static final int RES_7F010010 = 2130771984;
	public static final int RES_7F010011 = 2130771985;
	public static final int RES_7F010014 = 2130771988;
	public static final int RES_7F010013 = 2130771987;
	public static final int RES_7F010016 = 2130771990;
	public static final int RES_7F010018 = 2130771992;
	public static final int RES_7F010017 = 2130771991;
	public static final int RES_7F010015 = 2130771989;
	public static final int RES_7F010012 = 2130771986;
	public static final int RES_7F010009 = 2130771977;
	public static final int RES_7F01003F = 2130772031;
	public static final int RES_7F010047 = 2130772039;
	public static final int RES_7F010046 = 2130772038;
	public static final int RES_7F0100C4 = 2130772164;
	public static final int RES_7F010002 = 2130771970;

	static {
		// Assigns the five blank finals. The block runs once, when the class is first initialised,
		// and before the R.attr copies below because static initialisers run in textual order.
		// None of these lines reads another field, so their order among themselves doesn't matter.
		RES_7F0100A1 = 2130772129;
		RES_7F0100AD = 2130772141;
		RES_7F0100A8 = 2130772136;
		RES_7F0100A9 = 2130772137;
		RES_7F01009A = 2130772122;
	}

	/**
	 * Takes the value of R.attr.itemBackground when the class is initialised, so callers can reach
	 * it through AttrIds. If R's field is itself a compile-time constant, javac inlines its value
	 * here as well.
	 */
	public static final int itemBackground = R.attr.itemBackground;
	public static final int normalColor = R.attr.normalColor;
	public static final int readerIconTint = R.attr.readerIconTint;
	public static final int selectedColor = R.attr.selectedColor;
	public static final int selectedItemBackground = R.attr.selectedItemBackground;
	/**
	 * Keeps R's upper-case spelling, so a text search for TAB_HIGHLIGHT_ATTR finds both this copy
	 * and the R field.
	 */
	public static final int TAB_HIGHLIGHT_ATTR = R.attr.TAB_HIGHLIGHT_ATTR;
	public static final int TAB_TEXT_ATTR = R.attr.TAB_TEXT_ATTR;
}
