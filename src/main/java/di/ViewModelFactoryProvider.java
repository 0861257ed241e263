/*
 * Returns a new RetainedLifecycleImpl on each get; ActivityRetainedCImpl wraps it in DoubleCheck
 * to keep one per component.
 */
package di;

import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.internal.Provider;

public final class ViewModelFactoryProvider implements Provider {
  @Override
  public final Object get() {
    return new RetainedLifecycleImpl();
  }
}
