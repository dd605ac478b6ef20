/*
 * Defines 380 named int constants, ID_1 to ID_380, and 38 int arrays, ARRAY_1 to ARRAY_38. All are
 * public static final, and there are no methods, so other classes read the values directly as
 * fields. The ID constants are small values from 0 to 123 with many repeats. Each array holds
 * large values in ascending order. Nothing in the class links an ID constant to an array position.
 * The arrays are built once, when the class is first initialized, and the abstract modifier blocks
 * creating an instance directly with new.
 */
package app.resources2;

// Integer constants and arrays of resource attribute ids.
public abstract class ResourceIds {
    /**
     * Each ID field is a constant variable: a primitive, static and final, initialized with a
     * literal. javac therefore copies its value into every class that reads it. After changing any
     * value here, those classes must be recompiled too, or they keep the old number.
     */
    public static final int ID_1 = 8;
    /**
     * ID_2 is 0, as are ID_78, ID_174, ID_257, ID_322, ID_333, ID_335, ID_336, ID_341 and ID_349.
     * A 0 seen at runtime therefore cannot be traced back to a single name.
     */
    public static final int ID_2 = 0;
    public static final int ID_3 = 1;
    public static final int ID_4 = 2;
    public static final int ID_5 = 3;
    /**
     * ID_6 is 5 while ID_7 is 4, so the number in a name does not follow the order of the values.
     * Never derive a value from a name's position; read each literal.
     */
    public static final int ID_6 = 5;
    public static final int ID_7 = 4;
    public static final int ID_8 = 6;
    public static final int ID_9 = 7;
    public static final int ID_10 = 13;
    public static final int ID_11 = 14;
    public static final int ID_12 = 15;
    public static final int ID_13 = 17;
    public static final int ID_14 = 16;
    public static final int ID_15 = 18;
    public static final int ID_16 = 19;
    public static final int ID_17 = 21;
    public static final int ID_18 = 20;
    public static final int ID_19 = 22;
    public static final int ID_20 = 28;
    public static final int ID_21 = 24;
    public static final int ID_22 = 23;
    public static final int ID_23 = 25;
    public static final int ID_24 = 26;
    public static final int ID_25 = 30;
    public static final int ID_26 = 29;
    public static final int ID_27 = 31;
    public static final int ID_28 = 33;
    public static final int ID_29 = 32;
    public static final int ID_30 = 35;
    public static final int ID_31 = 54;
    public static final int ID_32 = 65;
    public static final int ID_33 = 58;
    public static final int ID_34 = 55;
    public static final int ID_35 = 56;
    public static final int ID_36 = 57;
    public static final int ID_37 = 59;
    public static final int ID_38 = 60;
    public static final int ID_39 = 62;
    public static final int ID_40 = 61;
    public static final int ID_41 = 63;
    public static final int ID_42 = 64;
    public static final int ID_43 = 69;
    public static final int ID_44 = 67;
    public static final int ID_45 = 66;
    public static final int ID_46 = 68;
    public static final int ID_47 = 70;
    public static final int ID_48 = 72;
    public static final int ID_49 = 73;
    public static final int ID_50 = 74;
    public static final int ID_51 = 75;
    public static final int ID_52 = 76;
    public static final int ID_53 = 77;
    public static final int ID_54 = 78;
    public static final int ID_55 = 79;
    public static final int ID_56 = 80;
    public static final int ID_57 = 81;
    public static final int ID_58 = 83;
    public static final int ID_59 = 82;
    public static final int ID_60 = 84;
    public static final int ID_61 = 85;
    public static final int ID_62 = 94;
    /**
     * ID_63 is 36, in the middle of a run of values in the 50s to 90s, another case where the list
     * order says nothing about the values.
     */
    public static final int ID_63 = 36;
    public static final int ID_64 = 120;
    public static final int ID_65 = 109;
    public static final int ID_66 = 106;
    public static final int ID_67 = 107;
    public static final int ID_68 = 108;
    public static final int ID_69 = 112;
    public static final int ID_70 = 111;
    public static final int ID_71 = 113;
    public static final int ID_72 = 114;
    public static final int ID_73 = 116;
    public static final int ID_74 = 118;
    public static final int ID_75 = 119;
    /**
     * ID_76 and ID_4 are both 2. A switch statement cannot use both as case labels, because javac
     * rejects duplicate case constants. The same holds for any two IDs here with equal values.
     */
    public static final int ID_76 = 2;
    public static final int ID_77 = 121;
    public static final int ID_78 = 0;
    public static final int ID_79 = 4;
    public static final int ID_80 = 3;
    public static final int ID_81 = 5;
    public static final int ID_82 = 6;
    public static final int ID_83 = 15;
    public static final int ID_84 = 14;
    public static final int ID_85 = 16;
    public static final int ID_86 = 117;
    public static final int ID_87 = 22;
    public static final int ID_88 = 17;
    public static final int ID_89 = 18;
    public static final int ID_90 = 19;
    /**
     * ID_91 is 123, the largest value among all ID constants. With 0 as the smallest, every ID
     * lies between 0 and 123 inclusive.
     */
    public static final int ID_91 = 123;
    public static final int ID_92 = 25;
    public static final int ID_93 = 26;
    public static final int ID_94 = 27;
    public static final int ID_95 = 122;
    public static final int ID_96 = 34;
    public static final int ID_97 = 35;
    public static final int ID_98 = 52;
    public static final int ID_99 = 45;
    public static final int ID_100 = 43;
    public static final int ID_101 = 37;
    public static final int ID_102 = 44;
    public static final int ID_103 = 41;
    public static final int ID_104 = 48;
    public static final int ID_105 = 46;
    public static final int ID_106 = 39;
    public static final int ID_107 = 49;
    public static final int ID_108 = 50;
    public static final int ID_109 = 51;
    /**
     * ID_110 is 1, though its neighbours are in the 40s and 50s.
     */
    public static final int ID_110 = 1;
    public static final int ID_111 = 53;
    public static final int ID_112 = 47;
    public static final int ID_113 = 55;
    public static final int ID_114 = 56;
    public static final int ID_115 = 105;
    public static final int ID_116 = 57;
    public static final int ID_117 = 58;
    public static final int ID_118 = 62;
    public static final int ID_119 = 42;
    public static final int ID_120 = 59;
    public static final int ID_121 = 60;
    public static final int ID_122 = 61;
    public static final int ID_123 = 38;
    public static final int ID_124 = 63;
    public static final int ID_125 = 64;
    public static final int ID_126 = 40;
    public static final int ID_127 = 65;
    public static final int ID_128 = 66;
    public static final int ID_129 = 67;
    public static final int ID_130 = 69;
    public static final int ID_131 = 68;
    public static final int ID_132 = 70;
    public static final int ID_133 = 71;
    public static final int ID_134 = 74;
    public static final int ID_135 = 73;
    public static final int ID_136 = 75;
    public static final int ID_137 = 76;
    public static final int ID_138 = 78;
    public static final int ID_139 = 77;
    public static final int ID_140 = 79;
    public static final int ID_141 = 80;
    /**
     * ID_142 is 71, equal to ID_133 a few entries above, so the two are indistinguishable at
     * runtime.
     */
    public static final int ID_142 = 71;
    public static final int ID_143 = 81;
    public static final int ID_144 = 86;
    public static final int ID_145 = 83;
    public static final int ID_146 = 82;
    public static final int ID_147 = 84;
    public static final int ID_148 = 85;
    public static final int ID_149 = 88;
    public static final int ID_150 = 87;
    public static final int ID_151 = 89;
    public static final int ID_152 = 91;
    public static final int ID_153 = 90;
    public static final int ID_154 = 92;
    public static final int ID_155 = 93;
    /**
     * ID_156 is 22, shared with ID_19, ID_87 and ID_275.
     */
    public static final int ID_156 = 22;
    public static final int ID_157 = 109;
    public static final int ID_158 = 100;
    public static final int ID_159 = 98;
    public static final int ID_160 = 95;
    public static final int ID_161 = 99;
    public static final int ID_162 = 101;
    public static final int ID_163 = 103;
    public static final int ID_164 = 104;
    public static final int ID_165 = 106;
    public static final int ID_166 = 105;
    public static final int ID_167 = 107;
    public static final int ID_168 = 88;
    public static final int ID_169 = 111;
    public static final int ID_170 = 110;
    public static final int ID_171 = 112;
    public static final int ID_172 = 113;
    public static final int ID_173 = 114;
    /**
     * After ID_173 at 114, the values fall back to 0 here and climb again. Similar drops happen at
     * ID_246 (1), ID_257 (0) and ID_322 (0).
     */
    public static final int ID_174 = 0;
    public static final int ID_175 = 3;
    public static final int ID_176 = 1;
    public static final int ID_177 = 4;
    public static final int ID_178 = 5;
    public static final int ID_179 = 15;
    public static final int ID_180 = 8;
    public static final int ID_181 = 6;
    public static final int ID_182 = 13;
    public static final int ID_183 = 14;
    public static final int ID_184 = 16;
    public static final int ID_185 = 17;
    public static final int ID_186 = 18;
    public static final int ID_187 = 20;
    public static final int ID_188 = 19;
    public static final int ID_189 = 21;
    public static final int ID_190 = 55;
    public static final int ID_191 = 26;
    public static final int ID_192 = 23;
    public static final int ID_193 = 24;
    public static final int ID_194 = 25;
    public static final int ID_195 = 29;
    public static final int ID_196 = 28;
    public static final int ID_197 = 30;
    public static final int ID_198 = 32;
    public static final int ID_199 = 31;
    public static final int ID_200 = 33;
    public static final int ID_201 = 34;
    public static final int ID_202 = 60;
    public static final int ID_203 = 57;
    public static final int ID_204 = 56;
    public static final int ID_205 = 58;
    public static final int ID_206 = 65;
    public static final int ID_207 = 64;
    public static final int ID_208 = 66;
    public static final int ID_209 = 69;
    public static final int ID_210 = 68;
    public static final int ID_211 = 70;
    public static final int ID_212 = 71;
    public static final int ID_213 = 72;
    public static final int ID_214 = 73;
    /**
     * ID_215 is 88, matching ID_149 and ID_168.
     */
    public static final int ID_215 = 88;
    public static final int ID_216 = 89;
    public static final int ID_217 = 76;
    public static final int ID_218 = 75;
    public static final int ID_219 = 77;
    public static final int ID_220 = 79;
    public static final int ID_221 = 78;
    public static final int ID_222 = 80;
    public static final int ID_223 = 82;
    public static final int ID_224 = 81;
    public static final int ID_225 = 83;
    public static final int ID_226 = 85;
    public static final int ID_227 = 92;
    public static final int ID_228 = 90;
    /**
     * ID_229 is 89, the same as ID_216 a little above.
     */
    public static final int ID_229 = 89;
    public static final int ID_230 = 91;
    public static final int ID_231 = 95;
    public static final int ID_232 = 94;
    public static final int ID_233 = 96;
    public static final int ID_234 = 97;
    public static final int ID_235 = 100;
    public static final int ID_236 = 98;
    public static final int ID_237 = 74;
    public static final int ID_238 = 101;
    public static final int ID_239 = 90;
    public static final int ID_240 = 103;
    public static final int ID_241 = 102;
    public static final int ID_242 = 104;
    public static final int ID_243 = 105;
    public static final int ID_244 = 107;
    public static final int ID_245 = 106;
    public static final int ID_246 = 1;
    public static final int ID_247 = 2;
    public static final int ID_248 = 17;
    public static final int ID_249 = 8;
    public static final int ID_250 = 4;
    public static final int ID_251 = 3;
    public static final int ID_252 = 5;
    public static final int ID_253 = 6;
    public static final int ID_254 = 9;
    public static final int ID_255 = 10;
    public static final int ID_256 = 91;
    public static final int ID_257 = 0;
    public static final int ID_258 = 2;
    public static final int ID_259 = 1;
    public static final int ID_260 = 3;
    public static final int ID_261 = 4;
    public static final int ID_262 = 8;
    public static final int ID_263 = 5;
    public static final int ID_264 = 6;
    public static final int ID_265 = 7;
    public static final int ID_266 = 10;
    public static final int ID_267 = 9;
    public static final int ID_268 = 11;
    public static final int ID_269 = 12;
    public static final int ID_270 = 15;
    public static final int ID_271 = 13;
    public static final int ID_272 = 16;
    public static final int ID_273 = 25;
    public static final int ID_274 = 19;
    public static final int ID_275 = 22;
    public static final int ID_276 = 23;
    public static final int ID_277 = 95;
    public static final int ID_278 = 26;
    public static final int ID_279 = 94;
    public static final int ID_280 = 29;
    public static final int ID_281 = 30;
    public static final int ID_282 = 31;
    public static final int ID_283 = 32;
    public static final int ID_284 = 7;
    public static final int ID_285 = 33;
    public static final int ID_286 = 34;
    public static final int ID_287 = 24;
    public static final int ID_288 = 37;
    public static final int ID_289 = 39;
    public static final int ID_290 = 40;
    public static final int ID_291 = 42;
    public static final int ID_292 = 41;
    public static final int ID_293 = 43;
    public static final int ID_294 = 44;
    public static final int ID_295 = 97;
    public static final int ID_296 = 45;
    public static final int ID_297 = 38;
    public static final int ID_298 = 46;
    public static final int ID_299 = 58;
    public static final int ID_300 = 48;
    public static final int ID_301 = 18;
    public static final int ID_302 = 47;
    public static final int ID_303 = 51;
    public static final int ID_304 = 50;
    public static final int ID_305 = 49;
    public static final int ID_306 = 52;
    public static final int ID_307 = 54;
    public static final int ID_308 = 53;
    public static final int ID_309 = 55;
    public static final int ID_310 = 64;
    public static final int ID_311 = 60;
    public static final int ID_312 = 59;
    public static final int ID_313 = 61;
    public static final int ID_314 = 62;
    public static final int ID_315 = 66;
    public static final int ID_316 = 65;
    public static final int ID_317 = 67;
    public static final int ID_318 = 69;
    public static final int ID_319 = 68;
    public static final int ID_320 = 71;
    public static final int ID_321 = 92;
    public static final int ID_322 = 0;
    public static final int ID_323 = 1;
    public static final int ID_324 = 2;
    public static final int ID_325 = 3;
    public static final int ID_326 = 4;
    public static final int ID_327 = 5;
    public static final int ID_328 = 7;
    public static final int ID_329 = 6;
    public static final int ID_330 = 8;
    public static final int ID_331 = 9;
    public static final int ID_332 = 1;
    public static final int ID_333 = 0;
    public static final int ID_334 = 4;
    /**
     * ID_335 and ID_336 sit next to each other and both hold 0, so swapping one for the other in
     * code changes nothing at runtime.
     */
    public static final int ID_335 = 0;
    public static final int ID_336 = 0;
    public static final int ID_337 = 1;
    public static final int ID_338 = 3;
    public static final int ID_339 = 4;
    public static final int ID_340 = 8;
    public static final int ID_341 = 0;
    public static final int ID_342 = 5;
    public static final int ID_343 = 6;
    public static final int ID_344 = 7;
    public static final int ID_345 = 9;
    /**
     * ID_346 is 104, even though the constants around it are all 10 or below.
     */
    public static final int ID_346 = 104;
    public static final int ID_347 = 10;
    public static final int ID_348 = 1;
    public static final int ID_349 = 0;
    public static final int ID_350 = 2;
    public static final int ID_351 = 3;
    public static final int ID_352 = 56;
    public static final int ID_353 = 96;
    public static final int ID_354 = 101;
    public static final int ID_355 = 99;
    public static final int ID_356 = 100;
    public static final int ID_357 = 1;
    public static final int ID_358 = 54;
    public static final int ID_359 = 86;
    public static final int ID_360 = 59;
    public static final int ID_361 = 11;
    public static final int ID_362 = 2;
    public static final int ID_363 = 87;
    public static final int ID_364 = 27;
    public static final int ID_365 = 4;
    public static final int ID_366 = 28;
    public static final int ID_367 = 96;
    public static final int ID_368 = 97;
    public static final int ID_369 = 98;
    public static final int ID_370 = 3;
    public static final int ID_371 = 102;
    public static final int ID_372 = 67;
    public static final int ID_373 = 93;
    public static final int ID_374 = 108;
    public static final int ID_375 = 7;
    public static final int ID_376 = 54;
    public static final int ID_377 = 102;
    public static final int ID_378 = 2;
    public static final int ID_379 = 87;
    /**
     * ID_380, 72, is the last ID constant. The arrays below are independent of all the IDs above.
     */
    public static final int ID_380 = 72;
    /**
     * ARRAY_1 holds eleven consecutive values, from 2130968783 to 2130968793, each one above the
     * last. Like every array below, it is created by its own initializer when the class is
     * initialized.
     */
    public static final int[] ARRAY_1 = new int[]{
        2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789,
        2130968790, 2130968791, 2130968792, 2130968793
    };
    /**
     * ARRAY_2 holds 124 values in ascending order: 27 below 16844000, then 97 from 2130968638
     * upward. A new value must go in by size, not at the end, to keep that order. The largest,
     * 2130970517, is below Integer.MAX_VALUE (2147483647), so it is a valid int literal. A larger
     * value would not compile in an int array.
     */
    public static final int[] ARRAY_2 = new int[]{
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
        16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553,
        16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
        16843702, 16843770, 16843840, 2130968638, 2130968641, 2130968701, 2130968702,
        2130968703, 2130968844, 2130969137, 2130969138, 2130969266, 2130969397, 2130969398,
        2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405,
        2130969406, 2130969407, 2130969408, 2130969409, 2130969411, 2130969412, 2130969413,
        2130969414, 2130969415, 2130969516, 2130969663, 2130969664, 2130969665, 2130969666,
        2130969667, 2130969668, 2130969669, 2130969670, 2130969671, 2130969672, 2130969673,
        2130969674, 2130969675, 2130969676, 2130969677, 2130969678, 2130969679, 2130969680,
        2130969681, 2130969682, 2130969683, 2130969684, 2130969685, 2130969686, 2130969687,
        2130969688, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693, 2130969694,
        2130969695, 2130969696, 2130969697, 2130969698, 2130969699, 2130969700, 2130969701,
        2130969702, 2130969703, 2130969704, 2130969705, 2130969706, 2130969707, 2130969708,
        2130969710, 2130969711, 2130969712, 2130969713, 2130969714, 2130969715, 2130969716,
        2130969717, 2130969718, 2130969721, 2130969727, 2130969907, 2130969914, 2130969977,
        2130969992, 2130970025, 2130970051, 2130970052, 2130970053, 2130970487, 2130970489,
        2130970491, 2130970517
    };
    /**
     * ARRAY_3 holds 115 values and shares many with ARRAY_2. It also has values ARRAY_2 lacks,
     * such as 16842965 to 16842969 and 2130968887 to 2130968891. The two lists must be edited
     * separately.
     */
    public static final int[] ARRAY_3 = new int[]{
        16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996,
        16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040,
        16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091,
        16844092, 2130968701, 2130968702, 2130968703, 2130968844, 2130968887, 2130968888,
        2130968889, 2130968890, 2130968891, 2130969134, 2130969137, 2130969138, 2130969397,
        2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404,
        2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969411, 2130969412,
        2130969413, 2130969414, 2130969415, 2130969516, 2130969655, 2130969663, 2130969664,
        2130969665, 2130969666, 2130969667, 2130969668, 2130969669, 2130969670, 2130969671,
        2130969672, 2130969673, 2130969674, 2130969675, 2130969676, 2130969677, 2130969678,
        2130969679, 2130969680, 2130969681, 2130969682, 2130969683, 2130969684, 2130969685,
        2130969686, 2130969687, 2130969688, 2130969689, 2130969690, 2130969691, 2130969692,
        2130969693, 2130969694, 2130969695, 2130969696, 2130969697, 2130969698, 2130969699,
        2130969700, 2130969701, 2130969702, 2130969703, 2130969704, 2130969705, 2130969706,
        2130969707, 2130969708, 2130969710, 2130969711, 2130969712, 2130969713, 2130969714,
        2130969715, 2130969716, 2130969717, 2130969718, 2130969721, 2130969722, 2130969727
    };
    /**
     * ARRAY_4 holds four consecutive values, from 2130970062 to 2130970065.
     */
    public static final int[] ARRAY_4 = new int[]{
        2130970062, 2130970063, 2130970064, 2130970065
    };
    /**
     * ARRAY_5 holds two values, in ascending order like the larger arrays.
     */
    public static final int[] ARRAY_5 = new int[]{
        2130969157, 2130969997
    };
    /**
     * ARRAY_6 holds 108 values and is close to ARRAY_2. It omits 2130969138 and 2130969666 to
     * 2130969668, and adds 2130969915. Each literal builds its own array, so changing one of these
     * two leaves the other as it is.
     */
    public static final int[] ARRAY_6 = new int[]{
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
        16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553,
        16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
        16843702, 16843770, 16843840, 2130968638, 2130968641, 2130968701, 2130968702,
        2130968703, 2130968844, 2130969137, 2130969266, 2130969397, 2130969398, 2130969399,
        2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406,
        2130969407, 2130969408, 2130969409, 2130969411, 2130969412, 2130969413, 2130969414,
        2130969415, 2130969516, 2130969663, 2130969664, 2130969665, 2130969669, 2130969673,
        2130969674, 2130969675, 2130969678, 2130969679, 2130969680, 2130969681, 2130969682,
        2130969683, 2130969684, 2130969685, 2130969686, 2130969687, 2130969688, 2130969689,
        2130969692, 2130969697, 2130969698, 2130969701, 2130969702, 2130969703, 2130969704,
        2130969705, 2130969706, 2130969707, 2130969708, 2130969710, 2130969711, 2130969712,
        2130969713, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718, 2130969721,
        2130969727, 2130969907, 2130969914, 2130969915, 2130969977, 2130969992, 2130970025,
        2130970051, 2130970052, 2130970053, 2130970487, 2130970489, 2130970491, 2130970517
    };
    /**
     * ARRAY_7 follows ARRAY_2 closely but adds values ARRAY_2 does not have: 16843189, 16843190
     * and 2130970226.
     */
    public static final int[] ARRAY_7 = new int[]{
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
        16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551,
        16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
        16843560, 16843701, 16843702, 16843770, 16843840, 2130968638, 2130968641, 2130968701,
        2130968702, 2130968703, 2130968844, 2130969133, 2130969137, 2130969138, 2130969235,
        2130969266, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402,
        2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409,
        2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969516, 2130969663,
        2130969664, 2130969665, 2130969666, 2130969667, 2130969668, 2130969669, 2130969670,
        2130969671, 2130969672, 2130969673, 2130969674, 2130969675, 2130969676, 2130969677,
        2130969678, 2130969679, 2130969680, 2130969682, 2130969683, 2130969684, 2130969685,
        2130969686, 2130969687, 2130969688, 2130969689, 2130969690, 2130969691, 2130969692,
        2130969693, 2130969694, 2130969695, 2130969696, 2130969697, 2130969698, 2130969699,
        2130969700, 2130969701, 2130969702, 2130969703, 2130969705, 2130969706, 2130969707,
        2130969708, 2130969710, 2130969711, 2130969712, 2130969713, 2130969714, 2130969715,
        2130969716, 2130969717, 2130969718, 2130969721, 2130969727, 2130969907, 2130969914,
        2130969977, 2130969992, 2130970025, 2130970053, 2130970226, 2130970489, 2130970491
    };
    /**
     * ARRAY_8 holds 11 values. Its run from 2130969201 to 2130969210 skips 2130969207.
     */
    public static final int[] ARRAY_8 = new int[]{
        2130968655, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206,
        2130969208, 2130969209, 2130969210, 2130969854
    };
    /**
     * ARRAY_9 holds eleven consecutive values, from 2130969453 to 2130969463, with no gaps.
     */
    public static final int[] ARRAY_9 = new int[]{
        2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459,
        2130969460, 2130969461, 2130969462, 2130969463
    };
    /**
     * ARRAY_10 holds 14 values spread from 2130968636 to 2130970520, with no small values below
     * 16844000.
     */
    public static final int[] ARRAY_10 = new int[]{
        2130968636, 2130968719, 2130968741, 2130969174, 2130969196, 2130969574, 2130969575,
        2130969576, 2130969577, 2130969956, 2130970088, 2130970089, 2130970098, 2130970520
    };
    /**
     * ARRAY_11 holds 19 values: 12 small ones from 16843551 to 16843840, then 7 large ones.
     */
    public static final int[] ARRAY_11 = new int[]{
        16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
        16843559, 16843560, 16843770, 16843840, 2130969200, 2130969445, 2130969907, 2130969915,
        2130970487, 2130970489, 2130970491
    };
    /**
     * ARRAY_12 holds 21 values. Unlike ARRAY_11, it skips 16843552 and 16843553. It ends with
     * 2130970523 to 2130970526 and then 2130970528.
     */
    public static final int[] ARRAY_12 = new int[]{
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
        16843770, 16843840, 2130969200, 2130969445, 2130969907, 2130969915, 2130970489,
        2130970491, 2130970523, 2130970524, 2130970525, 2130970526, 2130970528
    };
    /**
     * ARRAY_13 has length zero. A loop over it runs no iterations, and reading ARRAY_13[0] throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] ARRAY_13 = new int[]{
    };
    /**
     * Each new int[]{} creates a separate object. So ARRAY_13 == ARRAY_14 is false, while
     * java.util.Arrays.equals on the two returns true.
     */
    public static final int[] ARRAY_14 = new int[]{
    };
    /**
     * ARRAY_15 is also empty: its length is 0, so code reading it must not assume there is a first
     * entry.
     */
    public static final int[] ARRAY_15 = new int[]{
    };
    /**
     * ARRAY_16 holds 12 values, with a consecutive run from 2130969981 to 2130969984.
     */
    public static final int[] ARRAY_16 = new int[]{
        2130969200, 2130969266, 2130969445, 2130969641, 2130969915, 2130969977, 2130969981,
        2130969982, 2130969983, 2130969984, 2130970193, 2130970489
    };
    /**
     * ARRAY_17 has the same 21-entry length as ARRAY_12 and starts the same way. It ends with
     * 2130970522 to 2130970526 instead of 2130970523 to 2130970526 plus 2130970528, so the two are
     * not interchangeable.
     */
    public static final int[] ARRAY_17 = new int[]{
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
        16843770, 16843840, 2130969200, 2130969445, 2130969907, 2130969915, 2130970489,
        2130970491, 2130970522, 2130970523, 2130970524, 2130970525, 2130970526
    };
    /**
     * ARRAY_18 holds 13 values, including the runs 2130969915 to 2130969917 and 2130970514 to
     * 2130970516.
     */
    public static final int[] ARRAY_18 = new int[]{
        2130969445, 2130969915, 2130969916, 2130969917, 2130969936, 2130969938, 2130969939,
        2130970493, 2130970494, 2130970495, 2130970514, 2130970515, 2130970516
    };
    /**
     * ARRAY_19 opens with 9 small values and ends with four, 2130969826 to 2130969860, that
     * ARRAY_2 does not contain.
     */
    public static final int[] ARRAY_19 = new int[]{
        16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701,
        16843702, 2130968701, 2130968702, 2130968703, 2130968844, 2130969137, 2130969138,
        2130969516, 2130969663, 2130969664, 2130969665, 2130969666, 2130969667, 2130969668,
        2130969669, 2130969670, 2130969671, 2130969672, 2130969673, 2130969674, 2130969675,
        2130969676, 2130969677, 2130969678, 2130969679, 2130969680, 2130969681, 2130969682,
        2130969683, 2130969684, 2130969685, 2130969686, 2130969687, 2130969688, 2130969689,
        2130969690, 2130969691, 2130969692, 2130969693, 2130969694, 2130969695, 2130969696,
        2130969698, 2130969699, 2130969700, 2130969701, 2130969702, 2130969703, 2130969704,
        2130969705, 2130969706, 2130969707, 2130969708, 2130969710, 2130969711, 2130969712,
        2130969713, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718, 2130969721,
        2130969727, 2130969826, 2130969831, 2130969856, 2130969860
    };
    /**
     * ARRAY_20 holds six consecutive values, starting at 2130969861, one above ARRAY_19's last
     * value.
     */
    public static final int[] ARRAY_20 = new int[]{
        2130969861, 2130969862, 2130969863, 2130969864, 2130969865, 2130969866
    };
    /**
     * ARRAY_21 holds 10 values. It has no small ones; its lowest is 2130968638.
     */
    public static final int[] ARRAY_21 = new int[]{
        2130968638, 2130968641, 2130969266, 2130969906, 2130969914, 2130969977, 2130970051,
        2130970052, 2130970053, 2130970489
    };
    /**
     * ARRAY_22 holds eight consecutive values, from 2130969896 to 2130969903.
     */
    public static final int[] ARRAY_22 = new int[]{
        2130969896, 2130969897, 2130969898, 2130969899, 2130969900, 2130969901, 2130969902,
        2130969903
    };
    /**
     * ARRAY_23 holds two values, 2130969937 and 2130969940, which are not adjacent.
     */
    public static final int[] ARRAY_23 = new int[]{
        2130969937, 2130969940
    };
    /**
     * ARRAY_24 holds 25 values: 9 below 16844100, then 16 large ones ending in the run from
     * 2130970392 to 2130970395.
     */
    public static final int[] ARRAY_24 = new int[]{
        16842901, 16842902, 16842903, 16842904, 16842927, 16843087, 16843108, 16843692,
        16844085, 2130968720, 2130968721, 2130970099, 2130970366, 2130970367, 2130970368,
        2130970369, 2130970370, 2130970385, 2130970386, 2130970387, 2130970388, 2130970392,
        2130970393, 2130970394, 2130970395
    };
    /**
     * ARRAY_25 holds six values in ascending order, from 2130968645 to 2130970164.
     */
    public static final int[] ARRAY_25 = new int[]{
        2130968645, 2130969197, 2130969655, 2130969867, 2130969907, 2130970164
    };
    /**
     * ARRAY_26 holds two values. The second, 2130969656, also appears in ARRAY_35.
     */
    public static final int[] ARRAY_26 = new int[]{
        2130969220, 2130969656
    };
    /**
     * ARRAY_27 holds three consecutive values, from 2130970310 to 2130970312.
     */
    public static final int[] ARRAY_27 = new int[]{
        2130970310, 2130970311, 2130970312
    };
    /**
     * ARRAY_28 holds two values. The second, 2130970309, is one below ARRAY_27's first.
     */
    public static final int[] ARRAY_28 = new int[]{
        2130968894, 2130970309
    };
    /**
     * ARRAY_29 holds 19 values, including the consecutive run from 2130970210 to 2130970214.
     */
    public static final int[] ARRAY_29 = new int[]{
        2130968657, 2130969263, 2130969264, 2130969265, 2130969734, 2130969822, 2130969830,
        2130969918, 2130969927, 2130969942, 2130970087, 2130970210, 2130970211, 2130970212,
        2130970213, 2130970214, 2130970459, 2130970460, 2130970461
    };
    /**
     * ARRAY_30 holds five values. Its two small ones, 16842972 and 16843551, also occur in
     * ARRAY_2.
     */
    public static final int[] ARRAY_30 = new int[]{
        16842972, 16843551, 2130969697, 2130969907, 2130970517
    };
    /**
     * ARRAY_31 holds one small value and one large value, still in ascending order.
     */
    public static final int[] ARRAY_31 = new int[]{
        16842960, 2130969139
    };
    /**
     * ARRAY_32 has a single element, so 0 is its only valid index.
     */
    public static final int[] ARRAY_32 = new int[]{
        2130969229
    };
    /**
     * ARRAY_33 holds 14 values, with a run from 16843105 to 16843108 that ARRAY_24 does not have.
     */
    public static final int[] ARRAY_33 = new int[]{
        16842901, 16842902, 16842903, 16843087, 16843105, 16843106, 16843107, 16843108,
        16843692, 2130968720, 2130968721, 2130970375, 2130970385, 2130970386
    };
    /**
     * ARRAY_34 holds 12 values: 11 small ones from 16843552 to 16843840, then only 2130970487.
     */
    public static final int[] ARRAY_34 = new int[]{
        16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
        16843560, 16843770, 16843840, 2130970487
    };
    /**
     * ARRAY_35 holds 11 values, starting with the one small value 16842960.
     */
    public static final int[] ARRAY_35 = new int[]{
        16842960, 2130968665, 2130969135, 2130969136, 2130969283, 2130969656, 2130969904,
        2130969977, 2130970217, 2130970488, 2130970490
    };
    /**
     * ARRAY_36 holds five values. Its first, 2130969139, is also ARRAY_31's last.
     */
    public static final int[] ARRAY_36 = new int[]{
        2130969139, 2130970067, 2130970068, 2130970069, 2130970070
    };
    /**
     * ARRAY_37 holds 15 values. Its lowest large value, 2130968576, is the smallest large value in
     * the whole class.
     */
    public static final int[] ARRAY_37 = new int[]{
        16842960, 2130968576, 2130968577, 2130968893, 2130969283, 2130969563, 2130969564,
        2130969904, 2130969915, 2130969941, 2130969977, 2130970132, 2130970488, 2130970498,
        2130970513
    };
    /**
     * ARRAY_38 holds one value, 2130969134, which also appears in ARRAY_3.
     */
    public static final int[] ARRAY_38 = new int[]{
        2130969134
    };
}
