/*
 * Dependency-injection base for MainActivity. The constructor registers a listener that calls
 * inject once a context exists. inject fetches the activity's component through the lazily created
 * ActivityComponentManager and copies singleton repositories and settings into the activity's
 * fields. The same component, cast to ViewModelCBuilder, also feeds the view-model factory, which
 * can build the six classes named in viewModelKeys.
 */
package di;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.data.HomeCollectionRepo;
import app.data.StoryRepo;

import app.settings.AppConfig;
import app.settings.Settings;

import com.ixmetor.app.MainActivity;

import dagger.hilt.EntryPoints;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;

import java.util.Map;
import java.util.Objects;

public abstract class HiltBaseActivity extends ComponentActivity
    implements GeneratedComponentManager<Object> {
  // Generated Component.
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  public HiltBaseActivity() {
    // Because of the cast, any subclass other than MainActivity throws here during construction.
    addOnContextAvailableListener(new MainActivityContextListener((MainActivity)(this)));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    ViewModelProvider.Factory defaultSuperFactory = super.getDefaultViewModelProviderFactory();
    // Throws ClassCastException unless the activity's component is a ViewModelCBuilder, which is
    // what ActivityRetainedCImpl's builder makes.
    ViewModelCBuilder entryPoint = (ViewModelCBuilder) EntryPoints.get(this, DefaultViewModelFactories.ActivityEntryPoint.class);
    Map<Class<?>, Boolean> viewModelKeys = viewModelKeys();
    ViewModelCBuilder componentArgs = new ViewModelCBuilder(entryPoint.singletonC, entryPoint.activityRetainedC);
    // The default factory is passed along with the key map and a fresh builder over the same two
    // components.
    return new HiltViewModelFactory(viewModelKeys, Objects.requireNonNull(defaultSuperFactory), componentArgs);
  }

  static Map<Class<?>, Boolean> viewModelKeys() {
    // Class names are resolved only when the map is used. This list must match the keys in
    // ViewModelCImpl.getHiltViewModelMap.
    return LazyClassKeyMap.of(MapBuilder.<String, Boolean>newMapBuilder(6)
        .put("com.ixmetor.app.viewmodels.AccountViewModel", true)
        .put("com.ixmetor.app.viewmodels.ArticleViewModel", true).put("com.ixmetor.app.viewmodels.CheatViewModel", true)
        .put("com.ixmetor.app.viewmodels.EasterEggViewModel", true).put("com.ixmetor.app.viewmodels.FeedViewModel", true)
        .put("com.ixmetor.app.viewmodels.HomeViewModel", true).build());
  }

  public final ActivityComponentManager getComponentManager() {
    // Double-checked locking: the volatile field publishes the manager to all threads, and the
    // lock lets only one thread create it.
    if (componentManager == null) {
      synchronized(componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public void inject() {
    // The flag keeps a repeated context callback from injecting a second time.
    if (!injected) {
      injected = true;
      ViewModelComponent component = (ViewModelComponent) generatedComponent();
      MainActivity activity = (MainActivity) (this);
      SingletonCImpl singletonC = ((ViewModelCBuilder) component).singletonC;
      activity.storyRepo = (StoryRepo) singletonC.storyRepoProvider.get();
      activity.settings = (Settings) singletonC.settingsProvider.get();
      // A new AppConfig is made here instead of coming from a provider; it wraps the same cached
      // Settings.
      activity.appConfig = new AppConfig((Settings) singletonC.settingsProvider.get());
      activity.homeCollectionRepo = (HomeCollectionRepo) singletonC.homeCollectionRepoProvider.get();
    }
  }
}
