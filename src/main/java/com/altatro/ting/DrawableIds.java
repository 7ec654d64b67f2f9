package com.altatro.ting;

/**
 * Every value equals the hex in its field name. 0x7F090000 = 2131296256 is the lowest and
 * 0x7F090049 = 2131296329 the highest.
 */
public final class DrawableIds {
	/**
	 * Unlike the other id classes, every field here is initialised inline, so all are constant
	 * expressions and can be used as case labels. Classes that read them copy the number in when
	 * built, so a changed value needs those classes rebuilt too.
	 */
	public static final int RES_7F090040 = 2131296320;
	public static final int RES_7F090033 = 2131296307;
	public static final int RES_7F090012 = 2131296274;
	public static final int RES_7F090013 = 2131296275;
	public static final int RES_7F090011 = 2131296273;
	public static final int RES_7F09003F = 2131296319;
	public static final int RES_7F09001C = 2131296284;
	public static final int RES_7F090020 = 2131296288;
	public static final int RES_7F090022 = 2131296290;
	public static final int RES_7F09003E = 2131296318;
	public static final int RES_7F090044 = 2131296324;
	public static final int RES_7F09001E = 2131296286;
	public static final int RES_7F09001F = 2131296287;
	public static final int RES_7F09003D = 2131296317;
	public static final int RES_7F090046 = 2131296326;
	public static final int RES_7F09001B = 2131296283;
	public static final int RES_7F09003C = 2131296316;
	public static final int RES_7F090021 = 2131296289;
	public static final int RES_7F090041 = 2131296321;
	public static final int RES_7F09000F = 2131296271;
	public static final int RES_7F090010 = 2131296272;
	public static final int RES_7F09002C = 2131296300;
	public static final int RES_7F09002B = 2131296299;
	public static final int RES_7F090038 = 2131296312;
	public static final int RES_7F09003A = 2131296314;
	public static final int RES_7F090039 = 2131296313;
	public static final int RES_7F090001 = 2131296257;
	public static final int RES_7F090036 = 2131296310;
	public static final int RES_7F090037 = 2131296311;
	public static final int RES_7F090018 = 2131296280;
	public static final int RES_7F090031 = 2131296305;
	public static final int RES_7F090030 = 2131296304;
	public static final int RES_7F09002E = 2131296302;
	public static final int RES_7F09002F = 2131296303;
	public static final int RES_7F090034 = 2131296308;
	public static final int RES_7F090035 = 2131296309;
	public static final int RES_7F09002A = 2131296298;
	public static final int RES_7F090028 = 2131296296;
	public static final int RES_7F090027 = 2131296295;
	public static final int RES_7F090026 = 2131296294;
	public static final int RES_7F090029 = 2131296297;
	public static final int RES_7F09001A = 2131296282;
	public static final int RES_7F090019 = 2131296281;
	public static final int RES_7F090048 = 2131296328;
	public static final int RES_7F090049 = 2131296329;
	public static final int RES_7F09002D = 2131296301;
	public static final int RES_7F090017 = 2131296279;
	public static final int RES_7F090016 = 2131296278;
	public static final int RES_7F09003B = 2131296315;
	public static final int RES_7F090002 = 2131296258;
	public static final int RES_7F090006 = 2131296262;
	public static final int RES_7F090004 = 2131296260;
	public static final int RES_7F090005 = 2131296261;
	public static final int RES_7F090003 = 2131296259;
	public static final int RES_7F090007 = 2131296263;
	public static final int RES_7F090000 = 2131296256;
	public static final int RES_7F09000D = 2131296269;
	public static final int RES_7F09000E = 2131296270;
	public static final int RES_7F09000A = 2131296266;
	public static final int RES_7F090008 = 2131296264;
	public static final int RES_7F090009 = 2131296265;
	public static final int RES_7F09000C = 2131296268;
	public static final int RES_7F09000B = 2131296267;
	public static final int RES_7F09001D = 2131296285;
	public static final int RES_7F090047 = 2131296327;
	public static final int RES_7F090023 = 2131296291;
	public static final int RES_7F090025 = 2131296293;
	public static final int RES_7F090032 = 2131296306;
	public static final int RES_7F090024 = 2131296292;
	public static final int RES_7F090043 = 2131296323;
	public static final int RES_7F090045 = 2131296325;
	public static final int RES_7F090042 = 2131296322;
	public static final int RES_7F090014 = 2131296276;
	public static final int RES_7F090015 = 2131296277;

	public static final int ic_menu_account_dark = R.drawable.ic_menu_account_dark;
	public static final int ic_menu_account_light = R.drawable.ic_menu_account_light;
	public static final int ic_menu_exit_dark = R.drawable.ic_menu_exit_dark;
	public static final int ic_menu_exit_light = R.drawable.ic_menu_exit_light;
	public static final int ic_menu_history_dark = R.drawable.ic_menu_history_dark;
	public static final int ic_menu_history_light = R.drawable.ic_menu_history_light;
	public static final int ic_menu_more = R.drawable.ic_menu_more;
	public static final int ic_menu_settings_dark = R.drawable.ic_menu_settings_dark;
	public static final int ic_menu_settings_light = R.drawable.ic_menu_settings_light;
	public static final int ic_tab_feature = R.drawable.ic_tab_feature;
	public static final int ic_tab_feature_selected = R.drawable.ic_tab_feature_selected;
	public static final int ic_tab_listening = R.drawable.ic_tab_listening;
	public static final int ic_tab_listening_selected = R.drawable.ic_tab_listening_selected;
	public static final int ic_tab_tag = R.drawable.ic_tab_tag;
	public static final int ic_tab_tag_selected = R.drawable.ic_tab_tag_selected;
	public static final int ic_tab_tool = R.drawable.ic_tab_tool;
	public static final int ic_tab_tool_selected = R.drawable.ic_tab_tool_selected;
}
