package di;

/**
 * Keeps both components so HiltBaseActivity can reach the singleton providers.
 */
public final class ViewModelCBuilder
    implements ViewModelComponent, L6.a_2, N6.a_2 {
  public final SingletonCImpl singletonC;

  public final ActivityRetainedCImpl activityRetainedC;

  public ViewModelCBuilder(SingletonCImpl singletonC, ActivityRetainedCImpl activityRetainedC) {
    this.singletonC = singletonC;
    this.activityRetainedC = activityRetainedC;
  }
}
