/*
 * Declares an empty abstract base type with no members or behaviour.
 */
package holder;

public abstract class AbstractHolder {}
