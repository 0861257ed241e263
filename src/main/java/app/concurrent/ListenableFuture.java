/*
 * Future that also runs registered listeners on a supplied executor.
 */
package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableFuture extends Future {
  void addListener(Runnable listener, Executor executor);
}
