/*
 * Holds the app's drawable resource ids as int constants: 493 fields whose suffixes cover every
 * index from 000 to 492 once. Each field's value is 2130837504 (0x7F020000) plus its suffix,
 * following the Android id layout where the top byte is the package, the next byte is the resource
 * type and the low 16 bits are the entry index. Most fields are compile-time constants set where
 * they are declared. The rest are blank finals that the static block assigns once during class
 * initialization. There is no behaviour or mutable state, so callers only read these values by
 * name.
 */
package com.altatro.ting;

/**
 * Drawable resource ids, named by their index within the drawable type.
 */
public final class DrawableRes
{

    /**
     * First run covers indices 026 to 051, for example 026 gives 2130837504 + 26 = 2130837530 and
     * 051 gives 2130837555. Because the initializer is a constant expression, javac copies the
     * number into every class that reads the field, so a changed value here only reaches those
     * classes once they are recompiled.
     */
    public static final int DRAWABLE_026 = 2130837530;
    public static final int DRAWABLE_027 = 2130837531;
    public static final int DRAWABLE_028 = 2130837532;
    public static final int DRAWABLE_029 = 2130837533;
    public static final int DRAWABLE_030 = 2130837534;
    public static final int DRAWABLE_031 = 2130837535;
    public static final int DRAWABLE_032 = 2130837536;
    public static final int DRAWABLE_033 = 2130837537;
    public static final int DRAWABLE_034 = 2130837538;
    public static final int DRAWABLE_035 = 2130837539;
    public static final int DRAWABLE_036 = 2130837540;
    public static final int DRAWABLE_037 = 2130837541;
    public static final int DRAWABLE_038 = 2130837542;
    public static final int DRAWABLE_039 = 2130837543;
    public static final int DRAWABLE_040 = 2130837544;
    public static final int DRAWABLE_041 = 2130837545;
    public static final int DRAWABLE_042 = 2130837546;
    public static final int DRAWABLE_043 = 2130837547;
    public static final int DRAWABLE_044 = 2130837548;
    public static final int DRAWABLE_045 = 2130837549;
    public static final int DRAWABLE_046 = 2130837550;
    public static final int DRAWABLE_047 = 2130837551;
    public static final int DRAWABLE_048 = 2130837552;
    public static final int DRAWABLE_049 = 2130837553;
    public static final int DRAWABLE_050 = 2130837554;
    public static final int DRAWABLE_051 = 2130837555;
    /**
     * Index 000 is the base id itself, 0x7F020000, with an entry index of 0. Declaration order
     * does not follow the index: 000 sits between 051 and 078, so find a field by its name rather
     * than by its position.
     */
    public static final int DRAWABLE_000 = 2130837504;
    /**
     * Run for indices 078 to 103, for example 078 gives 2130837504 + 78 = 2130837582 and 103 gives
     * 2130837607. Every field in this run is initialized inline.
     */
    public static final int DRAWABLE_078 = 2130837582;
    public static final int DRAWABLE_079 = 2130837583;
    public static final int DRAWABLE_080 = 2130837584;
    public static final int DRAWABLE_081 = 2130837585;
    public static final int DRAWABLE_082 = 2130837586;
    public static final int DRAWABLE_083 = 2130837587;
    public static final int DRAWABLE_084 = 2130837588;
    public static final int DRAWABLE_085 = 2130837589;
    public static final int DRAWABLE_086 = 2130837590;
    public static final int DRAWABLE_087 = 2130837591;
    public static final int DRAWABLE_088 = 2130837592;
    public static final int DRAWABLE_089 = 2130837593;
    public static final int DRAWABLE_090 = 2130837594;
    public static final int DRAWABLE_091 = 2130837595;
    public static final int DRAWABLE_092 = 2130837596;
    public static final int DRAWABLE_093 = 2130837597;
    public static final int DRAWABLE_094 = 2130837598;
    public static final int DRAWABLE_095 = 2130837599;
    public static final int DRAWABLE_096 = 2130837600;
    public static final int DRAWABLE_097 = 2130837601;
    public static final int DRAWABLE_098 = 2130837602;
    public static final int DRAWABLE_099 = 2130837603;
    public static final int DRAWABLE_100 = 2130837604;
    public static final int DRAWABLE_101 = 2130837605;
    public static final int DRAWABLE_102 = 2130837606;
    public static final int DRAWABLE_103 = 2130837607;
    /**
     * Run for indices 052 to 077. Together with the run at the top it gives 52 consecutive ids,
     * from 2130837530 for 026 up to 2130837581 for 077.
     */
    public static final int DRAWABLE_052 = 2130837556;
    public static final int DRAWABLE_053 = 2130837557;
    public static final int DRAWABLE_054 = 2130837558;
    public static final int DRAWABLE_055 = 2130837559;
    public static final int DRAWABLE_056 = 2130837560;
    public static final int DRAWABLE_057 = 2130837561;
    public static final int DRAWABLE_058 = 2130837562;
    public static final int DRAWABLE_059 = 2130837563;
    public static final int DRAWABLE_060 = 2130837564;
    public static final int DRAWABLE_061 = 2130837565;
    public static final int DRAWABLE_062 = 2130837566;
    public static final int DRAWABLE_063 = 2130837567;
    public static final int DRAWABLE_064 = 2130837568;
    public static final int DRAWABLE_065 = 2130837569;
    public static final int DRAWABLE_066 = 2130837570;
    public static final int DRAWABLE_067 = 2130837571;
    public static final int DRAWABLE_068 = 2130837572;
    public static final int DRAWABLE_069 = 2130837573;
    public static final int DRAWABLE_070 = 2130837574;
    public static final int DRAWABLE_071 = 2130837575;
    public static final int DRAWABLE_072 = 2130837576;
    public static final int DRAWABLE_073 = 2130837577;
    public static final int DRAWABLE_074 = 2130837578;
    public static final int DRAWABLE_075 = 2130837579;
    public static final int DRAWABLE_076 = 2130837580;
    public static final int DRAWABLE_077 = 2130837581;
    /**
     * Index 001 is 2130837505, one above the base.
     */
    public static final int DRAWABLE_001 = 2130837505;
    /**
     * Run for indices 130 to 155 mixes inline constants with blank finals (133, 134, 137, 147,
     * 148, 150, 151). The blank finals get their values in the static block. For example, 130 here
     * gives 2130837504 + 130 = 2130837634.
     */
    public static final int DRAWABLE_130 = 2130837634;
    public static final int DRAWABLE_131 = 2130837635;
    public static final int DRAWABLE_132 = 2130837636;
    /**
     * No initializer, so the static block must assign this field exactly once: leaving the
     * assignment out, or adding a second one, fails compilation. Unlike the inline fields, it is
     * not a constant variable. It cannot be a switch case label, and reading it from another class
     * first loads and initializes DrawableRes. During a circular class initialization, a read that
     * runs before the block has finished would see 0.
     */
    public static final int DRAWABLE_133;
    public static final int DRAWABLE_134;
    public static final int DRAWABLE_135 = 2130837639;
    public static final int DRAWABLE_136 = 2130837640;
    public static final int DRAWABLE_137;
    public static final int DRAWABLE_138 = 2130837642;
    public static final int DRAWABLE_139 = 2130837643;
    public static final int DRAWABLE_140 = 2130837644;
    public static final int DRAWABLE_141 = 2130837645;
    public static final int DRAWABLE_142 = 2130837646;
    public static final int DRAWABLE_143 = 2130837647;
    public static final int DRAWABLE_144 = 2130837648;
    public static final int DRAWABLE_145 = 2130837649;
    public static final int DRAWABLE_146 = 2130837650;
    public static final int DRAWABLE_147;
    public static final int DRAWABLE_148;
    public static final int DRAWABLE_149 = 2130837653;
    public static final int DRAWABLE_150;
    public static final int DRAWABLE_151;
    public static final int DRAWABLE_152 = 2130837656;
    public static final int DRAWABLE_153 = 2130837657;
    public static final int DRAWABLE_154 = 2130837658;
    public static final int DRAWABLE_155 = 2130837659;
    /**
     * Run for indices 104 to 129. Indices 114, 121, 122, 123 and 125 are blank finals and the
     * others are inline. For example, 120 gives 2130837504 + 120 = 2130837624.
     */
    public static final int DRAWABLE_104 = 2130837608;
    public static final int DRAWABLE_105 = 2130837609;
    public static final int DRAWABLE_106 = 2130837610;
    public static final int DRAWABLE_107 = 2130837611;
    public static final int DRAWABLE_108 = 2130837612;
    public static final int DRAWABLE_109 = 2130837613;
    public static final int DRAWABLE_110 = 2130837614;
    public static final int DRAWABLE_111 = 2130837615;
    public static final int DRAWABLE_112 = 2130837616;
    public static final int DRAWABLE_113 = 2130837617;
    public static final int DRAWABLE_114;
    public static final int DRAWABLE_115 = 2130837619;
    public static final int DRAWABLE_116 = 2130837620;
    public static final int DRAWABLE_117 = 2130837621;
    public static final int DRAWABLE_118 = 2130837622;
    public static final int DRAWABLE_119 = 2130837623;
    public static final int DRAWABLE_120 = 2130837624;
    public static final int DRAWABLE_121;
    public static final int DRAWABLE_122;
    public static final int DRAWABLE_123;
    public static final int DRAWABLE_124 = 2130837628;
    public static final int DRAWABLE_125;
    public static final int DRAWABLE_126 = 2130837630;
    public static final int DRAWABLE_127 = 2130837631;
    public static final int DRAWABLE_128 = 2130837632;
    public static final int DRAWABLE_129 = 2130837633;
    /**
     * Index 002 is 2130837506.
     */
    public static final int DRAWABLE_002 = 2130837506;
    /**
     * Run for indices 182 to 207, with seven consecutive blank finals (185 to 191) plus 195, 196,
     * 200, 202, 206 and 207. For example, 184 gives 2130837688, and the blank 185 then receives
     * the next id, 2130837689.
     */
    public static final int DRAWABLE_182 = 2130837686;
    public static final int DRAWABLE_183 = 2130837687;
    public static final int DRAWABLE_184 = 2130837688;
    public static final int DRAWABLE_185;
    public static final int DRAWABLE_186;
    public static final int DRAWABLE_187;
    public static final int DRAWABLE_188;
    public static final int DRAWABLE_189;
    public static final int DRAWABLE_190;
    public static final int DRAWABLE_191;
    public static final int DRAWABLE_192 = 2130837696;
    public static final int DRAWABLE_193 = 2130837697;
    public static final int DRAWABLE_194 = 2130837698;
    public static final int DRAWABLE_195;
    public static final int DRAWABLE_196;
    public static final int DRAWABLE_197 = 2130837701;
    public static final int DRAWABLE_198 = 2130837702;
    public static final int DRAWABLE_199 = 2130837703;
    public static final int DRAWABLE_200;
    public static final int DRAWABLE_201 = 2130837705;
    public static final int DRAWABLE_202;
    public static final int DRAWABLE_203 = 2130837707;
    public static final int DRAWABLE_204 = 2130837708;
    public static final int DRAWABLE_205 = 2130837709;
    public static final int DRAWABLE_206;
    public static final int DRAWABLE_207;
    /**
     * Run for indices 156 to 181. Indices 158, 161, 170, 174, 178, 180 and 181 are blank finals.
     * For example, 156 gives 2130837504 + 156 = 2130837660.
     */
    public static final int DRAWABLE_156 = 2130837660;
    public static final int DRAWABLE_157 = 2130837661;
    public static final int DRAWABLE_158;
    public static final int DRAWABLE_159 = 2130837663;
    public static final int DRAWABLE_160 = 2130837664;
    public static final int DRAWABLE_161;
    public static final int DRAWABLE_162 = 2130837666;
    public static final int DRAWABLE_163 = 2130837667;
    public static final int DRAWABLE_164 = 2130837668;
    public static final int DRAWABLE_165 = 2130837669;
    public static final int DRAWABLE_166 = 2130837670;
    public static final int DRAWABLE_167 = 2130837671;
    public static final int DRAWABLE_168 = 2130837672;
    public static final int DRAWABLE_169 = 2130837673;
    public static final int DRAWABLE_170;
    public static final int DRAWABLE_171 = 2130837675;
    public static final int DRAWABLE_172 = 2130837676;
    public static final int DRAWABLE_173 = 2130837677;
    public static final int DRAWABLE_174;
    public static final int DRAWABLE_175 = 2130837679;
    public static final int DRAWABLE_176 = 2130837680;
    public static final int DRAWABLE_177 = 2130837681;
    public static final int DRAWABLE_178;
    public static final int DRAWABLE_179 = 2130837683;
    public static final int DRAWABLE_180;
    public static final int DRAWABLE_181;
    /**
     * Index 003 is 2130837507.
     */
    public static final int DRAWABLE_003 = 2130837507;
    /**
     * Run for indices 234 to 259. Indices 250 to 256 and 259 are blank finals. For example, 249
     * gives 2130837753, and 257 resumes inline at 2130837761 after the seven blanks.
     */
    public static final int DRAWABLE_234 = 2130837738;
    public static final int DRAWABLE_235 = 2130837739;
    public static final int DRAWABLE_236 = 2130837740;
    public static final int DRAWABLE_237 = 2130837741;
    public static final int DRAWABLE_238 = 2130837742;
    public static final int DRAWABLE_239 = 2130837743;
    public static final int DRAWABLE_240 = 2130837744;
    public static final int DRAWABLE_241 = 2130837745;
    public static final int DRAWABLE_242 = 2130837746;
    public static final int DRAWABLE_243 = 2130837747;
    public static final int DRAWABLE_244 = 2130837748;
    public static final int DRAWABLE_245 = 2130837749;
    public static final int DRAWABLE_246 = 2130837750;
    public static final int DRAWABLE_247 = 2130837751;
    public static final int DRAWABLE_248 = 2130837752;
    public static final int DRAWABLE_249 = 2130837753;
    public static final int DRAWABLE_250;
    public static final int DRAWABLE_251;
    public static final int DRAWABLE_252;
    public static final int DRAWABLE_253;
    public static final int DRAWABLE_254;
    public static final int DRAWABLE_255;
    public static final int DRAWABLE_256;
    public static final int DRAWABLE_257 = 2130837761;
    public static final int DRAWABLE_258 = 2130837762;
    public static final int DRAWABLE_259;
    /**
     * Run for indices 208 to 233, with blank finals at 212 to 214, 216, 217 and 219 to 221. For
     * example, 233 gives 2130837504 + 233 = 2130837737.
     */
    public static final int DRAWABLE_208 = 2130837712;
    public static final int DRAWABLE_209 = 2130837713;
    public static final int DRAWABLE_210 = 2130837714;
    public static final int DRAWABLE_211 = 2130837715;
    public static final int DRAWABLE_212;
    public static final int DRAWABLE_213;
    public static final int DRAWABLE_214;
    public static final int DRAWABLE_215 = 2130837719;
    public static final int DRAWABLE_216;
    public static final int DRAWABLE_217;
    public static final int DRAWABLE_218 = 2130837722;
    public static final int DRAWABLE_219;
    public static final int DRAWABLE_220;
    public static final int DRAWABLE_221;
    public static final int DRAWABLE_222 = 2130837726;
    public static final int DRAWABLE_223 = 2130837727;
    public static final int DRAWABLE_224 = 2130837728;
    public static final int DRAWABLE_225 = 2130837729;
    public static final int DRAWABLE_226 = 2130837730;
    public static final int DRAWABLE_227 = 2130837731;
    public static final int DRAWABLE_228 = 2130837732;
    public static final int DRAWABLE_229 = 2130837733;
    public static final int DRAWABLE_230 = 2130837734;
    public static final int DRAWABLE_231 = 2130837735;
    public static final int DRAWABLE_232 = 2130837736;
    public static final int DRAWABLE_233 = 2130837737;
    /**
     * Index 004 is 2130837508.
     */
    public static final int DRAWABLE_004 = 2130837508;
    public static final int DRAWABLE_286 = 2130837790;
    public static final int DRAWABLE_287 = 2130837791;
    public static final int DRAWABLE_288;
    public static final int DRAWABLE_289 = 2130837793;
    public static final int DRAWABLE_290 = 2130837794;
    public static final int DRAWABLE_291 = 2130837795;
    public static final int DRAWABLE_292 = 2130837796;
    public static final int DRAWABLE_293 = 2130837797;
    public static final int DRAWABLE_294 = 2130837798;
    public static final int DRAWABLE_295 = 2130837799;
    public static final int DRAWABLE_296 = 2130837800;
    public static final int DRAWABLE_297 = 2130837801;
    public static final int DRAWABLE_298 = 2130837802;
    public static final int DRAWABLE_299 = 2130837803;
    public static final int DRAWABLE_300 = 2130837804;
    public static final int DRAWABLE_301 = 2130837805;
    public static final int DRAWABLE_302 = 2130837806;
    public static final int DRAWABLE_303 = 2130837807;
    public static final int DRAWABLE_304 = 2130837808;
    public static final int DRAWABLE_305 = 2130837809;
    public static final int DRAWABLE_306 = 2130837810;
    public static final int DRAWABLE_307 = 2130837811;
    public static final int DRAWABLE_308 = 2130837812;
    public static final int DRAWABLE_309 = 2130837813;
    public static final int DRAWABLE_310 = 2130837814;
    public static final int DRAWABLE_311 = 2130837815;
    /**
     * Run for indices 260 to 285. Indices 270 to 272, 281 and 282 are blank finals. For example,
     * 285 gives 2130837789.
     */
    public static final int DRAWABLE_260 = 2130837764;
    public static final int DRAWABLE_261 = 2130837765;
    public static final int DRAWABLE_262 = 2130837766;
    public static final int DRAWABLE_263 = 2130837767;
    public static final int DRAWABLE_264 = 2130837768;
    public static final int DRAWABLE_265 = 2130837769;
    public static final int DRAWABLE_266 = 2130837770;
    public static final int DRAWABLE_267 = 2130837771;
    public static final int DRAWABLE_268 = 2130837772;
    public static final int DRAWABLE_269 = 2130837773;
    public static final int DRAWABLE_270;
    public static final int DRAWABLE_271;
    public static final int DRAWABLE_272;
    public static final int DRAWABLE_273 = 2130837777;
    public static final int DRAWABLE_274 = 2130837778;
    public static final int DRAWABLE_275 = 2130837779;
    public static final int DRAWABLE_276 = 2130837780;
    public static final int DRAWABLE_277 = 2130837781;
    public static final int DRAWABLE_278 = 2130837782;
    public static final int DRAWABLE_279 = 2130837783;
    public static final int DRAWABLE_280 = 2130837784;
    public static final int DRAWABLE_281;
    public static final int DRAWABLE_282;
    public static final int DRAWABLE_283 = 2130837787;
    public static final int DRAWABLE_284 = 2130837788;
    public static final int DRAWABLE_285 = 2130837789;
    /**
     * Index 005 is 2130837509.
     */
    public static final int DRAWABLE_005 = 2130837509;
    /**
     * First field of the 338 to 363 run, and itself a blank final. It, 340 and 357 are assigned in
     * the static block, for example 338 gives 2130837842.
     */
    public static final int DRAWABLE_338;
    public static final int DRAWABLE_339 = 2130837843;
    public static final int DRAWABLE_340;
    public static final int DRAWABLE_341 = 2130837845;
    public static final int DRAWABLE_342 = 2130837846;
    public static final int DRAWABLE_343 = 2130837847;
    public static final int DRAWABLE_344 = 2130837848;
    public static final int DRAWABLE_345 = 2130837849;
    public static final int DRAWABLE_346 = 2130837850;
    public static final int DRAWABLE_347 = 2130837851;
    public static final int DRAWABLE_348 = 2130837852;
    public static final int DRAWABLE_349 = 2130837853;
    public static final int DRAWABLE_350 = 2130837854;
    public static final int DRAWABLE_351 = 2130837855;
    public static final int DRAWABLE_352 = 2130837856;
    public static final int DRAWABLE_353 = 2130837857;
    public static final int DRAWABLE_354 = 2130837858;
    public static final int DRAWABLE_355 = 2130837859;
    public static final int DRAWABLE_356 = 2130837860;
    public static final int DRAWABLE_357;
    public static final int DRAWABLE_358 = 2130837862;
    public static final int DRAWABLE_359 = 2130837863;
    public static final int DRAWABLE_360 = 2130837864;
    public static final int DRAWABLE_361 = 2130837865;
    public static final int DRAWABLE_362 = 2130837866;
    public static final int DRAWABLE_363 = 2130837867;
    /**
     * Run for indices 312 to 337. Indices 325, 326 and 329 are blank finals, and the run ends with
     * five blank finals (333 to 337). For example, 324 gives 2130837828.
     */
    public static final int DRAWABLE_312 = 2130837816;
    public static final int DRAWABLE_313 = 2130837817;
    public static final int DRAWABLE_314 = 2130837818;
    public static final int DRAWABLE_315 = 2130837819;
    public static final int DRAWABLE_316 = 2130837820;
    public static final int DRAWABLE_317 = 2130837821;
    public static final int DRAWABLE_318 = 2130837822;
    public static final int DRAWABLE_319 = 2130837823;
    public static final int DRAWABLE_320 = 2130837824;
    public static final int DRAWABLE_321 = 2130837825;
    public static final int DRAWABLE_322 = 2130837826;
    public static final int DRAWABLE_323 = 2130837827;
    public static final int DRAWABLE_324 = 2130837828;
    public static final int DRAWABLE_325;
    public static final int DRAWABLE_326;
    public static final int DRAWABLE_327 = 2130837831;
    public static final int DRAWABLE_328 = 2130837832;
    public static final int DRAWABLE_329;
    public static final int DRAWABLE_330 = 2130837834;
    public static final int DRAWABLE_331 = 2130837835;
    public static final int DRAWABLE_332 = 2130837836;
    public static final int DRAWABLE_333;
    public static final int DRAWABLE_334;
    public static final int DRAWABLE_335;
    public static final int DRAWABLE_336;
    public static final int DRAWABLE_337;
    /**
     * Index 006 is 2130837510.
     */
    public static final int DRAWABLE_006 = 2130837510;
    /**
     * Run for indices 390 to 415. Only 397 and 398 are blank finals. For example, 415 gives
     * 2130837504 + 415 = 2130837919.
     */
    public static final int DRAWABLE_390 = 2130837894;
    public static final int DRAWABLE_391 = 2130837895;
    public static final int DRAWABLE_392 = 2130837896;
    public static final int DRAWABLE_393 = 2130837897;
    public static final int DRAWABLE_394 = 2130837898;
    public static final int DRAWABLE_395 = 2130837899;
    public static final int DRAWABLE_396 = 2130837900;
    public static final int DRAWABLE_397;
    public static final int DRAWABLE_398;
    public static final int DRAWABLE_399 = 2130837903;
    public static final int DRAWABLE_400 = 2130837904;
    public static final int DRAWABLE_401 = 2130837905;
    public static final int DRAWABLE_402 = 2130837906;
    public static final int DRAWABLE_403 = 2130837907;
    public static final int DRAWABLE_404 = 2130837908;
    public static final int DRAWABLE_405 = 2130837909;
    public static final int DRAWABLE_406 = 2130837910;
    public static final int DRAWABLE_407 = 2130837911;
    public static final int DRAWABLE_408 = 2130837912;
    public static final int DRAWABLE_409 = 2130837913;
    public static final int DRAWABLE_410 = 2130837914;
    public static final int DRAWABLE_411 = 2130837915;
    public static final int DRAWABLE_412 = 2130837916;
    public static final int DRAWABLE_413 = 2130837917;
    public static final int DRAWABLE_414 = 2130837918;
    public static final int DRAWABLE_415 = 2130837919;
    /**
     * Run for indices 364 to 389, with blank finals at 367, 368, 372, 374 and the eight
     * consecutive indices 379 to 386. For example, 378 gives 2130837882 and 387 gives 2130837891.
     */
    public static final int DRAWABLE_364 = 2130837868;
    public static final int DRAWABLE_365 = 2130837869;
    public static final int DRAWABLE_366 = 2130837870;
    public static final int DRAWABLE_367;
    public static final int DRAWABLE_368;
    public static final int DRAWABLE_369 = 2130837873;
    public static final int DRAWABLE_370 = 2130837874;
    public static final int DRAWABLE_371 = 2130837875;
    public static final int DRAWABLE_372;
    public static final int DRAWABLE_373 = 2130837877;
    public static final int DRAWABLE_374;
    public static final int DRAWABLE_375 = 2130837879;
    public static final int DRAWABLE_376 = 2130837880;
    public static final int DRAWABLE_377 = 2130837881;
    public static final int DRAWABLE_378 = 2130837882;
    public static final int DRAWABLE_379;
    public static final int DRAWABLE_380;
    public static final int DRAWABLE_381;
    public static final int DRAWABLE_382;
    public static final int DRAWABLE_383;
    public static final int DRAWABLE_384;
    public static final int DRAWABLE_385;
    public static final int DRAWABLE_386;
    public static final int DRAWABLE_387 = 2130837891;
    public static final int DRAWABLE_388 = 2130837892;
    public static final int DRAWABLE_389 = 2130837893;
    /**
     * Index 007 is 2130837511.
     */
    public static final int DRAWABLE_007 = 2130837511;
    /**
     * Run for indices 442 to 467, with every field initialized inline. For example, 467 gives
     * 2130837504 + 467 = 2130837971.
     */
    public static final int DRAWABLE_442 = 2130837946;
    public static final int DRAWABLE_443 = 2130837947;
    public static final int DRAWABLE_444 = 2130837948;
    public static final int DRAWABLE_445 = 2130837949;
    public static final int DRAWABLE_446 = 2130837950;
    public static final int DRAWABLE_447 = 2130837951;
    public static final int DRAWABLE_448 = 2130837952;
    public static final int DRAWABLE_449 = 2130837953;
    public static final int DRAWABLE_450 = 2130837954;
    public static final int DRAWABLE_451 = 2130837955;
    public static final int DRAWABLE_452 = 2130837956;
    public static final int DRAWABLE_453 = 2130837957;
    public static final int DRAWABLE_454 = 2130837958;
    public static final int DRAWABLE_455 = 2130837959;
    public static final int DRAWABLE_456 = 2130837960;
    public static final int DRAWABLE_457 = 2130837961;
    public static final int DRAWABLE_458 = 2130837962;
    public static final int DRAWABLE_459 = 2130837963;
    public static final int DRAWABLE_460 = 2130837964;
    public static final int DRAWABLE_461 = 2130837965;
    public static final int DRAWABLE_462 = 2130837966;
    public static final int DRAWABLE_463 = 2130837967;
    public static final int DRAWABLE_464 = 2130837968;
    public static final int DRAWABLE_465 = 2130837969;
    public static final int DRAWABLE_466 = 2130837970;
    public static final int DRAWABLE_467 = 2130837971;
    /**
     * Run for indices 416 to 441, also entirely inline. For example, 416 gives 2130837920, one
     * above 415's 2130837919.
     */
    public static final int DRAWABLE_416 = 2130837920;
    public static final int DRAWABLE_417 = 2130837921;
    public static final int DRAWABLE_418 = 2130837922;
    public static final int DRAWABLE_419 = 2130837923;
    public static final int DRAWABLE_420 = 2130837924;
    public static final int DRAWABLE_421 = 2130837925;
    public static final int DRAWABLE_422 = 2130837926;
    public static final int DRAWABLE_423 = 2130837927;
    public static final int DRAWABLE_424 = 2130837928;
    public static final int DRAWABLE_425 = 2130837929;
    public static final int DRAWABLE_426 = 2130837930;
    public static final int DRAWABLE_427 = 2130837931;
    public static final int DRAWABLE_428 = 2130837932;
    public static final int DRAWABLE_429 = 2130837933;
    public static final int DRAWABLE_430 = 2130837934;
    public static final int DRAWABLE_431 = 2130837935;
    public static final int DRAWABLE_432 = 2130837936;
    public static final int DRAWABLE_433 = 2130837937;
    public static final int DRAWABLE_434 = 2130837938;
    public static final int DRAWABLE_435 = 2130837939;
    public static final int DRAWABLE_436 = 2130837940;
    public static final int DRAWABLE_437 = 2130837941;
    public static final int DRAWABLE_438 = 2130837942;
    public static final int DRAWABLE_439 = 2130837943;
    public static final int DRAWABLE_440 = 2130837944;
    public static final int DRAWABLE_441 = 2130837945;
    /**
     * Index 008 is 2130837512.
     */
    public static final int DRAWABLE_008 = 2130837512;
    /**
     * Run for indices 468 to 492 has 25 fields rather than 26. Indices 478 to 485 are blank
     * finals. Index 492 is the highest in the class at 2130837504 + 492 = 2130837996.
     */
    public static final int DRAWABLE_468 = 2130837972;
    public static final int DRAWABLE_469 = 2130837973;
    public static final int DRAWABLE_470 = 2130837974;
    public static final int DRAWABLE_471 = 2130837975;
    public static final int DRAWABLE_472 = 2130837976;
    public static final int DRAWABLE_473 = 2130837977;
    public static final int DRAWABLE_474 = 2130837978;
    public static final int DRAWABLE_475 = 2130837979;
    public static final int DRAWABLE_476 = 2130837980;
    public static final int DRAWABLE_477 = 2130837981;
    public static final int DRAWABLE_478;
    public static final int DRAWABLE_479;
    public static final int DRAWABLE_480;
    public static final int DRAWABLE_481;
    public static final int DRAWABLE_482;
    public static final int DRAWABLE_483;
    public static final int DRAWABLE_484;
    public static final int DRAWABLE_485;
    public static final int DRAWABLE_486 = 2130837990;
    public static final int DRAWABLE_487 = 2130837991;
    public static final int DRAWABLE_488 = 2130837992;
    public static final int DRAWABLE_489 = 2130837993;
    public static final int DRAWABLE_490 = 2130837994;
    public static final int DRAWABLE_491 = 2130837995;
    public static final int DRAWABLE_492 = 2130837996;
    /**
     * Last run covers indices 009 to 025, with 17 inline fields. Here 025 gives 2130837529, so
     * together with 026 = 2130837530 at the top the ids from 000 through 051 are contiguous.
     */
    public static final int DRAWABLE_009 = 2130837513;
    public static final int DRAWABLE_010 = 2130837514;
    public static final int DRAWABLE_011 = 2130837515;
    public static final int DRAWABLE_012 = 2130837516;
    public static final int DRAWABLE_013 = 2130837517;
    public static final int DRAWABLE_014 = 2130837518;
    public static final int DRAWABLE_015 = 2130837519;
    public static final int DRAWABLE_016 = 2130837520;
    public static final int DRAWABLE_017 = 2130837521;
    public static final int DRAWABLE_018 = 2130837522;
    public static final int DRAWABLE_019 = 2130837523;
    public static final int DRAWABLE_020 = 2130837524;
    public static final int DRAWABLE_021 = 2130837525;
    public static final int DRAWABLE_022 = 2130837526;
    public static final int DRAWABLE_023 = 2130837527;
    public static final int DRAWABLE_024 = 2130837528;
    public static final int DRAWABLE_025 = 2130837529;

    /**
     * Runs once, when the JVM initializes DrawableRes, and gives each blank final its only value.
     * The inline fields are constant variables and already hold their values before this block
     * runs. No assignment here reads another field, so the lines can be reordered freely.
     */
    static
    {
        // Blank finals from the 130 to 155 run, each base plus index, for example 147 gives
        // 2130837504 + 147 = 2130837651.
        DRAWABLE_133 = 2130837637;
        DRAWABLE_134 = 2130837638;
        DRAWABLE_137 = 2130837641;
        DRAWABLE_147 = 2130837651;
        DRAWABLE_148 = 2130837652;
        DRAWABLE_150 = 2130837654;
        DRAWABLE_151 = 2130837655;
        // Blank finals from the 104 to 129 run, for example 114 gives 2130837618 and 125 gives
        // 2130837629.
        DRAWABLE_114 = 2130837618;
        DRAWABLE_121 = 2130837625;
        DRAWABLE_122 = 2130837626;
        DRAWABLE_123 = 2130837627;
        DRAWABLE_125 = 2130837629;
        // Blank finals from the 182 to 207 run. Indices 185 to 191 take the consecutive ids
        // 2130837689 to 2130837695.
        DRAWABLE_185 = 2130837689;
        DRAWABLE_186 = 2130837690;
        DRAWABLE_187 = 2130837691;
        DRAWABLE_188 = 2130837692;
        DRAWABLE_189 = 2130837693;
        DRAWABLE_190 = 2130837694;
        DRAWABLE_191 = 2130837695;
        DRAWABLE_195 = 2130837699;
        DRAWABLE_196 = 2130837700;
        DRAWABLE_200 = 2130837704;
        DRAWABLE_202 = 2130837706;
        DRAWABLE_206 = 2130837710;
        DRAWABLE_207 = 2130837711;
        // Blank finals from the 156 to 181 run, for example 158 gives 2130837662 and 181 gives
        // 2130837685.
        DRAWABLE_158 = 2130837662;
        DRAWABLE_161 = 2130837665;
        DRAWABLE_170 = 2130837674;
        DRAWABLE_174 = 2130837678;
        DRAWABLE_178 = 2130837682;
        DRAWABLE_180 = 2130837684;
        DRAWABLE_181 = 2130837685;
        // Blank finals from the 234 to 259 run. Indices 250 to 256 take 2130837754 to 2130837760,
        // and 259 takes 2130837763.
        DRAWABLE_250 = 2130837754;
        DRAWABLE_251 = 2130837755;
        DRAWABLE_252 = 2130837756;
        DRAWABLE_253 = 2130837757;
        DRAWABLE_254 = 2130837758;
        DRAWABLE_255 = 2130837759;
        DRAWABLE_256 = 2130837760;
        DRAWABLE_259 = 2130837763;
        // Blank finals from the 208 to 233 run, for example 212 gives 2130837504 + 212 =
        // 2130837716.
        DRAWABLE_212 = 2130837716;
        DRAWABLE_213 = 2130837717;
        DRAWABLE_214 = 2130837718;
        DRAWABLE_216 = 2130837720;
        DRAWABLE_217 = 2130837721;
        DRAWABLE_219 = 2130837723;
        DRAWABLE_220 = 2130837724;
        DRAWABLE_221 = 2130837725;
        // The single blank final from the 286 to 311 run comes first. The next lines cover indices
        // 270 to 272, 281 and 282 from the 260 to 285 run.
        DRAWABLE_288 = 2130837792;
        DRAWABLE_270 = 2130837774;
        DRAWABLE_271 = 2130837775;
        DRAWABLE_272 = 2130837776;
        DRAWABLE_281 = 2130837785;
        DRAWABLE_282 = 2130837786;
        // Blank finals from the 338 to 363 run: 338, 340 and 357. For example, 357 gives
        // 2130837504 + 357 = 2130837861.
        DRAWABLE_338 = 2130837842;
        DRAWABLE_340 = 2130837844;
        DRAWABLE_357 = 2130837861;
        // Blank finals from the 312 to 337 run, ending with the five consecutive indices 333 to
        // 337 (2130837837 to 2130837841).
        DRAWABLE_325 = 2130837829;
        DRAWABLE_326 = 2130837830;
        DRAWABLE_329 = 2130837833;
        DRAWABLE_333 = 2130837837;
        DRAWABLE_334 = 2130837838;
        DRAWABLE_335 = 2130837839;
        DRAWABLE_336 = 2130837840;
        DRAWABLE_337 = 2130837841;
        // The two blank finals from the 390 to 415 run, 397 giving 2130837901 and 398 giving
        // 2130837902.
        DRAWABLE_397 = 2130837901;
        DRAWABLE_398 = 2130837902;
        // Blank finals from the 364 to 389 run, including the eight indices 379 to 386 (2130837883
        // to 2130837890).
        DRAWABLE_367 = 2130837871;
        DRAWABLE_368 = 2130837872;
        DRAWABLE_372 = 2130837876;
        DRAWABLE_374 = 2130837878;
        DRAWABLE_379 = 2130837883;
        DRAWABLE_380 = 2130837884;
        DRAWABLE_381 = 2130837885;
        DRAWABLE_382 = 2130837886;
        DRAWABLE_383 = 2130837887;
        DRAWABLE_384 = 2130837888;
        DRAWABLE_385 = 2130837889;
        DRAWABLE_386 = 2130837890;
        // The eight blank finals from the 468 to 492 run, from 478 giving 2130837982 to 485 giving
        // 2130837989. These are the last assignments, and after them every field in the class
        // holds base plus its index.
        DRAWABLE_478 = 2130837982;
        DRAWABLE_479 = 2130837983;
        DRAWABLE_480 = 2130837984;
        DRAWABLE_481 = 2130837985;
        DRAWABLE_482 = 2130837986;
        DRAWABLE_483 = 2130837987;
        DRAWABLE_484 = 2130837988;
        DRAWABLE_485 = 2130837989;
    }

}
