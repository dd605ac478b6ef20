/*
 * Names fourteen distinct integer identifiers, between 2132017154 and 2132017174 and not in name
 * order, as compile-time constants that the compiler inlines into callers, so a changed value
 * reaches those callers only after they are recompiled.
 */
package app.resources;

public abstract  class  StringIds {

    public static final  int STRING_1 = 2132017168;
    public static final  int STRING_2 = 2132017160;
    public static final  int STRING_3 = 2132017161;
    public static final  int STRING_4 = 2132017162;
    public static final  int STRING_5 = 2132017163;
    public static final  int STRING_6 = 2132017165;
    public static final  int STRING_7 = 2132017164;
    public static final  int STRING_8 = 2132017166;
    public static final  int STRING_9 = 2132017167;
    public static final  int STRING_10 = 2132017169;
    public static final  int STRING_11 = 2132017170;
    public static final  int STRING_12 = 2132017174;
    public static final  int STRING_13 = 2132017154;
    public static final  int STRING_14 = 2132017159;
}
