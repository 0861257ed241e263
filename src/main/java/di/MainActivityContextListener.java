package di;

import android.content.Context;

import com.ixmetor.app.MainActivity;

public final class MainActivityContextListener implements d.b_2 {
  public final MainActivity activity;

  public MainActivityContextListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void a(Context context) {
    // Calls inject on the activity, which ignores every call after the first.
    this.activity.inject();
  }
}
