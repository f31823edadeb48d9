/*
 * A Future that also accepts listener Runnables, each paired with the Executor that runs it.
 */
package app.future;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public abstract interface ExecutingFuture<V>
  extends Future<V>
{
  public abstract void addListener(Runnable paramRunnable, Executor paramExecutor);
}
