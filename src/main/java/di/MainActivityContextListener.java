/*
 * Listener that HiltBaseActivity registers in its constructor. When the activity's context becomes
 * available, it runs the activity's inject and ignores the context passed in.
 */
package di;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.ixmetor.app.MainActivity;

public final class MainActivityContextListener implements OnContextAvailableListener {
  public final MainActivity activity;

  public MainActivityContextListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onContextAvailable(Context context) {
    this.activity.inject();
  }
}
