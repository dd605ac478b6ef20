package app.sync

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

abstract class StateMachine {
  val state = CompletableDeferred<Unit>()
  val mutex = Mutex()

  // Runs performStep() at most once; the completion check is repeated under the lock.
  suspend fun runGuarded() {
    if (state.isCompleted) return
    mutex.withLock {
      if (state.isCompleted) return
      performStep()
      state.complete(Unit)
    }
  }

  /**
   * Suspends until some runGuarded call finishes performStep. If performStep throws, state stays
   * incomplete, so a later runGuarded tries again.
   */
  suspend fun awaitReady() {
    state.await()
  }

  abstract suspend fun performStep()
}
