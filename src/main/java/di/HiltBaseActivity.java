package di;

import K2.v_2;

import app.data.HomeCollectionRepo;
import app.data.StoryRepo;

import app.settings.AppConfig;
import app.settings.Settings;

import androidx.lifecycle.P_2;

import com.ixmetor.app.MainActivity;
import com.google.android.gms.internal.ads.kh;

import dagger.hilt.android.internal.managers.b_2;

import java.util.Objects;

public abstract class HiltBaseActivity extends androidx.activity.k_2
    implements N6.b_2 {
  // Generated Component.
  private volatile b_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public HiltBaseActivity() {
    // The cast requires every subclass to be MainActivity, and any other subclass throws
    // ClassCastException here.
    o(new MainActivityContextListener((MainActivity)(this)));
  }

  @Override
  public final Object c() {
    return getComponentManager().c();
  }

  @Override
  public P_2.b_2 f() {
    P_2.b_2 defaultSuperFactory = super.f();
    ViewModelCBuilder entryPoint = (ViewModelCBuilder) v_2.t(this, L6.a_2.class);
    // These six names must match the view models ViewModelSwitchingProvider builds.
    S4.f_2 viewModelKeys = S4.f_2.u("com.ixmetor.app.viewmodels.AccountViewModel",
        "com.ixmetor.app.viewmodels.ArticleViewModel", "com.ixmetor.app.viewmodels.CheatViewModel",
        "com.ixmetor.app.viewmodels.EasterEggViewModel", "com.ixmetor.app.viewmodels.FeedViewModel",
        "com.ixmetor.app.viewmodels.HomeViewModel", new String[0]);
    kh componentArgs = new kh(6, entryPoint.singletonC, entryPoint.activityRetainedC);
    return new L6.e_2(viewModelKeys, Objects.requireNonNull(defaultSuperFactory), componentArgs);
  }

  /**
   * Double-checked locking: volatile makes the published manager visible, and the lock ensures
   * only one is created.
   */
  public final b_2 getComponentManager() {
    if (componentManager == null) {
      synchronized(componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public b_2 createComponentManager() {
    return new b_2(this);
  }

  public void inject() {
    // The flag makes repeated calls no-ops, and it is read and written without a lock.
    if (!injected) {
      injected = true;
      ViewModelComponent component = (ViewModelComponent) c();
      MainActivity activity = (MainActivity) (this);
      SingletonCImpl singletonC = ((ViewModelCBuilder) component).singletonC;
      activity.storyRepo = (StoryRepo) singletonC.accountRepositoryProvider.get();
      activity.settings = (Settings) singletonC.userStoreProvider.get();
      // AppConfig is built fresh here, unlike the other fields, which come from singleton
      // providers.
      activity.appConfig = new AppConfig((Settings) singletonC.userStoreProvider.get());
      activity.homeCollectionRepo = (HomeCollectionRepo) singletonC.articleRepositoryProvider.get();
    }
  }
}
