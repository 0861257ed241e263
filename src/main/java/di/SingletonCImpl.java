/*
 * Application-wide component created by HiltBaseApplication. It holds the two modules and five
 * providers. Each provider is a SingletonSwitchingProvider wrapped in DoubleCheck, so its object
 * is built on the first get and reused after that. The switching providers call back into these
 * fields to reach one another's objects. retainedComponentBuilder hands out a new
 * ActivityRetainedCImpl per build over this component.
 */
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

  /**
   * Set by a field initializer, so it is already non-null when the constructor body passes it to
   * the providers.
   */
  public final SingletonCImpl singletonC = this;

  /**
   * Ids are 1 database, 2 Settings, 0 StoryRepo, 3 HomeCollectionRepo and 4 RecircRepo; they need
   * not follow the field order.
   */
  public final Provider databaseProvider;

  public final Provider settingsProvider;

  public final Provider storyRepoProvider;

  public final Provider homeCollectionRepoProvider;

  public final Provider recircRepoProvider;

  public SingletonCImpl(ApplicationContextModule applicationContextModule,
      AppModule applicationModule) {
    this.applicationModule = applicationModule;
    this.applicationContextModule = applicationContextModule;


    // Ids select cases in SingletonSwitchingProvider. Passing singletonC before construction ends
    // works because providers read it only in get.
    this.databaseProvider = DoubleCheck.provider(new SingletonSwitchingProvider(singletonC, 1));
    this.settingsProvider = DoubleCheck.provider(new SingletonSwitchingProvider(singletonC, 2));
    this.storyRepoProvider = DoubleCheck.provider(new SingletonSwitchingProvider(singletonC, 0));
    this.homeCollectionRepoProvider = DoubleCheck.provider(new SingletonSwitchingProvider(singletonC, 3));
    this.recircRepoProvider = DoubleCheck.provider(new SingletonSwitchingProvider(singletonC, 4));
  }

  /** Each activity's retained component; it reads only the singletons. */
  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedComponentBuilder() {
      @Override
      public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
        // The holder is not kept; each built component is a new object over the same singletons.
        return this;
      }

      @Override
      public ActivityRetainedComponent build() {
        return new ActivityRetainedCImpl(singletonC);
      }
    };
  }
}
