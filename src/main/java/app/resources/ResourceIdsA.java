/*
 * Holds fixed integer resource identifiers as compile-time constants, so each class using them
 * copies the values at build time and must be recompiled if a value here changes.
 */
package app.resources;

// Raw resource identifiers.
public abstract class ResourceIdsA {
	/**
	 * Value order does not follow name order; for example, A07 is one below A06.
	 */
	public static final int  resourceIdA01 = 2131623953,
			resourceIdA02 = 2131623939,
			resourceIdA03 = 2131623941,
			resourceIdA04 = 2131623947,
			resourceIdA05 = 2131623948,
			resourceIdA06 = 2131623950,
			resourceIdA07 = 2131623949,
			resourceIdA08 = 2131623951,
			resourceIdA09 = 2131623952,
			resourceIdA10 = 2131623954,
			resourceIdA11 = 2131623955,
			resourceIdA12 = 2131623957,
			resourceIdA13 = 2131623959,
			resourceIdA14 = 2131623958,
			resourceIdA15 = 2131623960,
			resourceIdA16 = 2131623961,
			resourceIdA17 = 2131624198,
			resourceIdA18 = 2131623963,
			resourceIdA19 = 2131623936,
			resourceIdA20 = 2131623938;
}
