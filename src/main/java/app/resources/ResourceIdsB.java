/*
 * Groups another set of integer resource identifiers as public static final constants; each is a
 * compile-time constant inlined into callers, so edits here only reach classes recompiled
 * afterwards.
 */
package app.resources;

// Raw resource identifiers.
public abstract class ResourceIdsB {

	/**
	 * Values mostly rise with the suffix but not always: B07 sits below B06, and B41 and B42 are
	 * the lowest of all, so look constants up by name, not by position or range.
	 */
	public static final int resourceIdB01 = 2131427511,
			resourceIdB02 = 2131427392,
			resourceIdB03 = 2131427395,
			resourceIdB04 = 2131427396,
			resourceIdB05 = 2131427399,
			resourceIdB06 = 2131427413,
			resourceIdB07 = 2131427411,
			resourceIdB08 = 2131427414,
			resourceIdB09 = 2131427443,
			resourceIdB10 = 2131427647,
			resourceIdB11 = 2131427648,
			resourceIdB12 = 2131427669,
			resourceIdB13 = 2131427685,
			resourceIdB14 = 2131427670,
			resourceIdB15 = 2131427737,
			resourceIdB16 = 2131427870,
			resourceIdB17 = 2131428239,
			resourceIdB18 = 2131428075,
			resourceIdB19 = 2131428357,
			resourceIdB20 = 2131428367,
			resourceIdB21 = 2131428359,
			resourceIdB22 = 2131428358,
			resourceIdB23 = 2131428364,
			resourceIdB24 = 2131428366,
			resourceIdB25 = 2131428369,
			resourceIdB26 = 2131428368,
			resourceIdB27 = 2131428371,
			resourceIdB28 = 2131428373,
			resourceIdB29 = 2131428372,
			resourceIdB30 = 2131428396,
			resourceIdB31 = 2131428427,
			resourceIdB32 = 2131428493,
			resourceIdB33 = 2131428432,
			resourceIdB34 = 2131428455,
			resourceIdB35 = 2131428456,
			resourceIdB36 = 2131428494,
			resourceIdB37 = 2131428521,
			resourceIdB38 = 2131428526,
			resourceIdB39 = 2131428522,
			resourceIdB40 = 2131428536,
			resourceIdB41 = 2131427390,
			resourceIdB42 = 2131427391
	;
}
