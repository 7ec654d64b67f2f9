/*
 * Holds int constants under RES_ names, followed by fields that copy values from R.color and R.id
 * under the same names as in R. Eighteen of the RES_ fields are blank finals whose values are set
 * in the static block; the rest are compile-time constants. Inline constants need no
 * initialisation, and the static block runs before the R copies because Java runs static
 * initialisers in textual order. No field here reads another, so moving a declaration changes no
 * value.
 */
package com.altatro.ting;

/**
 * Final and static-only; code reads members as ViewIds.NAME without an instance.
 */
public final class ViewIds {
	/**
	 * Inline-initialised, so a reader of ViewIds.RES_7F080085 gets the literal 2131230853 compiled
	 * into its own class; changing it here needs those readers recompiled.
	 */
	public static final int RES_7F080085 = 2131230853;
	public static final int RES_7F080069 = 2131230825;
	/**
	 * Blank final given 2131230758 in the static block, between RES_7F080025 (2131230757) and
	 * RES_7F080027 (2131230759); readers fetch it by a field read at run time.
	 */
	public static final int RES_7F080026;
	public static final int RES_7F080028 = 2131230760;
	public static final int RES_7F080027 = 2131230759;
	public static final int RES_7F080029 = 2131230761;
	public static final int RES_7F08002A = 2131230762;
	public static final int RES_7F08006B = 2131230827;
	public static final int RES_7F08006C = 2131230828;
	public static final int RES_7F08006E = 2131230830;
	public static final int RES_7F08006F = 2131230831;
	public static final int RES_7F08008E = 2131230862;
	public static final int RES_7F08007E = 2131230846;
	public static final int RES_7F08008C = 2131230860;
	public static final int RES_7F080089 = 2131230857;
	public static final int RES_7F08008A = 2131230858;
	public static final int RES_7F08008B = 2131230859;
	public static final int RES_7F080086 = 2131230854;
	public static final int RES_7F080087 = 2131230855;
	public static final int RES_7F080088 = 2131230856;
	public static final int RES_7F08007C = 2131230844;
	public static final int RES_7F08007D = 2131230845;
	public static final int RES_7F080006 = 2131230726;
	public static final int RES_7F080007 = 2131230727;
	public static final int RES_7F080008 = 2131230728;
	public static final int RES_7F080009 = 2131230729;
	public static final int RES_7F080000 = 2131230720;
	public static final int RES_7F080036 = 2131230774;
	public static final int RES_7F080038 = 2131230776;
	public static final int RES_7F080034 = 2131230772;
	public static final int RES_7F08003A = 2131230778;
	public static final int RES_7F080039 = 2131230777;
	public static final int RES_7F080035 = 2131230773;
	/**
	 * This and the next three blank finals get 2131230768, 2131230770, 2131230771 and 2131230769
	 * in the static block, so their declaration order is not numeric order.
	 */
	public static final int RES_7F080030;
	public static final int RES_7F080032;
	public static final int RES_7F080033;
	public static final int RES_7F080031;
	public static final int RES_7F08002B = 2131230763;
	public static final int RES_7F08003E = 2131230782;
	public static final int RES_7F080052 = 2131230802;
	public static final int RES_7F08004D = 2131230797;
	public static final int RES_7F080057 = 2131230807;
	public static final int RES_7F080043 = 2131230787;
	public static final int RES_7F080061 = 2131230817;
	public static final int RES_7F08005C = 2131230812;
	public static final int RES_7F080048 = 2131230792;
	public static final int RES_7F08003F = 2131230783;
	public static final int RES_7F080053 = 2131230803;
	public static final int RES_7F08004E = 2131230798;
	public static final int RES_7F080058 = 2131230808;
	public static final int RES_7F080044 = 2131230788;
	public static final int RES_7F080062 = 2131230818;
	public static final int RES_7F08005D = 2131230813;
	public static final int RES_7F08006A = 2131230826;
	public static final int RES_7F08000A = 2131230730;
	public static final int RES_7F08000C = 2131230732;
	public static final int RES_7F08000D = 2131230733;
	public static final int RES_7F08000E = 2131230734;
	public static final int RES_7F08000B = 2131230731;
	public static final int RES_7F080066 = 2131230822;
	public static final int RES_7F080092 = 2131230866;
	/**
	 * Blank final set to 2131230875, between RES_7F08009A (2131230874) and RES_7F08009C
	 * (2131230876). It cannot be a case label, though both neighbours can.
	 */
	public static final int RES_7F08009B;
	public static final int RES_7F08009C = 2131230876;
	public static final int RES_7F080099 = 2131230873;
	public static final int RES_7F080096 = 2131230870;
	public static final int RES_7F080097 = 2131230871;
	public static final int RES_7F080098 = 2131230872;
	public static final int RES_7F080093 = 2131230867;
	public static final int RES_7F080094 = 2131230868;
	public static final int RES_7F080095 = 2131230869;
	public static final int RES_7F08009A = 2131230874;
	public static final int RES_7F08009F = 2131230879;
	public static final int RES_7F08009E = 2131230878;
	public static final int RES_7F08009D = 2131230877;
	/**
	 * Blank final set to 2131230852 in the static block.
	 */
	public static final int RES_7F080084;
	public static final int RES_7F080067 = 2131230823;
	public static final int RES_7F08008D = 2131230861;
	public static final int RES_7F080091 = 2131230865;
	public static final int RES_7F080037 = 2131230775;
	public static final int RES_7F080001 = 2131230721;
	public static final int RES_7F08002C = 2131230764;
	public static final int RES_7F08002D = 2131230765;
	public static final int RES_7F08002E = 2131230766;
	public static final int RES_7F08002F = 2131230767;
	/**
	 * This and the next two blank finals get 2131230850, 2131230849 and 2131230851.
	 */
	public static final int RES_7F080082;
	public static final int RES_7F080081;
	public static final int RES_7F080083;
	public static final int RES_7F08000F = 2131230735;
	public static final int RES_7F080073 = 2131230835;
	public static final int RES_7F080090 = 2131230864;
	public static final int RES_7F08008F = 2131230863;
	public static final int RES_7F080079 = 2131230841;
	public static final int RES_7F08007B = 2131230843;
	public static final int RES_7F080078 = 2131230840;
	public static final int RES_7F08001E = 2131230750;
	public static final int RES_7F08001F = 2131230751;
	public static final int RES_7F08001C = 2131230748;
	public static final int RES_7F08001D = 2131230749;
	public static final int RES_7F08001A = 2131230746;
	public static final int RES_7F08001B = 2131230747;
	public static final int RES_7F080024 = 2131230756;
	public static final int RES_7F080025 = 2131230757;
	public static final int RES_7F080020 = 2131230752;
	public static final int RES_7F080022 = 2131230754;
	public static final int RES_7F080023 = 2131230755;
	public static final int RES_7F080021 = 2131230753;
	public static final int RES_7F080049 = 2131230793;
	public static final int RES_7F08003B = 2131230779;
	public static final int RES_7F08003D = 2131230781;
	public static final int RES_7F080051 = 2131230801;
	public static final int RES_7F08004C = 2131230796;
	public static final int RES_7F080056 = 2131230806;
	public static final int RES_7F080042 = 2131230786;
	public static final int RES_7F080060 = 2131230816;
	public static final int RES_7F08005B = 2131230811;
	public static final int RES_7F080047 = 2131230791;
	public static final int RES_7F08003C = 2131230780;
	public static final int RES_7F08004F = 2131230799;
	public static final int RES_7F08004A = 2131230794;
	public static final int RES_7F080054 = 2131230804;
	public static final int RES_7F080040 = 2131230784;
	public static final int RES_7F08005E = 2131230814;
	public static final int RES_7F080059 = 2131230809;
	public static final int RES_7F080050 = 2131230800;
	public static final int RES_7F08004B = 2131230795;
	public static final int RES_7F080055 = 2131230805;
	public static final int RES_7F080041 = 2131230785;
	public static final int RES_7F08005F = 2131230815;
	public static final int RES_7F08005A = 2131230810;
	public static final int RES_7F080046 = 2131230790;
	public static final int RES_7F080045 = 2131230789;
	public static final int RES_7F080063 = 2131230819;
	public static final int RES_7F080004 = 2131230724;
	public static final int RES_7F080018 = 2131230744;
	public static final int RES_7F080019 = 2131230745;
	public static final int RES_7F080016 = 2131230742;
	public static final int RES_7F080017 = 2131230743;
	/**
	 * This and the next field are blank finals set to 2131230847 and 2131230848, and the one after
	 * to 2131230829.
	 */
	public static final int RES_7F08007F;
	public static final int RES_7F080080;
	public static final int RES_7F08006D;
	public static final int RES_7F0800A1 = 2131230881;
	public static final int RES_7F0800A0 = 2131230880;
	public static final int RES_7F0800A4 = 2131230884;
	public static final int RES_7F0800AB = 2131230891;
	public static final int RES_7F0800AC = 2131230892;
	public static final int RES_7F0800A3 = 2131230883;
	public static final int RES_7F0800A2 = 2131230882;
	public static final int RES_7F0800A7 = 2131230887;
	public static final int RES_7F0800A8 = 2131230888;
	public static final int RES_7F0800A5 = 2131230885;
	public static final int RES_7F0800A6 = 2131230886;
	public static final int RES_7F0800AA = 2131230890;
	public static final int RES_7F0800A9 = 2131230889;
	/**
	 * Blank final set to 2131230824 in the static block.
	 */
	public static final int RES_7F080068;
	public static final int RES_7F080005 = 2131230725;
	public static final int RES_7F080002 = 2131230722;
	public static final int RES_7F080003 = 2131230723;
	public static final int RES_7F0800AD = 2131230893;
	public static final int RES_7F0800AE = 2131230894;
	public static final int RES_7F0800AF = 2131230895;
	public static final int RES_7F0800B0 = 2131230896;
	public static final int RES_7F080064 = 2131230820;
	public static final int RES_7F080070 = 2131230832;
	public static final int RES_7F080065 = 2131230821;
	public static final int RES_7F080013 = 2131230739;
	public static final int RES_7F080014 = 2131230740;
	/**
	 * These four blank finals get 2131230736, 2131230737, 2131230738 and 2131230741. RES_7F080013
	 * and RES_7F080014, declared inline just above, hold the two values in between.
	 */
	public static final int RES_7F080010;
	public static final int RES_7F080011;
	public static final int RES_7F080012;
	public static final int RES_7F080015;
	public static final int RES_7F080072 = 2131230834;
	public static final int RES_7F080076 = 2131230838;
	public static final int RES_7F080077 = 2131230839;
	public static final int RES_7F08007A = 2131230842;
	public static final int RES_7F080074 = 2131230836;
	public static final int RES_7F080075 = 2131230837;
	public static final int RES_7F080071 = 2131230833;

	static {
		// The assignments follow a different order from the declarations. That is harmless because
		// each blank final is assigned exactly once, and none reads another.
		RES_7F080026 = 2131230758;
		RES_7F080030 = 2131230768;
		RES_7F080032 = 2131230770;
		RES_7F080033 = 2131230771;
		RES_7F080031 = 2131230769;
		RES_7F08009B = 2131230875;
		RES_7F080084 = 2131230852;
		RES_7F080082 = 2131230850;
		RES_7F080081 = 2131230849;
		RES_7F080083 = 2131230851;
		RES_7F08007F = 2131230847;
		RES_7F080080 = 2131230848;
		RES_7F08006D = 2131230829;
		RES_7F080068 = 2131230824;
		RES_7F080010 = 2131230736;
		RES_7F080011 = 2131230737;
		RES_7F080012 = 2131230738;
		RES_7F080015 = 2131230741;
	}

	/**
	 * From here each field takes the value of the R field of the same name when the class is
	 * initialised. If R's field is a compile-time constant, javac inlines it here too.
	 */
	public static final int colorScoreHigh = R.color.colorScoreHigh;
	public static final int colorScoreLow = R.color.colorScoreLow;
	public static final int colorScoreMedium = R.color.colorScoreMedium;
	public static final int headerBarDefault = R.color.headerBarDefault;
	public static final int headerBarWhite = R.color.headerBarWhite;
	public static final int highlightedText = R.color.highlightedText;
	public static final int indicator_selected = R.color.indicator_selected;
	/**
	 * The three menu fields take R.id values, although they sit among the R.color copies, so this
	 * group is not all colours.
	 */
	public static final int menuDeleteAlarm = R.id.menuDeleteAlarm;
	public static final int menuEditAlarm = R.id.menuEditAlarm;
	public static final int menuEnableAlarm = R.id.menuEnableAlarm;
	public static final int primaryText = R.color.primaryText;
	public static final int primaryTextNight = R.color.primaryTextNight;
	/**
	 * refresh_color and refreshColor copy two separate R.color fields, which can hold different
	 * values.
	 */
	public static final int refresh_color = R.color.refresh_color;
	public static final int refreshColor = R.color.refreshColor;
	public static final int rowBackground = R.color.rowBackground;
	public static final int selectedRowBackground = R.color.selectedRowBackground;
	public static final int specialEntryText = R.color.specialEntryText;
	public static final int TAB_COLOR = R.color.TAB_COLOR;
	public static final int tab_selected_text = R.color.tab_selected_text;
	public static final int wordTextDefault = R.color.wordTextDefault;
	public static final int wordTextWhite = R.color.wordTextWhite;
	/**
	 * Every field from here to the end of the class copies an R.id entry.
	 */
	public static final int adImage = R.id.adImage;
	public static final int adTitle = R.id.adTitle;
	public static final int category_list = R.id.category_list;
	public static final int clockListHiddenView = R.id.clockListHiddenView;
	public static final int container = R.id.container;
	public static final int headerLabel = R.id.headerLabel;
	public static final int headerTime = R.id.headerTime;
	public static final int indicator = R.id.indicator;
	public static final int listView = R.id.listView;
	public static final int pager = R.id.pager;
	/**
	 * refresh_layout and refreshLayout likewise copy two separate R.id fields.
	 */
	public static final int refresh_layout = R.id.refresh_layout;
	public static final int refreshLayout = R.id.refreshLayout;
	public static final int tag_list = R.id.tag_list;
}
