/*
 * Dependency-injection base for MainApplication. Its component manager is given a supplier that
 * builds SingletonCImpl from the application context and AppModule, and onCreate runs inject
 * before the platform's own onCreate.
 */
package di;

import android.app.Application;

import com.ixmetor.app.MainApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponentManager;

import modules.AppModule;

public abstract class HiltBaseApplication extends Application
    implements GeneratedComponentManager<Object> {
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
      () -> new SingletonCImpl(new ApplicationContextModule(this), new AppModule()));

  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  public void inject() {
    if (!injected) {
      injected = true;
      // Nothing is injected; the casts only check the component and application types.
      SingletonComponent component = (SingletonComponent) generatedComponent();
      MainApplication application = (MainApplication) (this);
    }
  }

  @Override
  public void onCreate() {
    // Runs before super.onCreate, so the singleton component already exists when later startup
    // code runs.
    inject();
    super.onCreate();
  }
}
