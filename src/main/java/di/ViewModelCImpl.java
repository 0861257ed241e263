/*
 * View-model component made by ViewModelCBuilder.build. It creates six ViewModelSwitchingProviders
 * with ids 0 to 5 and exposes them to HiltViewModelFactory in a map keyed by view-model class
 * name. The providers draw their dependencies from the singleton component.
 */
package di;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import androidx.lifecycle.ViewModel;

public final class ViewModelCImpl
    implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
  public final SingletonCImpl singletonC;

  public final ViewModelSwitchingProvider accountViewModelProvider;

  public final ViewModelSwitchingProvider articleViewModelProvider;

  public final ViewModelSwitchingProvider cheatViewModelProvider;

  public final ViewModelSwitchingProvider easterEggViewModelProvider;

  public final ViewModelSwitchingProvider feedViewModelProvider;

  public final ViewModelSwitchingProvider homeViewModelProvider;

  public ViewModelCImpl(SingletonCImpl singletonC, ActivityRetainedCImpl activityRetainedCImpl) {
    this.singletonC = singletonC;


    // These providers are not wrapped in DoubleCheck, so each get builds a new view model. Ids
    // must match the switch in ViewModelSwitchingProvider: 0 account, 1 article, 2 cheat, 3 easter
    // egg, 4 feed, 5 home.
    this.accountViewModelProvider = new ViewModelSwitchingProvider(singletonC, this, 0);
    this.articleViewModelProvider = new ViewModelSwitchingProvider(singletonC, this, 1);
    this.cheatViewModelProvider = new ViewModelSwitchingProvider(singletonC, this, 2);
    this.easterEggViewModelProvider = new ViewModelSwitchingProvider(singletonC, this, 3);
    this.feedViewModelProvider = new ViewModelSwitchingProvider(singletonC, this, 4);
    this.homeViewModelProvider = new ViewModelSwitchingProvider(singletonC, this, 5);
  }

  /** The view models HiltViewModelFactory builds, by class name (HiltBaseActivity.viewModelKeys). */
  @Override
  @SuppressWarnings({"rawtypes", "unchecked"})
  public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
    // The six names must match HiltBaseActivity.viewModelKeys. LazyClassKeyMap turns them into
    // classes only on lookup, and a new map is built on every call.
    return LazyClassKeyMap.of(MapBuilder.<String, Provider<ViewModel>>newMapBuilder(6)
        .put("com.ixmetor.app.viewmodels.AccountViewModel", (Provider) accountViewModelProvider)
        .put("com.ixmetor.app.viewmodels.ArticleViewModel", (Provider) articleViewModelProvider)
        .put("com.ixmetor.app.viewmodels.CheatViewModel", (Provider) cheatViewModelProvider)
        .put("com.ixmetor.app.viewmodels.EasterEggViewModel", (Provider) easterEggViewModelProvider)
        .put("com.ixmetor.app.viewmodels.FeedViewModel", (Provider) feedViewModelProvider)
        .put("com.ixmetor.app.viewmodels.HomeViewModel", (Provider) homeViewModelProvider)
        .build());
  }

  @Override
  public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
    // No view model here takes assisted arguments, so this map is empty.
    return Collections.emptyMap();
  }
}
