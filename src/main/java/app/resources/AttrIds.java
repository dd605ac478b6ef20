/*
 * Holds fixed integer tables: single position values and arrays of attribute identifiers, with no
 * methods or logic. A position is meant to be read against one of the arrays to pick an entry, but
 * no constant records which array it belongs to. The same identifier often sits at different
 * positions in different arrays, so a position is only valid with the array it was counted in. All
 * values are set when the class initializes, so no call order is needed. The class is abstract and
 * is used only through its static members.
 */
package app.resources;

/**
 * Attribute positions and styleable attribute arrays.
 */
public abstract  class  AttrIds {

    // Positions of attributes within the styleable arrays below
    public static final  int INDEX_1 = 14;
    /**
     * Compile-time constants like these are inlined into the classes that read them, so a changed
     * value here reaches those classes only after they are recompiled.
     */
    public static final  int INDEX_2 = 1;
    public static final  int INDEX_3 = 2;
    public static final  int INDEX_4 = 3;
    public static final  int INDEX_5 = 7;
    public static final  int INDEX_6 = 10;
    public static final  int INDEX_7 = 9;
    public static final  int INDEX_8 = 12;
    public static final  int INDEX_9 = 13;
    public static final  int INDEX_10 = 15;
    public static final  int INDEX_11 = 17;
    public static final  int INDEX_12 = 20;
    public static final  int INDEX_13 = 25;
    public static final  int INDEX_14 = 22;
    public static final  int INDEX_15 = 26;
    public static final  int INDEX_16 = 27;
    public static final  int INDEX_17 = 28;
    /**
     * INDEX_18, INDEX_19 and INDEX_20 all hold 0, so each picks the first entry of whatever
     * non-empty array it is used with; equal values make constants interchangeable only when they
     * are used against the same array.
     */
    public static final  int INDEX_18 = 0;
    public static final  int INDEX_19 = 0;
    public static final  int INDEX_20 = 0;
    public static final  int INDEX_21 = 3;
    public static final  int INDEX_22 = 2;
    public static final  int INDEX_23 = 4;
    public static final  int INDEX_24 = 5;
    public static final  int INDEX_25 = 0;
    public static final  int INDEX_26 = 2;
    public static final  int INDEX_27 = 4;
    public static final  int INDEX_28 = 1;
    public static final  int INDEX_29 = 2;
    public static final  int INDEX_30 = 3;
    public static final  int INDEX_31 = 5;
    public static final  int INDEX_32 = 6;
    public static final  int INDEX_33 = 7;
    public static final  int INDEX_34 = 1;
    public static final  int INDEX_35 = 1;
    public static final  int INDEX_36 = 3;
    public static final  int INDEX_37 = 0;
    public static final  int INDEX_38 = 2;
    public static final  int INDEX_39 = 0;
    public static final  int INDEX_40 = 1;
    public static final  int INDEX_41 = 2;
    public static final  int INDEX_42 = 3;
    public static final  int INDEX_43 = 4;
    public static final  int INDEX_44 = 5;
    public static final  int INDEX_45 = 6;
    public static final  int INDEX_46 = 1;
    public static final  int INDEX_47 = 3;
    public static final  int INDEX_48 = 2;
    public static final  int INDEX_49 = 4;
    public static final  int INDEX_50 = 5;
    public static final  int INDEX_51 = 15;
    public static final  int INDEX_52 = 6;
    public static final  int INDEX_53 = 1;
    /**
     * Positions of 30 and up, such as this 122, fit only STYLEABLE_13, the one array with more
     * than 30 entries. With 127 entries its valid positions run 0 to 126, and INDEX_61 holds that
     * last one. Used with any other array, such a value throws ArrayIndexOutOfBoundsException.
     */
    public static final  int INDEX_54 = 122;
    public static final  int INDEX_55 = 119;
    public static final  int INDEX_56 = 120;
    public static final  int INDEX_57 = 121;
    public static final  int INDEX_58 = 124;
    public static final  int INDEX_59 = 123;
    public static final  int INDEX_60 = 125;
    public static final  int INDEX_61 = 126;
    public static final  int INDEX_62 = 0;
    public static final  int INDEX_63 = 3;
    public static final  int INDEX_64 = 0;
    public static final  int INDEX_65 = 2;
    public static final  int INDEX_66 = 1;
    public static final  int INDEX_67 = 0;
    public static final  int INDEX_68 = 1;
    public static final  int INDEX_69 = 2;
    public static final  int INDEX_70 = 4;
    public static final  int INDEX_71 = 3;
    public static final  int INDEX_72 = 5;
    public static final  int INDEX_73 = 0;
    public static final  int INDEX_74 = 0;
    public static final  int INDEX_75 = 6;
    public static final  int INDEX_76 = 7;
    public static final  int INDEX_77 = 1;
    public static final  int INDEX_78 = 2;
    public static final  int INDEX_79 = 3;
    public static final  int INDEX_80 = 3;
    public static final  int INDEX_81 = 4;
    public static final  int INDEX_82 = 5;
    public static final  int INDEX_83 = 1;
    public static final  int INDEX_84 = 1;
    public static final  int INDEX_85 = 7;
    public static final  int INDEX_86 = 0;
    public static final  int INDEX_87 = 0;
    public static final  int INDEX_88 = 4;
    public static final  int INDEX_89 = 2;
    public static final  int INDEX_90 = 5;
    public static final  int INDEX_91 = 0;
    public static final  int INDEX_92 = 2;
    public static final  int INDEX_93 = 2;
    public static final  int INDEX_94 = 3;
    public static final  int INDEX_95 = 4;
    public static final  int INDEX_96 = 5;
    /**
     * 118 is likewise in range only for STYLEABLE_13.
     */
    public static final  int INDEX_97 = 118;
    public static final  int INDEX_98 = 6;
    public static final  int INDEX_99 = 7;
    public static final  int INDEX_100 = 11;
    public static final  int INDEX_101 = 1;
    public static final  int INDEX_102 = 8;
    public static final  int INDEX_103 = 9;
    public static final  int INDEX_104 = 10;
    public static final  int INDEX_105 = 8;
    public static final  int INDEX_106 = 12;
    public static final  int INDEX_107 = 13;
    public static final  int INDEX_108 = 14;
    public static final  int INDEX_109 = 15;
    public static final  int INDEX_110 = 16;
    public static final  int INDEX_111 = 18;
    public static final  int INDEX_112 = 17;
    public static final  int INDEX_113 = 19;
    public static final  int INDEX_114 = 20;
    public static final  int INDEX_115 = 22;
    public static final  int INDEX_116 = 1;
    public static final  int INDEX_117 = 5;
    public static final  int INDEX_118 = 8;
    public static final  int INDEX_119 = 7;
    public static final  int INDEX_120 = 0;
    public static final  int INDEX_121 = 3;
    public static final  int INDEX_122 = 2;
    public static final  int INDEX_123 = 0;
    public static final  int INDEX_124 = 1;
    public static final  int INDEX_125 = 2;
    public static final  int INDEX_126 = 1;
    public static final  int INDEX_127 = 5;
    public static final  int INDEX_128 = 12;
    public static final  int INDEX_129 = 6;
    public static final  int INDEX_130 = 13;
    public static final  int INDEX_131 = 14;
    public static final  int INDEX_132 = 10;
    public static final  int INDEX_133 = 4;
    public static final  int INDEX_134 = 23;
    public static final  int INDEX_135 = 21;
    public static final  int INDEX_136 = 18;
    public static final  int INDEX_137 = 22;
    public static final  int INDEX_138 = 25;
    public static final  int INDEX_139 = 28;
    public static final  int INDEX_140 = 1;
    public static final  int INDEX_141 = 0;
    public static final  int INDEX_142 = 2;
    public static final  int INDEX_143 = 8;
    public static final  int INDEX_144 = 0;
    public static final  int INDEX_145 = 1;
    public static final  int INDEX_146 = 2;
    public static final  int INDEX_147 = 5;
    public static final  int INDEX_148 = 3;
    public static final  int INDEX_149 = 6;
    public static final  int INDEX_150 = 7;
    public static final  int INDEX_151 = 10;
    public static final  int INDEX_152 = 8;
    public static final  int INDEX_153 = 11;
    public static final  int INDEX_154 = 12;
    public static final  int INDEX_155 = 3;
    public static final  int INDEX_156 = 0;
    public static final  int INDEX_157 = 13;
    public static final  int INDEX_158 = 1;
    public static final  int INDEX_159 = 2;
    public static final  int INDEX_160 = 4;
    public static final  int INDEX_161 = 5;
    public static final  int INDEX_162 = 6;
    public static final  int INDEX_163 = 8;
    public static final  int INDEX_164 = 7;
    public static final  int INDEX_165 = 9;
    public static final  int INDEX_166 = 7;
    public static final  int INDEX_167 = 14;
    public static final  int INDEX_168 = 11;
    public static final  int INDEX_169 = 12;
    public static final  int INDEX_170 = 13;
    public static final  int INDEX_171 = 15;
    public static final  int INDEX_172 = 0;
    public static final  int INDEX_173 = 3;
    public static final  int INDEX_174 = 2;
    public static final  int INDEX_175 = 4;
    public static final  int INDEX_176 = 5;
    public static final  int INDEX_177 = 12;
    public static final  int INDEX_178 = 9;
    public static final  int INDEX_179 = 8;
    public static final  int INDEX_180 = 10;
    public static final  int INDEX_181 = 14;
    public static final  int INDEX_182 = 13;
    public static final  int INDEX_183 = 15;
    public static final  int INDEX_184 = 18;
    public static final  int INDEX_185 = 17;
    public static final  int INDEX_186 = 19;
    public static final  int INDEX_187 = 20;
    public static final  int INDEX_188 = 21;
    public static final  int INDEX_189 = 22;
    public static final  int INDEX_190 = 1;
    public static final  int INDEX_191 = 9;
    public static final  int INDEX_192 = 25;
    public static final  int INDEX_193 = 24;
    public static final  int INDEX_194 = 26;
    public static final  int INDEX_195 = 28;
    public static final  int INDEX_196 = 27;
    /**
     * 29 is the last position of STYLEABLE_31, which has 30 entries; every other array except
     * STYLEABLE_13 is shorter, so 29 is out of range for them.
     */
    public static final  int INDEX_197 = 29;
    public static final  int INDEX_198 = 0;
    public static final  int INDEX_199 = 4;
    public static final  int INDEX_200 = 1;
    public static final  int INDEX_201 = 2;
    public static final  int INDEX_202 = 0;
    public static final  int INDEX_203 = 2;
    /**
     * 86 also fits only STYLEABLE_13, since every other array has at most 30 entries.
     */
    public static final  int INDEX_204 = 23;
    public static final  int INDEX_205 = 10;
    public static final  int INDEX_206 = 11;
    public static final  int INDEX_207 = 15;
    public static final  int INDEX_208 = 14;
    public static final  int INDEX_209 = 20;
    public static final  int INDEX_210 = 12;
    /**
     * 117, and 116 at INDEX_228, are likewise past the end of every array except STYLEABLE_13.
     */
    public static final  int INDEX_211 = 117;
    public static final  int INDEX_212 = 19;
    public static final  int INDEX_213 = 86;
    public static final  int INDEX_214 = 0;
    public static final  int INDEX_215 = 1;
    public static final  int INDEX_216 = 3;
    public static final  int INDEX_217 = 6;
    public static final  int INDEX_218 = 11;
    public static final  int INDEX_219 = 0;
    public static final  int INDEX_220 = 18;
    public static final  int INDEX_221 = 19;
    public static final  int INDEX_222 = 26;
    public static final  int INDEX_223 = 16;
    public static final  int INDEX_224 = 13;
    public static final  int INDEX_225 = 3;
    public static final  int INDEX_226 = 6;
    public static final  int INDEX_227 = 4;
    public static final  int INDEX_228 = 116;
    public static final  int INDEX_229 = 9;
    public static final  int INDEX_230 = 7;
    public static final  int INDEX_231 = 21;
    /**
     * A constant is linked to its array only by its value, so reordering or inserting an entry in
     * an array shifts every later position and leaves constants counted against it pointing at
     * other entries.
     */
    public static final  int INDEX_232 = 0;


    /**
     * Has 29 entries, positions 0 to 28, in strictly ascending numeric order, as in every
     * non-empty array here. Inserting an identifier anywhere but the end shifts all entries after
     * it. 2130970028 sits at position 22 here, 4 in STYLEABLE_28 and 17 in STYLEABLE_31, so a
     * position is only valid with the array it was counted in.
     */
    public static final int[] STYLEABLE_1 = {
            2130968668, 2130968675, 2130968676, 2130969159, 2130969160, 2130969161, 2130969162,
            2130969163, 2130969164, 2130969207, 2130969249, 2130969250, 2130969289, 2130969523, 2130969531,
            2130969541, 2130969542, 2130969550, 2130969582, 2130969618, 2130969756, 2130969923, 2130970028,
            2130970049, 2130970050, 2130970255, 2130970260, 2130970433, 2130970448
    };
    /**
     * One entry, so only position 0 is valid; the same identifier is also entry 0 of STYLEABLE_19.
     */
    public static final int[] STYLEABLE_2 = {
            16842931
    };
    /**
     * final fixes only the array reference here and below; the elements stay writable, and all
     * readers share them.
     */
    public static final int[] STYLEABLE_3 = {
            16843071
    };
    /**
     * Has length 0, so reading any position from it throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] STYLEABLE_4 = {
    };
    /**
     * Six entries, 0 to 5, and five of them also appear in STYLEABLE_1 at other positions; for
     * example, 2130970448 is position 5 here but 28 there.
     */
    public static final int[] STYLEABLE_5 = {
            2130968668, 2130968675, 2130968906, 2130969523, 2130970260, 2130970448
    };
    public static final int[] STYLEABLE_6 = {
            2130969322, 2130969595
    };
    /**
     * Eight entries, 0 to 7; 16842994 at position 0 here is position 1 of STYLEABLE_34.
     */
    public static final int[] STYLEABLE_7 = {
            16842994, 2130968762, 2130968765, 2130969743, 2130969744, 2130969919, 2130970167,
            2130970189
    };
    /**
     * Empty like STYLEABLE_4, so no position is valid for it.
     */
    public static final int[] STYLEABLE_8 = { };
    public static final int[] STYLEABLE_9 = {
            16843033, 2130970215, 2130970430, 2130970431
    };
    /**
     * Four entries; 16843074 at position 0 here is position 2 in STYLEABLE_29.
     */
    public static final int[] STYLEABLE_10 = {
            16843074, 2130970420, 2130970421, 2130970422
    };
    /**
     * Seven entries, 0 to 6; 16842804 at position 0 also opens STYLEABLE_12 and STYLEABLE_27.
     */
    public static final int[] STYLEABLE_11 = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * 22 entries, positions 0 to 21. 2130969425, 2130969439, 2130970313 and 2130970384 sit at
     * positions 16, 17, 20 and 21 here and at 12 to 15 in STYLEABLE_30.
     */
    public static final int[] STYLEABLE_12 = {
            16842804, 2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130969267,
            2130969268, 2130969269, 2130969270, 2130969272, 2130969273, 2130969274, 2130969275, 2130969293,
            2130969378, 2130969425, 2130969439, 2130969652, 2130969735, 2130970313, 2130970384
    };
    /**
     * The longest array, with 127 entries at positions 0 to 126, so it is the only array that can
     * take the position constants valued 30 or more (86 and 116 to 126). Its values climb
     * strictly, so keeping that order means inserting a new identifier by value. That moves every
     * later entry up by one and leaves those constants one entry too early.
     */
    public static final int[] STYLEABLE_13 = {
            16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
            2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
            2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
            2130968609, 2130968610, 2130968617, 2130968626, 2130968627, 2130968628, 2130968629, 2130968658,
            2130968723, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968768, 2130968769,
            2130968849, 2130968860, 2130968924, 2130968925, 2130968928, 2130968938, 2130968939, 2130968940,
            2130968944, 2130969009, 2130969011, 2130969041, 2130969175, 2130969240, 2130969245, 2130969246,
            2130969252, 2130969257, 2130969280, 2130969281, 2130969285, 2130969286, 2130969288, 2130969541,
            2130969567, 2130969739, 2130969740, 2130969741, 2130969742, 2130969745, 2130969746, 2130969747,
            2130969748, 2130969749, 2130969750, 2130969751, 2130969752, 2130969753, 2130969969, 2130969970,
            2130969971, 2130970027, 2130970029, 2130970057, 2130970059, 2130970060, 2130970061, 2130970118,
            2130970124, 2130970126, 2130970127, 2130970203, 2130970204, 2130970276, 2130970348, 2130970350,
            2130970351, 2130970352, 2130970354, 2130970355, 2130970356, 2130970357, 2130970372, 2130970373,
            2130970451, 2130970452, 2130970454, 2130970455, 2130970512, 2130970534, 2130970535, 2130970536,
            2130970537, 2130970538, 2130970539, 2130970540, 2130970541, 2130970542, 2130970543
    };
    /**
     * Single entry at position 0.
     */
    public static final int[] STYLEABLE_14 = {
            2130968633
    };
    /**
     * Four entries, positions 0 to 3.
     */
    public static final int[] STYLEABLE_15 = {
            16843016, 2130968846, 2130968847, 2130968848
    };
    /**
     * Four entries, positions 0 to 3; none of them appears in STYLEABLE_15.
     */
    public static final int[] STYLEABLE_16 = {
            16843015, 2130968759, 2130968770, 2130968771
    };
    /**
     * Eight entries, positions 0 to 7.
     */
    public static final int[] STYLEABLE_17 = {
            2130968651, 2130968653, 2130968698, 2130968923, 2130969271, 2130969450, 2130970202,
            2130970397
    };
    /**
     * Nine entries, 0 to 8; 2130969250 at position 5 here is position 11 in STYLEABLE_1.
     */
    public static final int[] STYLEABLE_18 = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130969250, 2130969255, 2130969834,
            2130970161
    };
    /**
     * Four entries; position 0 holds the same identifier as the single entry of STYLEABLE_2.
     */
    public static final int[] STYLEABLE_19 = {
            16842931, 16842996, 16842997, 16843137
    };
    public static final int[] STYLEABLE_20 = {
            16843436, 16843437
    };
    /**
     * Six entries, 0 to 5; 16842960 is position 1 here, 2 in STYLEABLE_22 and 0 in STYLEABLE_34.
     */
    public static final int[] STYLEABLE_21 = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    /**
     * 23 entries, positions 0 to 22, so a position of 22 reaches its last entry.
     */
    public static final int[] STYLEABLE_22 = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968635, 2130969158,
            2130969558, 2130969559, 2130969934, 2130970159, 2130970457
    };
    /**
     * Nine entries, 0 to 8; 16842926 at position 0 here is position 1 in STYLEABLE_13.
     */
    public static final int[] STYLEABLE_23 = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130970045,
            2130970248
    };
    /**
     * Three entries; 16843126 at position 0 here is position 1 in STYLEABLE_28.
     */
    public static final int[] STYLEABLE_24 = {
            16843126, 16843465, 2130969955
    };
    /**
     * Single entry at position 0.
     */
    public static final int[] STYLEABLE_25 = {
            2130970227
    };
    public static final int[] STYLEABLE_26 = {
            2130969960,
            2130969967
    };
    /**
     * 29 entries, 0 to 28, the same length as STYLEABLE_1 but a different set, so one position
     * selects unrelated identifiers in the two arrays. 2130968677 at position 11 here is position
     * 1 in STYLEABLE_33.
     */
    public static final int[] STYLEABLE_27 = {
            16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968639, 2130968640,
            2130968659, 2130968667, 2130968677, 2130968899, 2130969131, 2130969222, 2130969452, 2130969519,
            2130969530, 2130969562, 2130969654, 2130970054, 2130970055, 2130970110, 2130970111, 2130970117,
            2130970254, 2130970266, 2130970502, 2130970518
    };
    /**
     * Five entries, 0 to 4; its last entry, 2130970028, also appears in STYLEABLE_1 and
     * STYLEABLE_31.
     */
    public static final int[] STYLEABLE_28 = {
            16842930, 16843126, 16843131, 16843362, 2130970028
    };
    /**
     * 14 entries, positions 0 to 13.
     */
    public static final int[] STYLEABLE_29 = {
            16843044, 16843045, 16843074, 2130970166, 2130970209, 2130970272, 2130970273, 2130970277,
            2130970408, 2130970409, 2130970410, 2130970463, 2130970485, 2130970486
    };
    /**
     * 16 entries, 0 to 15; its last four match four entries of STYLEABLE_12 that sit at other
     * positions there.
     */
    public static final int[] STYLEABLE_30 = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969425, 2130969439, 2130970313, 2130970384
    };
    /**
     * 30 entries, positions 0 to 29, the longest array after STYLEABLE_13. It repeats ten
     * identifiers of STYLEABLE_1; for example, 2130969159 to 2130969164 sit at positions 5 to 10
     * here and 3 to 8 there.
     */
    public static final int[] STYLEABLE_31 = {
            16842927, 16843072, 2130968760, 2130968908, 2130968909, 2130969159, 2130969160, 2130969161,
            2130969162, 2130969163, 2130969164, 2130969756, 2130969758, 2130969824, 2130969851, 2130969920,
            2130969921, 2130970028, 2130970255, 2130970258, 2130970259, 2130970433, 2130970437, 2130970438,
            2130970439, 2130970440, 2130970441, 2130970442, 2130970445, 2130970446
    };
    /**
     * Five entries, positions 0 to 4.
     */
    public static final int[] STYLEABLE_32 = {
            16842752, 16842970, 2130969962, 2130969965, 2130970396};
    /**
     * Three entries, positions 0 to 2.
     */
    public static final int[] STYLEABLE_33 = {
            16842964, 2130968677, 2130968678
    };
    /**
     * Three entries, 0 to 2; 16842994 is position 1 here and 0 in STYLEABLE_7.
     */
    public static final int[] STYLEABLE_34 = {
            16842960, 16842994, 16842995
    };

}
