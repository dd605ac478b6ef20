/*
 * Runs tasks on a cached thread pool that is created lazily on the first submit. stop calls
 * shutdownNow, which interrupts running tasks, and drops the pool so the next submit builds a new
 * one.
 */
package app.urlcheck;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskExecutor {
	public ExecutorService executor;
	/**
	 * Holds only the Future of the most recent submit.
	 */
	public Future future;

	public TaskExecutor() {
	}

	public final boolean isIdle() {
		return !isRunning();
	}

	public void stop() {
		if (isRunning()) {
			executor.shutdownNow();
			executor = null;
		}
	}

	public Future submit(Runnable task) {
		ensureExecutor();
		future = executor.submit(task);
		return future;
	}

	public final void ensureExecutor() {
		if (isIdle()) {
			executor = Executors.newCachedThreadPool();
		}
	}

	public final boolean isRunning() {
		return executor != null;
	}
}
