/*
 * Declares an abstract class without any declared fields, constructors or methods.
 */
package app.player.ui;

public abstract class PlaybackStub {
}
