/*
 * Maps 198 named int constants, attrRef1 through attrRef198, to fixed integer values, and holds no
 * methods or other state, so other code only reads these values by name. Every field is static
 * final with a literal initializer, which makes it a compile-time constant that javac copies into
 * each class that uses it; a changed value here takes effect in those classes only after they are
 * recompiled. The number in a name does not follow the order of the values, so no code should rely
 * on field order or on attrRefN growing with N.
 */
package com.altatro.ting.resources;

/**
 * Being final with no declared constructor, the class cannot be subclassed but still has Java's
 * implicit public no-argument constructor, and an instance carries nothing because every member is
 * static.
 */
public final class AttrIds {
    /**
     * The smallest value is attrRef134 at 2130771968, so attrRef1 at 2130771971 sits 3 above it;
     * the largest is attrRef33 at 2130772165, which is 197 above the smallest.
     */
    public static final int attrRef1 = 2130771971;
    public static final int attrRef2 = 2130772047;
    /**
     * The value order differs from the name order here: attrRef3 is 2130772101, attrRef5 is
     * 2130772102 and attrRef4 is 2130772103, so sorting by name and sorting by value give
     * different sequences.
     */
    public static final int attrRef3 = 2130772101;
    public static final int attrRef4 = 2130772103;
    public static final int attrRef5 = 2130772102;
    /**
     * attrRef6 and attrRef7 are adjacent both in name and in value (2130772128, 2130772129), which
     * is the exception rather than the rule in this table.
     */
    public static final int attrRef6 = 2130772128;
    public static final int attrRef7 = 2130772129;
    public static final int attrRef8 = 2130771993;
    public static final int attrRef9 = 2130772048;
    public static final int attrRef10 = 2130772157;
    public static final int attrRef11 = 2130772159;
    public static final int attrRef12 = 2130772158;
    public static final int attrRef13 = 2130772153;
    public static final int attrRef14 = 2130772154;
    public static final int attrRef15 = 2130772155;
    public static final int attrRef16 = 2130772150;
    public static final int attrRef17 = 2130772151;
    public static final int attrRef18 = 2130772152;
    public static final int attrRef19 = 2130772146;
    public static final int attrRef20 = 2130772147;
    public static final int attrRef21 = 2130772149;
    public static final int attrRef22 = 2130772148;
    public static final int attrRef23 = 2130772042;
    public static final int attrRef24 = 2130771973;
    public static final int attrRef25 = 2130772024;
    public static final int attrRef26 = 2130772040;
    public static final int attrRef27 = 2130771982;
    public static final int attrRef28 = 2130772041;
    public static final int attrRef29 = 2130772104;
    public static final int attrRef30 = 2130772105;
    public static final int attrRef31 = 2130772029;
    public static final int attrRef32 = 2130772061;
    public static final int attrRef33 = 2130772165;
    public static final int attrRef34 = 2130772052;
    public static final int attrRef35 = 2130772050;
    public static final int attrRef36 = 2130772098;
    public static final int attrRef37 = 2130772099;
    public static final int attrRef38 = 2130772100;
    /**
     * attrRef39 to attrRef49 together take the eleven values 2130772110 through 2130772120 once
     * each, in shuffled order: attrRef41 holds the lowest, 2130772110, and attrRef47 the highest,
     * 2130772120.
     */
    public static final int attrRef39 = 2130772112;
    public static final int attrRef40 = 2130772115;
    public static final int attrRef41 = 2130772110;
    public static final int attrRef42 = 2130772113;
    public static final int attrRef43 = 2130772117;
    public static final int attrRef44 = 2130772119;
    public static final int attrRef45 = 2130772118;
    public static final int attrRef46 = 2130772116;
    public static final int attrRef47 = 2130772120;
    public static final int attrRef48 = 2130772111;
    public static final int attrRef49 = 2130772114;
    public static final int attrRef50 = 2130772092;
    public static final int attrRef51 = 2130772088;
    public static final int attrRef52 = 2130772082;
    public static final int attrRef53 = 2130772094;
    public static final int attrRef54 = 2130772028;
    public static final int attrRef55 = 2130772030;
    public static final int attrRef56 = 2130772063;
    public static final int attrRef57 = 2130772057;
    public static final int attrRef58 = 2130771972;
    public static final int attrRef59 = 2130772027;
    public static final int attrRef60 = 2130772049;
    public static final int attrRef61 = 2130772055;
    public static final int attrRef62 = 2130772045;
    public static final int attrRef63 = 2130772132;
    public static final int attrRef64 = 2130772133;
    public static final int attrRef65 = 2130772064;
    public static final int attrRef66 = 2130772051;
    public static final int attrRef67 = 2130772062;
    public static final int attrRef68 = 2130772058;
    public static final int attrRef69 = 2130772060;
    public static final int attrRef70 = 2130772053;
    public static final int attrRef71 = 2130772107;
    public static final int attrRef72 = 2130772054;
    public static final int attrRef73 = 2130772127;
    public static final int attrRef74 = 2130772121;
    public static final int attrRef75 = 2130772037;
    public static final int attrRef76 = 2130772018;
    public static final int attrRef77 = 2130772019;
    public static final int attrRef78 = 2130772020;
    public static final int attrRef79 = 2130772046;
    public static final int attrRef80 = 2130771983;
    public static final int attrRef81 = 2130772095;
    public static final int attrRef82 = 2130772141;
    public static final int attrRef83 = 2130772143;
    public static final int attrRef84 = 2130772142;
    /**
     * attrRef85 to attrRef95 cover 2130772004 to 2130772013 plus 2130772015, while the value
     * between them, 2130772014, belongs to attrRef167 further down. A block of neighbouring names
     * therefore need not map to an unbroken run of values.
     */
    public static final int attrRef85 = 2130772004;
    public static final int attrRef86 = 2130772005;
    public static final int attrRef87 = 2130772015;
    public static final int attrRef88 = 2130772006;
    public static final int attrRef89 = 2130772010;
    public static final int attrRef90 = 2130772011;
    public static final int attrRef91 = 2130772007;
    public static final int attrRef92 = 2130772008;
    public static final int attrRef93 = 2130772012;
    public static final int attrRef94 = 2130772013;
    public static final int attrRef95 = 2130772009;
    public static final int attrRef96 = 2130771994;
    public static final int attrRef97 = 2130772108;
    public static final int attrRef98 = 2130772066;
    public static final int attrRef99 = 2130772067;
    public static final int attrRef100 = 2130772075;
    public static final int attrRef101 = 2130772072;
    public static final int attrRef102 = 2130772074;
    public static final int attrRef103 = 2130772073;
    public static final int attrRef104 = 2130772070;
    public static final int attrRef105 = 2130772071;
    public static final int attrRef106 = 2130772069;
    public static final int attrRef107 = 2130772084;
    public static final int attrRef108 = 2130772083;
    public static final int attrRef109 = 2130772093;
    public static final int attrRef110 = 2130772077;
    public static final int attrRef111 = 2130772079;
    public static final int attrRef112 = 2130772086;
    public static final int attrRef113 = 2130772078;
    public static final int attrRef114 = 2130772090;
    public static final int attrRef115 = 2130772080;
    public static final int attrRef116 = 2130772085;
    public static final int attrRef117 = 2130772076;
    public static final int attrRef118 = 2130772091;
    public static final int attrRef119 = 2130772089;
    public static final int attrRef120 = 2130772081;
    public static final int attrRef121 = 2130772087;
    public static final int attrRef122 = 2130772065;
    public static final int attrRef123 = 2130772106;
    /**
     * attrRef124 to attrRef130 hold the seven values 2130772134 through 2130772140 once each, with
     * attrRef124 the lowest and attrRef125 the highest of the group.
     */
    public static final int attrRef124 = 2130772134;
    public static final int attrRef125 = 2130772140;
    public static final int attrRef126 = 2130772139;
    public static final int attrRef127 = 2130772135;
    public static final int attrRef128 = 2130772138;
    public static final int attrRef129 = 2130772136;
    public static final int attrRef130 = 2130772137;
    public static final int attrRef131 = 2130772096;
    public static final int attrRef132 = 2130772097;
    public static final int attrRef133 = 2130771981;
    /**
     * attrRef134 holds the lowest value in the class; the next two, 2130771969 and 2130771970, sit
     * far away in the list as attrRef155 and attrRef198.
     */
    public static final int attrRef134 = 2130771968;
    /**
     * attrRef135 to attrRef138 fill 2130772160 to 2130772163 in reverse-and-mixed order:
     * attrRef138 is lowest at 2130772160 and attrRef135 highest at 2130772163.
     */
    public static final int attrRef135 = 2130772163;
    public static final int attrRef136 = 2130772161;
    public static final int attrRef137 = 2130772162;
    public static final int attrRef138 = 2130772160;
    public static final int attrRef139 = 2130772109;
    public static final int attrRef140 = 2130772056;
    public static final int attrRef141 = 2130772033;
    public static final int attrRef142 = 2130772034;
    public static final int attrRef143 = 2130772035;
    public static final int attrRef144 = 2130772059;
    public static final int attrRef145 = 2130771995;
    public static final int attrRef146 = 2130772022;
    public static final int attrRef147 = 2130772023;
    public static final int attrRef148 = 2130772032;
    public static final int attrRef149 = 2130772036;
    public static final int attrRef150 = 2130772068;
    public static final int attrRef151 = 2130772156;
    public static final int attrRef152 = 2130772003;
    public static final int attrRef153 = 2130772002;
    public static final int attrRef154 = 2130772044;
    public static final int attrRef155 = 2130771969;
    public static final int attrRef156 = 2130772145;
    public static final int attrRef157 = 2130772144;
    public static final int attrRef158 = 2130771996;
    public static final int attrRef159 = 2130772021;
    public static final int attrRef160 = 2130772017;
    public static final int attrRef161 = 2130772016;
    public static final int attrRef162 = 2130771998;
    public static final int attrRef163 = 2130771997;
    public static final int attrRef164 = 2130771999;
    public static final int attrRef165 = 2130772000;
    public static final int attrRef166 = 2130772001;
    public static final int attrRef167 = 2130772014;
    public static final int attrRef168 = 2130772122;
    public static final int attrRef169 = 2130772126;
    public static final int attrRef170 = 2130772130;
    public static final int attrRef171 = 2130772125;
    public static final int attrRef172 = 2130772131;
    public static final int attrRef173 = 2130772124;
    public static final int attrRef174 = 2130772123;
    public static final int attrRef175 = 2130772043;
    /**
     * attrRef176 to attrRef181, together with attrRef193 at 2130771977, fill every value from
     * 2130771974 to 2130771980 once, so that run is split between two separate stretches of names.
     */
    public static final int attrRef176 = 2130771979;
    public static final int attrRef177 = 2130771978;
    public static final int attrRef178 = 2130771975;
    public static final int attrRef179 = 2130771974;
    public static final int attrRef180 = 2130771976;
    public static final int attrRef181 = 2130771980;
    public static final int attrRef182 = 2130772026;
    public static final int attrRef183 = 2130772025;
    /**
     * attrRef184 to attrRef192 take the nine values 2130771984 through 2130771992 once each,
     * starting in order with attrRef184 and attrRef185 and then shuffling.
     */
    public static final int attrRef184 = 2130771984;
    public static final int attrRef185 = 2130771985;
    public static final int attrRef186 = 2130771988;
    public static final int attrRef187 = 2130771987;
    public static final int attrRef188 = 2130771990;
    public static final int attrRef189 = 2130771992;
    public static final int attrRef190 = 2130771991;
    public static final int attrRef191 = 2130771989;
    public static final int attrRef192 = 2130771986;
    public static final int attrRef193 = 2130771977;
    public static final int attrRef194 = 2130772031;
    public static final int attrRef195 = 2130772039;
    public static final int attrRef196 = 2130772038;
    /**
     * attrRef197 at 2130772164 is one below the largest value, held by attrRef33.
     */
    public static final int attrRef197 = 2130772164;
    public static final int attrRef198 = 2130771970;
}
