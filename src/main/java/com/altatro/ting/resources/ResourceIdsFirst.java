/*
 * Defines a flat table of int constants whose values all lie in one block, 0x7f080000 through
 * 0x7f0800b0, with the upper 16 bits fixed at 0x7f08 and the lower 16 bits acting as an entry
 * index. Each field's name is the word resId followed by the decimal form of its own value, so the
 * value can be read straight off the name. The 177 fields take every entry from 0x00 to 0xb0
 * exactly once, but they are declared in no numeric order. Nothing here holds state or runs code;
 * the class only supplies fixed numbers to whatever reads them.
 */
package com.altatro.ting.resources;

/**
 * Every member is a static final int set from a literal, which makes each one a compile-time
 * constant: classes that reference these fields get the number copied into their own bytecode, so
 * a changed value reaches them only once they are recompiled too. Because the name spells out the
 * value, changing a value without renaming its field would make the two disagree.
 */
public final class ResourceIdsFirst {
	
	/**
	 * Worked example of the name rule: the block base 0x7f080000 is 2131230720 in decimal, and
	 * entry 0x85 is 133, so the value is 2131230720 + 133 = 2131230853, which is exactly the
	 * digits after resId.
	 */
	public static final int resId2131230853 = 0x7f080085;
	public static final int resId2131230825 = 0x7f080069;
	/**
	 * The top byte 0x7f keeps every value below 0x80000000, so all of them are positive as a Java
	 * int; a value whose top byte were 0x80 or above would come out negative.
	 */
	public static final int resId2131230758 = 0x7f080026;
	public static final int resId2131230760 = 0x7f080028;
	public static final int resId2131230759 = 0x7f080027;
	public static final int resId2131230761 = 0x7f080029;
	public static final int resId2131230762 = 0x7f08002a;
	public static final int resId2131230827 = 0x7f08006b;
	public static final int resId2131230828 = 0x7f08006c;
	public static final int resId2131230830 = 0x7f08006e;
	public static final int resId2131230831 = 0x7f08006f;
	public static final int resId2131230862 = 0x7f08008e;
	public static final int resId2131230846 = 0x7f08007e;
	public static final int resId2131230860 = 0x7f08008c;
	public static final int resId2131230857 = 0x7f080089;
	public static final int resId2131230858 = 0x7f08008a;
	public static final int resId2131230859 = 0x7f08008b;
	public static final int resId2131230854 = 0x7f080086;
	public static final int resId2131230855 = 0x7f080087;
	public static final int resId2131230856 = 0x7f080088;
	public static final int resId2131230844 = 0x7f08007c;
	public static final int resId2131230845 = 0x7f08007d;
	public static final int resId2131230726 = 0x7f080006;
	public static final int resId2131230727 = 0x7f080007;
	public static final int resId2131230728 = 0x7f080008;
	public static final int resId2131230729 = 0x7f080009;
	/**
	 * Entry 0x00, the lowest value in the table; its digits, 2131230720, are the base that every
	 * other name in this class is offset from, so subtracting it from a name's digits gives that
	 * field's entry index.
	 */
	public static final int resId2131230720 = 0x7f080000;
	public static final int resId2131230774 = 0x7f080036;
	public static final int resId2131230776 = 0x7f080038;
	public static final int resId2131230772 = 0x7f080034;
	public static final int resId2131230778 = 0x7f08003a;
	public static final int resId2131230777 = 0x7f080039;
	public static final int resId2131230773 = 0x7f080035;
	public static final int resId2131230768 = 0x7f080030;
	public static final int resId2131230770 = 0x7f080032;
	public static final int resId2131230771 = 0x7f080033;
	public static final int resId2131230769 = 0x7f080031;
	public static final int resId2131230763 = 0x7f08002b;
	public static final int resId2131230782 = 0x7f08003e;
	public static final int resId2131230802 = 0x7f080052;
	public static final int resId2131230797 = 0x7f08004d;
	public static final int resId2131230807 = 0x7f080057;
	public static final int resId2131230787 = 0x7f080043;
	public static final int resId2131230817 = 0x7f080061;
	public static final int resId2131230812 = 0x7f08005c;
	public static final int resId2131230792 = 0x7f080048;
	public static final int resId2131230783 = 0x7f08003f;
	public static final int resId2131230803 = 0x7f080053;
	public static final int resId2131230798 = 0x7f08004e;
	public static final int resId2131230808 = 0x7f080058;
	public static final int resId2131230788 = 0x7f080044;
	public static final int resId2131230818 = 0x7f080062;
	public static final int resId2131230813 = 0x7f08005d;
	public static final int resId2131230826 = 0x7f08006a;
	public static final int resId2131230730 = 0x7f08000a;
	public static final int resId2131230732 = 0x7f08000c;
	public static final int resId2131230733 = 0x7f08000d;
	public static final int resId2131230734 = 0x7f08000e;
	public static final int resId2131230731 = 0x7f08000b;
	public static final int resId2131230822 = 0x7f080066;
	public static final int resId2131230866 = 0x7f080092;
	public static final int resId2131230875 = 0x7f08009b;
	public static final int resId2131230876 = 0x7f08009c;
	public static final int resId2131230873 = 0x7f080099;
	public static final int resId2131230870 = 0x7f080096;
	public static final int resId2131230871 = 0x7f080097;
	public static final int resId2131230872 = 0x7f080098;
	public static final int resId2131230867 = 0x7f080093;
	public static final int resId2131230868 = 0x7f080094;
	public static final int resId2131230869 = 0x7f080095;
	public static final int resId2131230874 = 0x7f08009a;
	public static final int resId2131230879 = 0x7f08009f;
	public static final int resId2131230878 = 0x7f08009e;
	public static final int resId2131230877 = 0x7f08009d;
	public static final int resId2131230852 = 0x7f080084;
	public static final int resId2131230823 = 0x7f080067;
	public static final int resId2131230861 = 0x7f08008d;
	public static final int resId2131230865 = 0x7f080091;
	public static final int resId2131230775 = 0x7f080037;
	public static final int resId2131230721 = 0x7f080001;
	public static final int resId2131230764 = 0x7f08002c;
	public static final int resId2131230765 = 0x7f08002d;
	public static final int resId2131230766 = 0x7f08002e;
	public static final int resId2131230767 = 0x7f08002f;
	public static final int resId2131230850 = 0x7f080082;
	public static final int resId2131230849 = 0x7f080081;
	public static final int resId2131230851 = 0x7f080083;
	public static final int resId2131230735 = 0x7f08000f;
	public static final int resId2131230835 = 0x7f080073;
	public static final int resId2131230864 = 0x7f080090;
	public static final int resId2131230863 = 0x7f08008f;
	public static final int resId2131230841 = 0x7f080079;
	public static final int resId2131230843 = 0x7f08007b;
	public static final int resId2131230840 = 0x7f080078;
	/**
	 * Declaration order follows no numeric sequence, as here where entry 0x1e comes before 0x1c;
	 * code that needs the values sorted or grouped has to sort them itself rather than rely on the
	 * order the fields are written in.
	 */
	public static final int resId2131230750 = 0x7f08001e;
	public static final int resId2131230751 = 0x7f08001f;
	public static final int resId2131230748 = 0x7f08001c;
	public static final int resId2131230749 = 0x7f08001d;
	public static final int resId2131230746 = 0x7f08001a;
	public static final int resId2131230747 = 0x7f08001b;
	public static final int resId2131230756 = 0x7f080024;
	public static final int resId2131230757 = 0x7f080025;
	public static final int resId2131230752 = 0x7f080020;
	public static final int resId2131230754 = 0x7f080022;
	public static final int resId2131230755 = 0x7f080023;
	public static final int resId2131230753 = 0x7f080021;
	public static final int resId2131230793 = 0x7f080049;
	public static final int resId2131230779 = 0x7f08003b;
	public static final int resId2131230781 = 0x7f08003d;
	public static final int resId2131230801 = 0x7f080051;
	public static final int resId2131230796 = 0x7f08004c;
	public static final int resId2131230806 = 0x7f080056;
	public static final int resId2131230786 = 0x7f080042;
	public static final int resId2131230816 = 0x7f080060;
	public static final int resId2131230811 = 0x7f08005b;
	public static final int resId2131230791 = 0x7f080047;
	public static final int resId2131230780 = 0x7f08003c;
	public static final int resId2131230799 = 0x7f08004f;
	public static final int resId2131230794 = 0x7f08004a;
	public static final int resId2131230804 = 0x7f080054;
	public static final int resId2131230784 = 0x7f080040;
	public static final int resId2131230814 = 0x7f08005e;
	public static final int resId2131230809 = 0x7f080059;
	public static final int resId2131230800 = 0x7f080050;
	public static final int resId2131230795 = 0x7f08004b;
	public static final int resId2131230805 = 0x7f080055;
	public static final int resId2131230785 = 0x7f080041;
	public static final int resId2131230815 = 0x7f08005f;
	public static final int resId2131230810 = 0x7f08005a;
	public static final int resId2131230790 = 0x7f080046;
	public static final int resId2131230789 = 0x7f080045;
	public static final int resId2131230819 = 0x7f080063;
	public static final int resId2131230724 = 0x7f080004;
	public static final int resId2131230744 = 0x7f080018;
	public static final int resId2131230745 = 0x7f080019;
	public static final int resId2131230742 = 0x7f080016;
	public static final int resId2131230743 = 0x7f080017;
	/**
	 * Entries 0x7f and 0x80 sit side by side here; the index lives in the lower 16 bits, so it can
	 * reach 0xffff before it would spill into the 0x7f08 prefix, which leaves the highest entry,
	 * 0xb0, far from that limit.
	 */
	public static final int resId2131230847 = 0x7f08007f;
	public static final int resId2131230848 = 0x7f080080;
	public static final int resId2131230829 = 0x7f08006d;
	public static final int resId2131230881 = 0x7f0800a1;
	public static final int resId2131230880 = 0x7f0800a0;
	public static final int resId2131230884 = 0x7f0800a4;
	public static final int resId2131230891 = 0x7f0800ab;
	public static final int resId2131230892 = 0x7f0800ac;
	public static final int resId2131230883 = 0x7f0800a3;
	public static final int resId2131230882 = 0x7f0800a2;
	public static final int resId2131230887 = 0x7f0800a7;
	public static final int resId2131230888 = 0x7f0800a8;
	public static final int resId2131230885 = 0x7f0800a5;
	public static final int resId2131230886 = 0x7f0800a6;
	public static final int resId2131230890 = 0x7f0800aa;
	public static final int resId2131230889 = 0x7f0800a9;
	public static final int resId2131230824 = 0x7f080068;
	public static final int resId2131230725 = 0x7f080005;
	public static final int resId2131230722 = 0x7f080002;
	public static final int resId2131230723 = 0x7f080003;
	public static final int resId2131230893 = 0x7f0800ad;
	public static final int resId2131230894 = 0x7f0800ae;
	public static final int resId2131230895 = 0x7f0800af;
	/**
	 * Highest value in the table, entry 0xb0 (176); with 177 distinct fields spanning 0 to 176 the
	 * block has no gaps, and the next free entry above it is 0xb1, whose value 0x7f0800b1 would be
	 * named resId2131230897.
	 */
	public static final int resId2131230896 = 0x7f0800b0;
	public static final int resId2131230820 = 0x7f080064;
	public static final int resId2131230832 = 0x7f080070;
	public static final int resId2131230821 = 0x7f080065;
	public static final int resId2131230739 = 0x7f080013;
	public static final int resId2131230740 = 0x7f080014;
	public static final int resId2131230736 = 0x7f080010;
	public static final int resId2131230737 = 0x7f080011;
	public static final int resId2131230738 = 0x7f080012;
	public static final int resId2131230741 = 0x7f080015;
	public static final int resId2131230834 = 0x7f080072;
	public static final int resId2131230838 = 0x7f080076;
	public static final int resId2131230839 = 0x7f080077;
	public static final int resId2131230842 = 0x7f08007a;
	public static final int resId2131230836 = 0x7f080074;
	public static final int resId2131230837 = 0x7f080075;
	/**
	 * Last field declared, though not the largest: entry 0x71 (113). Since every value is a
	 * literal, no field depends on another, and reordering or moving declarations changes none of
	 * the numbers.
	 */
	public static final int resId2131230833 = 0x7f080071;

}
