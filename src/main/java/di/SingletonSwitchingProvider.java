/*
 * Builds one of the application's singletons, chosen by id. It fetches dependencies through
 * SingletonCImpl's cached providers, so shared objects such as the database and Settings are made
 * once. It caches nothing itself; the DoubleCheck wrappers in SingletonCImpl do that.
 */
package di;

import app.data.HomeCollectionDao;
import app.data.HomeCollectionRepo;
import app.data.RecircDao;
import app.data.RecircRepo;
import app.data.StoryDao;
import app.data.StoryRepo;

import app.settings.Settings;

import com.ixmetor.app.data.AppDatabase;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SingletonSwitchingProvider implements Provider {
  public final SingletonCImpl singletonC;

  public final int id;

  public SingletonSwitchingProvider(SingletonCImpl singletonC, int id) {
    this.singletonC = singletonC;
    this.id = id;
  }

  @Override
  public final Object get() {
    switch (id) {
      case 0: // StoryRepo
        // For example, the first storyRepoProvider.get runs this case. It calls
        // databaseProvider.get, which runs case 1 to build the database, then settingsProvider.get
        // and case 2, before building the StoryRepo.
        StoryDao t0 = singletonC.applicationModule.provideStoryDao((AppDatabase) singletonC.databaseProvider.get());
        // Throws NullPointerException if the module method returned null, rather than passing null
        // on.
        Preconditions.checkNotNullFromProvides(t0);
        return new StoryRepo(t0, (Settings) singletonC.settingsProvider.get());

      case 1: // AppDatabase
        // The application context must be a HiltBaseApplication, or this cast throws.
        HiltBaseApplication application1 = (HiltBaseApplication) ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationContextModule);
        Preconditions.checkNotNullFromProvides(application1);
        AppDatabase t1 = singletonC.applicationModule.provideAppDatabase(application1);
        Preconditions.checkNotNullFromProvides(t1);
        return t1;

      case 2: // Settings
        HiltBaseApplication application2 = (HiltBaseApplication) ApplicationContextModule_ProvideContextFactory.provideContext(singletonC.applicationContextModule);
        Preconditions.checkNotNullFromProvides(application2);
        return new Settings(application2);

      case 3: // HomeCollectionRepo
        HomeCollectionDao t3 = singletonC.applicationModule.provideHomeCollectionDao((AppDatabase) singletonC.databaseProvider.get());
        Preconditions.checkNotNullFromProvides(t3);
        return new HomeCollectionRepo(t3);

      case 4: // RecircRepo
        RecircDao t4 = singletonC.applicationModule.provideRecircDao((AppDatabase) singletonC.databaseProvider.get());
        Preconditions.checkNotNullFromProvides(t4);
        return new RecircRepo(t4);

      // An id outside 0 to 4 fails only when get is called, not at construction.
      default: throw new AssertionError(id);
    }
  }
}
