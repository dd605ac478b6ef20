/*
 * A Runnable that carries an argument array; it is set before posting and read back by run.
 */
package app.urlcheck;

public abstract class ArgsRunnable implements Runnable {
	public Object[] args;

	public Object[] getArgs() {
		return args;
	}

	public void setArgs(Object... args) {
		this.args = args;
	}
}
