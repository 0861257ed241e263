package di;

public final class ViewModelCImpl
    implements L6.d_2, N6.a_2 {
  public final SingletonCImpl singletonC;

  public final ViewModelSwitchingProvider accountViewModelProvider;

  public final ViewModelSwitchingProvider articleViewModelProvider;

  public final ViewModelSwitchingProvider cheatViewModelProvider;

  public final ViewModelSwitchingProvider easterEggViewModelProvider;

  public final ViewModelSwitchingProvider feedViewModelProvider;

  public final ViewModelSwitchingProvider homeViewModelProvider;

  public ViewModelCImpl(SingletonCImpl singletonC, ActivityRetainedCImpl activityRetainedCImpl) {
    this.singletonC = singletonC;


    // Ids must match the cases in ViewModelSwitchingProvider.get. Passing this lets providers
    // reach this instance's singletonC. These providers are not wrapped, so each get builds a new
    // view model.
    this.accountViewModelProvider = new ViewModelSwitchingProvider(singletonC, this, 0);
    this.articleViewModelProvider = new ViewModelSwitchingProvider(singletonC, this, 1);
    this.cheatViewModelProvider = new ViewModelSwitchingProvider(singletonC, this, 2);
    this.easterEggViewModelProvider = new ViewModelSwitchingProvider(singletonC, this, 3);
    this.feedViewModelProvider = new ViewModelSwitchingProvider(singletonC, this, 4);
    this.homeViewModelProvider = new ViewModelSwitchingProvider(singletonC, this, 5);
  }
}
