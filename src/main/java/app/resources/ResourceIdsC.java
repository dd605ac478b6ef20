/*
 * Holds seven integer resource identifiers as compile-time constants that callers inline when they
 * are compiled.
 */
package app.resources;

// Raw resource identifiers.
public abstract class ResourceIdsC {
	public static final int  resourceIdC1 = 2132083292,
			resourceIdC2 = 2132083494,
			resourceIdC3 = 2132083506,
			resourceIdC4 = 2132083518,
			resourceIdC5 = 2132083834,
			resourceIdC6 = 2132082693,
			resourceIdC7 = 2132082903;
}
