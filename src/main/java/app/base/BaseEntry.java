/*
 * Empty abstract generic base type with no members.
 */
package app.base;

public abstract class BaseEntry<T> {

}
