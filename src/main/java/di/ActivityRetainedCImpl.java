/*
 * Activity-retained component that SingletonCImpl builds for each activity. It keeps the singleton
 * component, caches one retained lifecycle object, and hands out builders whose build produces the
 * activity's ViewModelCBuilder.
 */
package di;

import android.app.Activity;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class ActivityRetainedCImpl
    implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
  public final SingletonCImpl singletonC;

  /**
   * Lets the anonymous builder below reach this component, where a bare this would mean the
   * builder itself.
   */
  public final ActivityRetainedCImpl self = this;

  public final Provider viewModelCFactoryProvider;

  public ActivityRetainedCImpl(SingletonCImpl singletonC) {
    this.singletonC = singletonC;


    // DoubleCheck keeps the first RetainedLifecycleImpl, so every call to
    // getActivityRetainedLifecycle on this component returns the same object.
    this.viewModelCFactoryProvider = DoubleCheck.provider(new ViewModelFactoryProvider());
  }

  @Override
  public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
    return (ActivityRetainedLifecycle) viewModelCFactoryProvider.get();
  }

  /** The activity's component is a ViewModelCBuilder (see HiltBaseActivity.inject). */
  @Override
  public ActivityComponentBuilder activityComponentBuilder() {
    return new ActivityComponentBuilder() {
      @Override
      public ActivityComponentBuilder activity(Activity activity) {
        // The activity is not stored; the built component depends only on the singleton and
        // retained components.
        return this;
      }

      @Override
      public ActivityComponent build() {
        return new ViewModelCBuilder(singletonC, self);
      }
    };
  }
}
