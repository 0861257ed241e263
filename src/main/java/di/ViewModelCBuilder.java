/*
 * Serves both as the activity's component and as the builder for view-model components. It carries
 * the singleton and retained components, and each build makes a new ViewModelCImpl over them.
 */
package di;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.internal.GeneratedComponent;

public final class ViewModelCBuilder
    implements ActivityComponent, ViewModelComponent, ViewModelComponentBuilder,
        DefaultViewModelFactories.ActivityEntryPoint, GeneratedComponent {
  public final SingletonCImpl singletonC;

  public final ActivityRetainedCImpl activityRetainedC;

  public ViewModelCBuilder(SingletonCImpl singletonC, ActivityRetainedCImpl activityRetainedC) {
    this.singletonC = singletonC;
    this.activityRetainedC = activityRetainedC;
  }

  @Override
  public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    // Pairs the shared view-model key list with a new builder over the same two components.
    return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
        HiltBaseActivity.viewModelKeys(), new ViewModelCBuilder(singletonC, activityRetainedC));
  }

  @Override
  public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
    // The handle is not stored, so the built view models receive only what the singleton component
    // provides.
    return this;
  }

  @Override
  public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
    return this;
  }

  @Override
  public ViewModelComponent build() {
    // Builds a fresh component on each call, so view-model providers are never shared between
    // builds.
    return new ViewModelCImpl(singletonC, activityRetainedC);
  }
}
