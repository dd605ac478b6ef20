/*
 * Marker type with no methods, returned by ResultFactory.create.
 */
package app.factory;

public interface Result {

}
