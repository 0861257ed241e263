package di;

import android.app.Application;

import com.ixmetor.app.MainApplication;

import dagger.hilt.android.internal.managers.h;

public abstract class HiltBaseApplication extends Application
    implements N6.b_2 {
  private final h componentManager = new h(new K5.c_2(this, 6));

  private boolean injected = false;

  @Override
  public final Object c() {
    return getComponentManager().c();
  }

  public final h getComponentManager() {
    return componentManager;
  }

  public void inject() {
    if (!injected) {
      injected = true;
      // Nothing is injected; the casts only check the component and application types.
      ApplicationComponent component = (ApplicationComponent) c();
      MainApplication application = (MainApplication) (this);
    }
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, and the injected flag keeps a second call from
    // repeating it.
    inject();
    super.onCreate();
  }
}
