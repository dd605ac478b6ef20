/*
 * Holds fixed lookup tables of integers: the STYLEABLE arrays are ordered lists of ids, and the
 * INDEX constants are positions used as subscripts into those arrays. Nothing here runs any logic.
 * A caller picks an array, subscripts it with an index, and gets back one id, so the two groups of
 * fields only mean something together. All fields are static and final, and the class is abstract,
 * so callers reach everything through the class name and never create an instance. An index points
 * at a slot by its position, which makes the order of each array part of what callers depend on.
 */
package app.resources3;

/**
 * Attribute id arrays and the indices of attributes within them.
 */
public abstract class ResourceIds {

    /**
     * Java copies compile-time int constants like these into the code that reads them, so a
     * changed value reaches callers only after they are recompiled. Values repeat freely, and 0
     * alone appears many times, because each constant is a position inside a particular array
     * rather than a unique key. The declaration order is not sorted. Every value lies between 0
     * and 74, and a value only works with an array longer than itself. For example, 74 fits only
     * STYLEABLE_69, which has 75 entries, and it would throw ArrayIndexOutOfBoundsException on
     * STYLEABLE_21, which has one.
     */
    public static final int
            INDEX_1 = 1,
            INDEX_2 = 2,
            INDEX_3 = 3,
            INDEX_4 = 4,
            INDEX_5 = 6,
            INDEX_6 = 5,
            INDEX_7 = 7,
            INDEX_8 = 8,
            INDEX_9 = 0,
            INDEX_10 = 1,
            INDEX_11 = 2,
            INDEX_12 = 0,
            INDEX_13 = 1,
            INDEX_14 = 3,
            INDEX_15 = 2,
            INDEX_16 = 4,
            INDEX_17 = 9,
            INDEX_18 = 6,
            INDEX_19 = 5,
            INDEX_20 = 7,
            INDEX_21 = 8,
            INDEX_22 = 11,
            INDEX_23 = 10,
            INDEX_24 = 12,
            INDEX_25 = 14,
            INDEX_26 = 13,
            INDEX_27 = 15,
            INDEX_28 = 16,
            INDEX_29 = 27,
            INDEX_30 = 20,
            INDEX_31 = 17,
            INDEX_32 = 18,
            INDEX_33 = 19,
            INDEX_34 = 21,
            INDEX_35 = 22,
            INDEX_36 = 24,
            INDEX_37 = 23,
            INDEX_38 = 25,
            INDEX_39 = 26,
            INDEX_40 = 0,
            INDEX_41 = 2,
            INDEX_42 = 3,
            INDEX_43 = 4,
            INDEX_44 = 5,
            INDEX_45 = 6,
            INDEX_46 = 7,
            INDEX_47 = 8,
            INDEX_48 = 9,
            INDEX_49 = 10,
            INDEX_50 = 11,
            INDEX_51 = 13,
            INDEX_52 = 12,
            INDEX_53 = 14,
            INDEX_54 = 15,
            INDEX_55 = 25,
            INDEX_56 = 9,
            INDEX_57 = 3,
            INDEX_58 = 21,
            INDEX_59 = 12,
            INDEX_60 = 9,
            INDEX_61 = 10,
            INDEX_62 = 11,
            INDEX_63 = 14,
            INDEX_64 = 13,
            INDEX_65 = 15,
            INDEX_66 = 16,
            INDEX_67 = 17,
            INDEX_68 = 19,
            INDEX_69 = 20,
            INDEX_70 = 28,
            INDEX_71 = 25,
            INDEX_72 = 22,
            INDEX_73 = 26,
            INDEX_74 = 30,
            INDEX_75 = 29,
            INDEX_76 = 31,
            INDEX_77 = 32,
            INDEX_78 = 34,
            INDEX_79 = 33,
            INDEX_80 = 35,
            INDEX_81 = 18,
            INDEX_82 = 40,
            INDEX_83 = 36,
            INDEX_84 = 37,
            INDEX_85 = 39,
            INDEX_86 = 24,
            INDEX_87 = 41,
            INDEX_88 = 0,
            INDEX_89 = 23,
            INDEX_90 = 1,
            INDEX_91 = 2,
            INDEX_92 = 0,
            INDEX_93 = 1,
            INDEX_94 = 4,
            INDEX_95 = 1,
            INDEX_96 = 6,
            INDEX_97 = 27,
            INDEX_98 = 0,
            INDEX_99 = 2,
            INDEX_100 = 8,
            INDEX_101 = 0,
            INDEX_102 = 0,
            INDEX_103 = 0,
            INDEX_104 = 1,
            INDEX_105 = 5,
            INDEX_106 = 0,
            INDEX_107 = 1,
            INDEX_108 = 2,
            INDEX_109 = 0,
            INDEX_110 = 1,
            INDEX_111 = 4,
            INDEX_112 = 3,
            INDEX_113 = 1,
            INDEX_114 = 0,
            INDEX_115 = 2,
            INDEX_116 = 3,
            INDEX_117 = 1,
            INDEX_118 = 4,
            INDEX_119 = 1,
            INDEX_120 = 6,
            INDEX_121 = 5,
            INDEX_122 = 0,
            INDEX_123 = 3,
            INDEX_124 = 2,
            INDEX_125 = 4,
            INDEX_126 = 6,
            INDEX_127 = 5,
            INDEX_128 = 7,
            INDEX_129 = 8,
            INDEX_130 = 5,
            INDEX_131 = 0,
            INDEX_132 = 15,
            INDEX_133 = 13,
            INDEX_134 = 10,
            INDEX_135 = 14,
            INDEX_136 = 16,
            INDEX_137 = 18,
            INDEX_138 = 19,
            INDEX_139 = 22,
            INDEX_140 = 21,
            INDEX_141 = 23,
            INDEX_142 = 18,
            INDEX_143 = 2,
            INDEX_144 = 1,
            INDEX_145 = 3,
            INDEX_146 = 4,
            INDEX_147 = 0,
            INDEX_148 = 5,
            INDEX_149 = 2,
            INDEX_150 = 4,
            INDEX_151 = 1,
            INDEX_152 = 7,
            INDEX_153 = 2,
            INDEX_154 = 3,
            INDEX_155 = 10,
            INDEX_156 = 7,
            INDEX_157 = 4,
            INDEX_158 = 8,
            INDEX_159 = 9,
            INDEX_160 = 0,
            INDEX_161 = 1,
            INDEX_162 = 3,
            INDEX_163 = 2,
            INDEX_164 = 4,
            INDEX_165 = 7,
            INDEX_166 = 9,
            INDEX_167 = 6,
            INDEX_168 = 7,
            INDEX_169 = 8,
            INDEX_170 = 0,
            INDEX_171 = 2,
            INDEX_172 = 1,
            INDEX_173 = 3,
            INDEX_174 = 4,
            INDEX_175 = 9,
            INDEX_176 = 8,
            INDEX_177 = 10,
            INDEX_178 = 1,
            INDEX_179 = 0,
            INDEX_180 = 2,
            INDEX_181 = 0,
            INDEX_182 = 1,
            INDEX_183 = 0,
            INDEX_184 = 1,
            INDEX_185 = 1,
            INDEX_186 = 19,
            INDEX_187 = 1,
            INDEX_188 = 0,
            INDEX_189 = 0,
            INDEX_190 = 1,
            INDEX_191 = 3,
            INDEX_192 = 2,
            INDEX_193 = 4,
            INDEX_194 = 0,
            INDEX_195 = 2,
            INDEX_196 = 2,
            INDEX_197 = 1,
            INDEX_198 = 3,
            INDEX_199 = 4,
            INDEX_200 = 20,
            INDEX_201 = 1,
            INDEX_202 = 2,
            INDEX_203 = 3,
            INDEX_204 = 5,
            INDEX_205 = 4,
            INDEX_206 = 6,
            INDEX_207 = 7,
            INDEX_208 = 9,
            INDEX_209 = 10,
            INDEX_210 = 0,
            INDEX_211 = 23,
            INDEX_212 = 16,
            INDEX_213 = 12,
            INDEX_214 = 11,
            INDEX_215 = 13,
            INDEX_216 = 14,
            INDEX_217 = 17,
            INDEX_218 = 18,
            INDEX_219 = 20,
            INDEX_220 = 19,
            INDEX_221 = 21,
            INDEX_222 = 22,
            INDEX_223 = 21,
            INDEX_224 = 25,
            INDEX_225 = 24,
            INDEX_226 = 26,
            INDEX_227 = 28,
            INDEX_228 = 27,
            INDEX_229 = 29,
            INDEX_230 = 32,
            INDEX_231 = 34,
            INDEX_232 = 33,
            INDEX_233 = 35,
            INDEX_234 = 36,
            INDEX_235 = 37,
            INDEX_236 = 0,
            INDEX_237 = 0,
            INDEX_238 = 0,
            INDEX_239 = 6,
            INDEX_240 = 2,
            INDEX_241 = 3,
            INDEX_242 = 4,
            INDEX_243 = 0,
            INDEX_244 = 7,
            INDEX_245 = 2,
            INDEX_246 = 3,
            INDEX_247 = 5,
            INDEX_248 = 4,
            INDEX_249 = 5,
            INDEX_250 = 5,
            INDEX_251 = 6,
            INDEX_252 = 1,
            INDEX_253 = 0,
            INDEX_254 = 2,
            INDEX_255 = 3,
            INDEX_256 = 12,
            INDEX_257 = 4,
            INDEX_258 = 5,
            INDEX_259 = 1,
            INDEX_260 = 7,
            INDEX_261 = 1,
            INDEX_262 = 6,
            INDEX_263 = 9,
            INDEX_264 = 8,
            INDEX_265 = 0,
            INDEX_266 = 6,
            INDEX_267 = 3,
            INDEX_268 = 2,
            INDEX_269 = 4,
            INDEX_270 = 5,
            INDEX_271 = 8,
            INDEX_272 = 7,
            INDEX_273 = 9,
            INDEX_274 = 11,
            INDEX_275 = 10,
            INDEX_276 = 12,
            INDEX_277 = 13,
            INDEX_278 = 22,
            INDEX_279 = 15,
            INDEX_280 = 14,
            INDEX_281 = 16,
            INDEX_282 = 17,
            INDEX_283 = 18,
            INDEX_284 = 19,
            INDEX_285 = 20,
            INDEX_286 = 22,
            INDEX_287 = 21,
            INDEX_288 = 23,
            INDEX_289 = 24,
            INDEX_290 = 8,
            INDEX_291 = 26,
            INDEX_292 = 0,
            INDEX_293 = 0,
            INDEX_294 = 2,
            INDEX_295 = 5,
            INDEX_296 = 4,
            INDEX_297 = 7,
            INDEX_298 = 12,
            INDEX_299 = 9,
            INDEX_300 = 11,
            INDEX_301 = 13,
            INDEX_302 = 14,
            INDEX_303 = 15,
            INDEX_304 = 17,
            INDEX_305 = 18,
            INDEX_306 = 22,
            INDEX_307 = 8,
            INDEX_308 = 19,
            INDEX_309 = 20,
            INDEX_310 = 21,
            INDEX_311 = 23,
            INDEX_312 = 7,
            INDEX_313 = 24,
            INDEX_314 = 27,
            INDEX_315 = 29,
            INDEX_316 = 28,
            INDEX_317 = 30,
            INDEX_318 = 31,
            INDEX_319 = 35,
            INDEX_320 = 33,
            INDEX_321 = 34,
            INDEX_322 = 37,
            INDEX_323 = 36,
            INDEX_324 = 38,
            INDEX_325 = 39,
            INDEX_326 = 40,
            INDEX_327 = 41,
            INDEX_328 = 46,
            INDEX_329 = 43,
            INDEX_330 = 44,
            INDEX_331 = 45,
            INDEX_332 = 50,
            INDEX_333 = 48,
            INDEX_334 = 51,
            INDEX_335 = 53,
            INDEX_336 = 52,
            INDEX_337 = 54,
            INDEX_338 = 47,
            INDEX_339 = 0,
            INDEX_340 = 59,
            INDEX_341 = 56,
            INDEX_342 = 55,
            INDEX_343 = 57,
            INDEX_344 = 58,
            INDEX_345 = 60,
            INDEX_346 = 61,
            INDEX_347 = 62,
            INDEX_348 = 66,
            INDEX_349 = 65,
            INDEX_350 = 68,
            INDEX_351 = 69,
            INDEX_352 = 72,
            INDEX_353 = 73,
            INDEX_354 = 74,
            INDEX_355 = 1,
            INDEX_356 = 0,
            INDEX_357 = 2,
            INDEX_358 = 70,
            INDEX_359 = 26,
            INDEX_360 = 11,
            INDEX_361 = 5,
            INDEX_362 = 3,
            INDEX_363 = 4,
            INDEX_364 = 10,
            INDEX_365 = 1,
            INDEX_366 = 16,
            INDEX_367 = 3,
            INDEX_368 = 1,
            INDEX_369 = 42,
            INDEX_370 = 25,
            INDEX_371 = 16,
            INDEX_372 = 0,
            INDEX_373 = 8,
            INDEX_374 = 67,
            INDEX_375 = 32,
            INDEX_376 = 9,
            INDEX_377 = 0,
            INDEX_378 = 1,
            INDEX_379 = 6,
            INDEX_380 = 17,
            INDEX_381 = 3,
            INDEX_382 = 24,
            INDEX_383 = 15,
            INDEX_384 = 6,
            INDEX_385 = 49,
            INDEX_386 = 6,
            INDEX_387 = 17,
            INDEX_388 = 71,
            INDEX_389 = 2,
            INDEX_390 = 0;

    /**
     * Nine ids, so the valid positions are 0 to 8. In every array in this class the entries run in
     * strictly ascending order with no repeats, and each value is positive and below
     * Integer.MAX_VALUE. Inserting an id anywhere but the end moves every later entry up by one,
     * so an index constant that pointed past that spot would then select a different id.
     */
    public static final int[] STYLEABLE_1 = {
            16842964, 16843919, 16844096, 2130969289, 2130969323, 2130969731, 2130969732, 2130969733,
            2130970237
    };
    /**
     * Four ids at positions 0 to 3; for example, position 2 yields 2130970233.
     */
    public static final int[] STYLEABLE_2 = {
            2130970228, 2130970229, 2130970233, 2130970234
    };
    /**
     * Three consecutive ids; position 0 yields 2130969723 and position 2 yields 2130969725.
     */
    public static final int[] STYLEABLE_3 = {
            2130969723, 2130969724, 2130969725
    };
    /**
     * 28 ids at positions 0 to 27. The run from 2130968680 to 2130968697 skips only 2130968686, so
     * entries after the gap sit one position lower than a plain count from 680 suggests:
     * 2130968687 is at position 8, not 9.
     */
    public static final int[] STYLEABLE_4 = {
            2130968656, 2130968669, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684,
            2130968685, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693,
            2130968694, 2130968695, 2130968696, 2130968697, 2130969547, 2130969548, 2130969651, 2130969825,
            2130969829, 2130969931, 2130969935, 2130970510, 2130970511
    };
    /**
     * Sixteen ids at positions 0 to 15. 16843065 is the one value far below the others, so the
     * ascending order puts it at position 0.
     */
    public static final int[] STYLEABLE_5 = {
            16843065, 2130969528, 2130969581, 2130969584, 2130969590, 2130969857, 2130970158,
            2130970160, 2130970464, 2130970467, 2130970484, 2130970521, 2130970527, 2130970529, 2130970530,
            2130970531
    };
    /**
     * Seventeen ids at positions 0 to 16. 2130969289 sits at position 2 here but at position 3 in
     * STYLEABLE_1, so the same id can need a different index constant depending on which array it
     * is read from.
     */
    public static final int[] STYLEABLE_6 = {
            2130968624, 2130968677, 2130969289, 2130969360, 2130969361, 2130969362, 2130969363,
            2130969364, 2130969365, 2130969366, 2130969532, 2130969852, 2130969922, 2130969961, 2130969963,
            2130969964, 2130970071
    };
    /**
     * Five ids. The pair 2130970133 and 2130970144 at positions 3 and 4 makes up all of
     * STYLEABLE_41 and recurs in many other arrays here.
     */
    public static final int[] STYLEABLE_7 = {
            16843072, 2130969132, 2130969611, 2130970133, 2130970144
    };
    /**
     * 25 ids at positions 0 to 24. Its first five entries match the first five of STYLEABLE_60
     * position for position, so positions 0 to 4 select the same ids in both. From position 5 on
     * they differ: 2130968709 here against 2130969178 there. Within this array, 2130969968 is at
     * position 21.
     */
    public static final int[] STYLEABLE_8 = {
            16843039, 16843040, 16843840, 2130968677, 2130968708, 2130968709, 2130968710, 2130968711,
            2130968712, 2130968713, 2130968715, 2130968716, 2130968717, 2130968718, 2130969451, 2130969763,
            2130969764, 2130969765, 2130969961, 2130969963, 2130969964, 2130969968, 2130970133, 2130970144,
            2130970157
    };
    /**
     * Eleven consecutive ids, so position p holds 2130968783 plus p; position 10, for instance, is
     * 2130968793.
     */
    public static final int[] STYLEABLE_9 = {
            2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789,
            2130968790, 2130968791, 2130968792, 2130968793
    };
    /**
     * 42 ids at positions 0 to 41. The seven smallest ids fill positions 0 to 6, so the first of
     * the larger ids, 2130968852, lands at position 7.
     */
    public static final int[] STYLEABLE_10 = {
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968852,
            2130968853, 2130968857, 2130968858, 2130968861, 2130968862, 2130968863, 2130968865, 2130968866,
            2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130968876, 2130968877, 2130968878,
            2130968883, 2130968899, 2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905,
            2130969308, 2130969529, 2130969551, 2130969557, 2130970086, 2130970133, 2130970144, 2130970163,
            2130970374, 2130970389
    };
    /**
     * Seven ids at positions 0 to 6. The last entry, 2130970192, is also the last entry of
     * STYLEABLE_33.
     */
    public static final int[] STYLEABLE_11 = {
            2130968851, 2130968872, 2130968873, 2130968874, 2130970130, 2130970190, 2130970192
    };
    /**
     * Five ids at positions 0 to 4. 2130969589 at position 4 is also the last entry of
     * STYLEABLE_27.
     */
    public static final int[] STYLEABLE_12 = {
            2130969580, 2130969583, 2130969585, 2130969587, 2130969589
    };
    /**
     * Two ids, so only positions 0 and 1 are valid.
     */
    public static final int[] STYLEABLE_13 = {
            2130968895, 2130968898
    };
    /**
     * Three ids. 2130969797 at position 1 is the only entry of STYLEABLE_52.
     */
    public static final int[] STYLEABLE_14 = {
            2130968896, 2130969797, 2130970131
    };
    /**
     * 33 ids at positions 0 to 32. Six consecutive ids fill positions 0 to 5 and one more sits at
     * 6. After that, eleven consecutive values from 2130969334 to 2130969344 occupy positions 7 to
     * 17.
     */
    public static final int[] STYLEABLE_15 = {
            2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130969173,
            2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341,
            2130969342, 2130969343, 2130969344, 2130969358, 2130969441, 2130969828, 2130970101, 2130970103,
            2130970238, 2130970255, 2130970257, 2130970433, 2130970435, 2130970436, 2130970443, 2130970444,
            2130970447, 2130970450
    };
    /**
     * Two consecutive ids at positions 0 and 1.
     */
    public static final int[] STYLEABLE_16 = {
            2130969661, 2130969662
    };
    /**
     * Three ids, all of which also appear in STYLEABLE_8. 2130969968 is at position 2 here but at
     * position 21 there.
     */
    public static final int[] STYLEABLE_17 = {
            2130968677, 2130969961, 2130969968
    };
    /**
     * Seven ids at positions 0 to 6. 2130969529 at position 4 also appears in STYLEABLE_10 and
     * STYLEABLE_20.
     */
    public static final int[] STYLEABLE_18 = {
            2130968911, 2130969289, 2130969346, 2130969347, 2130969529, 2130970163, 2130970178
    };
    /**
     * Two ids. Position 0 holds the same id that forms the single entry of STYLEABLE_21.
     */
    public static final int[] STYLEABLE_19 = {
            2130968706, 2130968707
    };
    /**
     * Seventeen ids at positions 0 to 16. Position 0 holds 16842766, the same id that opens
     * STYLEABLE_32, STYLEABLE_33, STYLEABLE_61 and STYLEABLE_69.
     */
    public static final int[] STYLEABLE_20 = {
            16842766, 2130968677, 2130968678, 2130968722, 2130969289, 2130969308, 2130969367,
            2130969368, 2130969529, 2130969549, 2130969827, 2130970046, 2130970086, 2130970133, 2130970144,
            2130970163, 2130970500
    };
    /**
     * A single id, so 0 is the only valid position.
     */
    public static final int[] STYLEABLE_21 = {
            2130968706
    };
    /**
     * Five ids. Positions 1 to 4 hold the same ids as positions 0 to 3 of STYLEABLE_25, shifted by
     * one because 2130968677 comes first here.
     */
    public static final int[] STYLEABLE_22 = {
            2130968677, 2130969761, 2130969763, 2130969764, 2130969765
    };
    /**
     * Two ids at positions 0 and 1.
     */
    public static final int[] STYLEABLE_23 = {
            2130969543, 2130969736
    };
    /**
     * Three ids. The two smaller values take positions 0 and 1, which leaves 2130969443 at
     * position 2.
     */
    public static final int[] STYLEABLE_24 = {
            16843017, 16843264, 2130969443
    };
    /**
     * Nine ids at positions 0 to 8. Four of them, from 2130969961 on, also appear in STYLEABLE_6
     * and STYLEABLE_8.
     */
    public static final int[] STYLEABLE_25 = {
            2130969761, 2130969763, 2130969764, 2130969765, 2130969961, 2130969963, 2130969964,
            2130969966, 2130969968
    };
    /**
     * Five ids. The last entry, 2130970483, is also the last entry of STYLEABLE_61.
     */
    public static final int[] STYLEABLE_26 = {
            2130969579, 2130969586, 2130970480, 2130970482, 2130970483
    };
    /**
     * Five ids at positions 0 to 4.
     */
    public static final int[] STYLEABLE_27 = {
            2130969140, 2130969141, 2130969156, 2130969584, 2130969589
    };
    /**
     * Five ids: four consecutive values at positions 0 to 3, then 2130968677 at position 4.
     */
    public static final int[] STYLEABLE_28 = {
            2130968670, 2130968671, 2130968672, 2130968673, 2130968677
    };
    /**
     * Six consecutive ids, so position p holds 2130969766 plus p.
     */
    public static final int[] STYLEABLE_29 = {
            2130969766, 2130969767, 2130969768, 2130969769, 2130969770, 2130969771
    };
    /**
     * Seven ids. The last four, 2130970185 to 2130970188, are consecutive and sit at positions 3
     * to 6.
     */
    public static final int[] STYLEABLE_30 = {
            16843296, 16843916, 2130969279, 2130970185, 2130970186, 2130970187, 2130970188
    };
    /**
     * 24 ids at positions 0 to 23. The values 16843191 to 16843194 at positions 2 to 5 also form
     * positions 0 to 3 of STYLEABLE_35.
     */
    public static final int[] STYLEABLE_31 = {
            16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968677,
            2130968678, 2130969184, 2130969289, 2130969550, 2130969552, 2130969554, 2130969555, 2130969558,
            2130969559, 2130969952, 2130970086, 2130970133, 2130970144, 2130970240, 2130970241, 2130970449
    };
    /**
     * Six ids, five of them shared with STYLEABLE_33, where extra entries shift some of them.
     * 2130969597 is at position 3 in both, but 2130970133 is at position 4 here and position 5
     * there.
     */
    public static final int[] STYLEABLE_32 = {
            16842766, 16843027, 2130968767, 2130969597, 2130970133, 2130970144
    };
    /**
     * Eight ids at positions 0 to 7.
     */
    public static final int[] STYLEABLE_33 = {
            16842766, 16843027, 2130968850, 2130969597, 2130970130, 2130970133, 2130970144, 2130970192
    };
    /**
     * Eleven ids at positions 0 to 10. The consecutive ids 2130969214 to 2130969217 occupy
     * positions 2 to 5.
     */
    public static final int[] STYLEABLE_34 = {
            16843277, 2130968677, 2130969214, 2130969215, 2130969216, 2130969217, 2130969929,
            2130970058, 2130970544, 2130970545, 2130970546
    };
    /**
     * Ten ids at positions 0 to 9.
     */
    public static final int[] STYLEABLE_35 = {
            16843191, 16843192, 16843193, 16843194, 2130969608, 2130969622, 2130969623, 2130969630,
            2130969631, 2130969636
    };
    /**
     * Thirteen ids at positions 0 to 12.
     */
    public static final int[] STYLEABLE_36 = {
            16843237, 2130968777, 2130968852, 2130968854, 2130968855, 2130968856, 2130968857,
            2130970086, 2130970133, 2130970144, 2130970230, 2130970240, 2130970241
    };
    /**
     * Eleven ids. Both entries of STYLEABLE_40 appear here, 2130968770 at position 5 and
     * 2130970503 at position 10.
     */
    public static final int[] STYLEABLE_37 = {
            16843015, 2130968759, 2130968761, 2130968763, 2130968764, 2130968770, 2130968842,
            2130968859, 2130969311, 2130969319, 2130970503
    };
    /**
     * Two consecutive ids.
     */
    public static final int[] STYLEABLE_38 = {
            2130970231, 2130970232
    };
    /**
     * Five ids at positions 0 to 4.
     */
    public static final int[] STYLEABLE_39 = {
            2130969251, 2130969253, 2130969254, 2130969256, 2130969653
    };
    /**
     * Two ids. 2130970503 at position 1 is also the only entry of STYLEABLE_65.
     */
    public static final int[] STYLEABLE_40 = {
            2130968770, 2130970503
    };
    /**
     * The two ids that recur together across many arrays here; only positions 0 and 1 are valid.
     */
    public static final int[] STYLEABLE_41 = {
            2130970133, 2130970144
    };
    /**
     * Two ids at positions 0 and 1.
     */
    public static final int[] STYLEABLE_42 = {
            2130969211, 2130970239
    };
    /**
     * Seven ids: four consecutive values at positions 0 to 3, then three consecutive values at
     * positions 4 to 6.
     */
    public static final int[] STYLEABLE_43 = {
            2130970401, 2130970402, 2130970403, 2130970404, 2130970469, 2130970470, 2130970471
    };
    /**
     * Five ids. The last two, 16844159 and 2130969735, are also the last two of STYLEABLE_45, at
     * positions 3 and 4 here but at 1 and 2 there.
     */
    public static final int[] STYLEABLE_44 = {
            16843958, 16844144, 16844159, 2130969439, 2130969735
    };
    /**
     * Three ids at positions 0 to 2.
     */
    public static final int[] STYLEABLE_45 = {
            16842804, 16844159, 2130969735
    };
    /**
     * Three ids at positions 0 to 2.
     */
    public static final int[] STYLEABLE_46 = {
            2130968677, 2130968897, 2130969642
    };
    /**
     * Five ids at positions 0 to 4.
     */
    public static final int[] STYLEABLE_47 = {
            2130969757, 2130969759, 2130969922, 2130970256, 2130970434
    };
    /**
     * Twelve ids at positions 0 to 11. Five consecutive values from 2130969324 sit at positions 3
     * to 7.
     */
    public static final int[] STYLEABLE_48 = {
            16843093, 16843097, 16843173, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328,
            2130969331, 2130969345, 2130969762, 2130970133
    };
    /**
     * 24 ids at positions 0 to 23.
     */
    public static final int[] STYLEABLE_49 = {
            2130968615, 2130968677, 2130969289, 2130969544, 2130969545, 2130969553, 2130969606,
            2130969607, 2130969609, 2130969612, 2130969614, 2130969615, 2130969619, 2130969620, 2130969621,
            2130969633, 2130969634, 2130969635, 2130969636, 2130969646, 2130969647, 2130969650, 2130969833,
            2130969851
    };
    /**
     * Eighteen ids at positions 0 to 17.
     */
    public static final int[] STYLEABLE_50 = {
            2130968910, 2130969165, 2130969323, 2130969330, 2130969332, 2130969333, 2130969519,
            2130969520, 2130969617, 2130969629, 2130969853, 2130969961, 2130969966, 2130969968, 2130970104,
            2130970133, 2130970144, 2130970253
    };
    /**
     * 38 ids at positions 0 to 37. The four smallest values fill positions 0 to 3.
     */
    public static final int[] STYLEABLE_51 = {
            16842931, 16842964, 16842973, 16843039, 2130968725, 2130969253, 2130969254, 2130969277,
            2130969289, 2130969305, 2130969519, 2130969607, 2130969610, 2130969613, 2130969614, 2130969615,
            2130969616, 2130969621, 2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969627,
            2130969628, 2130969632, 2130969634, 2130969636, 2130969637, 2130969851, 2130970133, 2130970144,
            2130970225, 2130970249, 2130970250, 2130970251, 2130970252, 2130970458
    };
    /**
     * A single id, so only position 0 is valid.
     */
    public static final int[] STYLEABLE_52 = {
            2130969797
    };
    /**
     * Two ids at positions 0 and 1.
     */
    public static final int[] STYLEABLE_53 = {
            2130969858, 2130970507
    };
    /**
     * A single id, so only position 0 is valid.
     */
    public static final int[] STYLEABLE_54 = {
            2130969598
    };
    /**
     * A single id, so only position 0 is valid.
     */
    public static final int[] STYLEABLE_55 = {
            2130968714
    };
    /**
     * Seventeen ids at positions 0 to 16.
     */
    public static final int[] STYLEABLE_56 = {
            16842804, 16843039, 16843087, 16843088, 2130968677, 2130969221, 2130969223, 2130969289,
            2130969442, 2130969530, 2130969731, 2130969732, 2130969922, 2130970240, 2130970241, 2130970371,
            2130970432
    };
    /**
     * 29 ids at positions 0 to 28. The seven smallest values fill positions 0 to 6.
     */
    public static final int[] STYLEABLE_57 = {
            16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968639,
            2130968640, 2130968659, 2130968667, 2130968677, 2130968899, 2130969131, 2130969222, 2130969452,
            2130969519, 2130969530, 2130969562, 2130969654, 2130970054, 2130970055, 2130970110, 2130970111,
            2130970117, 2130970254, 2130970266, 2130970502, 2130970518
    };
    /**
     * Ten ids running from 2130969179 to 2130969189 with 2130969184 missing, so from position 5 on
     * each entry is one higher than a straight count gives; position 5 holds 2130969185.
     */
    public static final int[] STYLEABLE_58 = {
            2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969185, 2130969186,
            2130969187, 2130969188, 2130969189
    };
    /**
     * Eleven ids. Seven consecutive values starting at 2130969166 fill positions 0 to 6.
     */
    public static final int[] STYLEABLE_59 = {
            2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172,
            2130970133, 2130970144, 2130970240, 2130970241
    };
    /**
     * Eight ids, the first five matching STYLEABLE_8 at the same positions. Position 5 here holds
     * 2130969178.
     */
    public static final int[] STYLEABLE_60 = {
            16843039, 16843040, 16843840, 2130968677, 2130968708, 2130969178, 2130970133, 2130970144
    };
    /**
     * 41 ids at positions 0 to 40.
     */
    public static final int[] STYLEABLE_61 = {
            16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130968843, 2130969517,
            2130969518, 2130969645, 2130969648, 2130969859, 2130970398, 2130970399, 2130970400, 2130970405,
            2130970406, 2130970407, 2130970411, 2130970412, 2130970417, 2130970418, 2130970419, 2130970423,
            2130970424, 2130970425, 2130970426, 2130970464, 2130970465, 2130970466, 2130970468, 2130970472,
            2130970473, 2130970474, 2130970475, 2130970476, 2130970477, 2130970478, 2130970479, 2130970481,
            2130970483
    };
    /**
     * Three consecutive ids at positions 0 to 2.
     */
    public static final int[] STYLEABLE_62 = {
            2130970198, 2130970199, 2130970200
    };
    /**
     * Ten ids at positions 0 to 9.
     */
    public static final int[] STYLEABLE_63 = {
            16843039, 2130968612, 2130968642, 2130968674, 2130968677, 2130968678, 2130969289,
            2130969823, 2130970133, 2130970144
    };
    /**
     * A single id, so only position 0 is valid.
     */
    public static final int[] STYLEABLE_64 = {
            2130970533
    };
    /**
     * A single id, so only position 0 is valid.
     */
    public static final int[] STYLEABLE_65 = {
            2130970503
    };
    /**
     * Three ids, all from the lower range of values, at positions 0 to 2.
     */
    public static final int[] STYLEABLE_66 = {
            16842754, 16842994, 16843087
    };
    /**
     * 27 ids at positions 0 to 26. The run from 2130970280 misses 2130970302 and 2130970305, so
     * the last entry, 2130970308, is at position 26 rather than 28.
     */
    public static final int[] STYLEABLE_67 = {
            2130970280, 2130970281, 2130970282, 2130970283, 2130970284, 2130970285, 2130970286,
            2130970287, 2130970288, 2130970289, 2130970290, 2130970291, 2130970292, 2130970293, 2130970294,
            2130970295, 2130970296, 2130970297, 2130970298, 2130970299, 2130970300, 2130970301, 2130970303,
            2130970304, 2130970306, 2130970307, 2130970308
    };
    /**
     * A single id, so only position 0 is valid.
     */
    public static final int[] STYLEABLE_68 = {
            2130970379
    };
    /**
     * The longest array, at 75 ids, so it is the only one that accepts position 74, the largest
     * index constant.
     */
    public static final int[] STYLEABLE_69 = {
            16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968730, 2130968731,
            2130968732, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739,
            2130968740, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969198,
            2130969199, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303,
            2130969304, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969320,
            2130969321, 2130969329, 2130969524, 2130969525, 2130969526, 2130969527, 2130969536, 2130969537,
            2130969538, 2130969539, 2130969540, 2130969972, 2130969973, 2130969974, 2130969975, 2130969976,
            2130969994, 2130969995, 2130969996, 2130970042, 2130970043, 2130970044, 2130970133, 2130970144,
            2130970218, 2130970219, 2130970220, 2130970221, 2130970222, 2130970223, 2130970224, 2130970263,
            2130970264, 2130970265
    };
    /**
     * Three ids at positions 0 to 2.
     */
    public static final int[] STYLEABLE_70 = {
            16842804, 2130969306, 2130969307
    };
    /**
     * Nine ids at positions 0 to 8. Seven smaller values come first, so 2130968677 is at position
     * 7 and 2130970162 at position 8.
     */
    public static final int[] STYLEABLE_71 = {
            16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968677,
            2130970162
    };
}
