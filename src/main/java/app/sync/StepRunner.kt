/*
 * Hands host.execute a lambda that calls step() on its first argument.
 */
package app.sync

object StepRunner {
  @JvmStatic
  suspend fun runStep(host: StepHost) = host.execute { source, _ -> source.step() }
}
