package di;

import modules.AppModule;

public final class SingletonCImpl
    implements ApplicationComponent, dagger.hilt.android.internal.managers.d_2, N6.a_2 {
  public final AppModule applicationModule;

  public final B3.g_2 applicationContextModule;

  public final SingletonCImpl singletonC = this;

  public final Y6.a_2 databaseProvider;

  public final Y6.a_2 userStoreProvider;

  public final Y6.a_2 accountRepositoryProvider;

  public final Y6.a_2 articleRepositoryProvider;

  public final Y6.a_2 readingRepositoryProvider;

  public SingletonCImpl(B3.g_2 applicationContextModule,
      AppModule applicationModule) {
    this.applicationModule = applicationModule;
    this.applicationContextModule = applicationContextModule;


    // Ids select cases in SingletonSwitchingProvider, and field names differ from the built types:
    // accountRepositoryProvider (id 0) yields StoryRepo, readingRepositoryProvider (id 4) yields
    // RecircRepo. Passing singletonC before construction ends works because providers read it only
    // in get.
    this.databaseProvider = O6.a_2.a(new SingletonSwitchingProvider(singletonC, 1));
    this.userStoreProvider = O6.a_2.a(new SingletonSwitchingProvider(singletonC, 2));
    this.accountRepositoryProvider = O6.a_2.a(new SingletonSwitchingProvider(singletonC, 0));
    this.articleRepositoryProvider = O6.a_2.a(new SingletonSwitchingProvider(singletonC, 3));
    this.readingRepositoryProvider = O6.a_2.a(new SingletonSwitchingProvider(singletonC, 4));
  }
}
