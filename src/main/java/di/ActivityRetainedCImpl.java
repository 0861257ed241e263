package di;

public final class ActivityRetainedCImpl
    implements dagger.hilt.android.internal.managers.a_2, dagger.hilt.android.internal.managers.f_2,
        N6.a_2 {
  public final SingletonCImpl singletonC;

  public final ActivityRetainedCImpl self = this;

  public final Y6.a_2 viewModelCFactoryProvider;

  public ActivityRetainedCImpl(SingletonCImpl singletonC) {
    this.singletonC = singletonC;


    // One ViewModelFactoryProvider exists per instance, created during construction.
    this.viewModelCFactoryProvider = O6.a_2.a(new ViewModelFactoryProvider());
  }
}
