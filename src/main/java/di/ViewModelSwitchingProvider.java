/*
 * Builds a fresh view model of the kind chosen by id on each get. Repositories and Settings come
 * from the singleton component's cached providers and are shared by all view models. FeedService
 * and AppConfig are created anew on each call.
 */
package di;

import dagger.internal.Provider;

import app.api.FeedService;

import app.data.HomeCollectionRepo;
import app.data.RecircRepo;
import app.data.StoryRepo;

import app.settings.AppConfig;
import app.settings.Settings;

import com.ixmetor.app.viewmodels.AccountViewModel;
import com.ixmetor.app.viewmodels.ArticleViewModel;
import com.ixmetor.app.viewmodels.CheatViewModel;
import com.ixmetor.app.viewmodels.EasterEggViewModel;
import com.ixmetor.app.viewmodels.FeedViewModel;
import com.ixmetor.app.viewmodels.HomeViewModel;

public final class ViewModelSwitchingProvider implements Provider {
  public final SingletonCImpl singletonC;

  public final ViewModelCImpl viewModelCImpl;

  public final int id;

  public ViewModelSwitchingProvider(SingletonCImpl singletonC, ViewModelCImpl viewModelCImpl,
      int id) {
    this.singletonC = singletonC;
    // ViewModelCImpl passes its own singleton component here, so viewModelCImpl.singletonC is the
    // same object as singletonC.
    this.viewModelCImpl = viewModelCImpl;
    this.id = id;
  }

  @Override
  public final Object get() {
    switch (id) {
      case 0: // AccountViewModel
        AccountViewModel t0 = new AccountViewModel((Settings) singletonC.settingsProvider.get());
        return t0;

      case 1: // ArticleViewModel
        // Building this may create the database on first use, since StoryRepo and RecircRepo each
        // need it.
        ArticleViewModel t1 = new ArticleViewModel((StoryRepo) singletonC.storyRepoProvider.get(), (RecircRepo) singletonC.recircRepoProvider.get(), (Settings) singletonC.settingsProvider.get());
        return t1;

      case 2: // CheatViewModel
        CheatViewModel t2 = new CheatViewModel((StoryRepo) singletonC.storyRepoProvider.get(), (Settings) singletonC.settingsProvider.get());
        return t2;

      case 3: // EasterEggViewModel
        EasterEggViewModel t3 = new EasterEggViewModel((StoryRepo) singletonC.storyRepoProvider.get(), (HomeCollectionRepo) singletonC.homeCollectionRepoProvider.get(), (Settings) singletonC.settingsProvider.get());
        return t3;

      case 4: // FeedViewModel
        // The FeedService gets the same StoryRepo and Settings instances as the view model,
        // because both lookups reach the same cached providers.
        FeedViewModel t4 = new FeedViewModel((StoryRepo) singletonC.storyRepoProvider.get(), (Settings) singletonC.settingsProvider.get(), new FeedService((StoryRepo) viewModelCImpl.singletonC.storyRepoProvider.get(), (Settings) viewModelCImpl.singletonC.settingsProvider.get()));
        return t4;

      case 5: // HomeViewModel
        // Takes five dependencies: three shared repositories, the shared Settings, and a new
        // AppConfig that wraps that same Settings.
        HomeViewModel t5 = new HomeViewModel((StoryRepo) singletonC.storyRepoProvider.get(), (RecircRepo) singletonC.recircRepoProvider.get(), (Settings) singletonC.settingsProvider.get(), new AppConfig((Settings) viewModelCImpl.singletonC.settingsProvider.get()), (HomeCollectionRepo) singletonC.homeCollectionRepoProvider.get());
        return t5;

      // Ids outside 0 to 5 throw only when get is called.
      default: throw new AssertionError(id);
    }
  }
}
