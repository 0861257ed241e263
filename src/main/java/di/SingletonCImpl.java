package di;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import modules.AppModule;

public final class SingletonCImpl
    implements SingletonComponent, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        GeneratedComponent {
  public final AppModule applicationModule;

  public final ApplicationContextModule applicationContextModule;

  public final SingletonCImpl singletonC = this;

  public final Provider databaseProvider;

  public final Provider userStoreProvider;

  public final Provider accountRepositoryProvider;

  public final Provider articleRepositoryProvider;

  public final Provider readingRepositoryProvider;

  public SingletonCImpl(ApplicationContextModule applicationContextModule,
      AppModule applicationModule) {
    this.applicationModule = applicationModule;
    this.applicationContextModule = applicationContextModule;


    // Ids select cases in SingletonSwitchingProvider, and field names differ from the built types:
    // accountRepositoryProvider (id 0) yields StoryRepo, readingRepositoryProvider (id 4) yields
    // RecircRepo. Passing singletonC before construction ends works because providers read it only
    // in get.
    this.databaseProvider = DoubleCheck.provider(new SingletonSwitchingProvider(singletonC, 1));
    this.userStoreProvider = DoubleCheck.provider(new SingletonSwitchingProvider(singletonC, 2));
    this.accountRepositoryProvider = DoubleCheck.provider(new SingletonSwitchingProvider(singletonC, 0));
    this.articleRepositoryProvider = DoubleCheck.provider(new SingletonSwitchingProvider(singletonC, 3));
    this.readingRepositoryProvider = DoubleCheck.provider(new SingletonSwitchingProvider(singletonC, 4));
  }

  /** Each activity's retained component; it reads only the singletons. */
  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedComponentBuilder() {
      @Override
      public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
        return this;
      }

      @Override
      public ActivityRetainedComponent build() {
        return new ActivityRetainedCImpl(singletonC);
      }
    };
  }
}
