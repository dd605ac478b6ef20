/*
 * Lets a frame expose its caller, so that a chain of frames can be walked.
 */
package coroutine.runtime;

public interface CallerFrame {
	CallerFrame getCallerFrame();
}
