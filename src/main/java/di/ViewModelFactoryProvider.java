package di;

public final class ViewModelFactoryProvider implements Y6.a_2 {
  @Override
  public final Object get() {
    // Every get returns a new instance, and nothing is kept between calls.
    return new L6.f_2();
  }
}
