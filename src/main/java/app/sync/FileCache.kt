/*
 * Stores a version in counter and serializes work on one Mutex, while flow completes without
 * emitting anything.
 */
package app.sync

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class FileCache(val filePath: String) : CacheStore {
  val mutex = Mutex()
  val counter = Counter(0)

  override val flow: Flow<Unit> = flow<Unit> { }

  override suspend fun getVersion(): Int = counter.get()

  override suspend fun incrementAndGetVersion(): Int = counter.incrementAndGet()

  override suspend fun <T> withLock(block: suspend () -> T): T = mutex.withLock {
    block()
  }

  // Runs the block whether or not the lock could be taken and tells it which.
  override suspend fun <T> updateIf(block: suspend (Boolean) -> T): T {
    val locked = mutex.tryLock()
    try {
      return block(locked)
    } finally {
      // Releasing only after a successful tryLock keeps this call from freeing a lock it never
      // took.
      if (locked) {
        mutex.unlock()
      }
    }
  }
}
