/*
 * Worker thread that lowers its own scheduling priority to 10 before running its task.
 */
package app.measurement;

public final class MeasurementThread extends Thread {
   public MeasurementThread(Runnable runnable, String name) {
      super(runnable, name);
   }

   @Override
   public final void run() {
      // Set inside run because this call changes the priority of the calling thread.
      android.os.Process.setThreadPriority(10);
      super.run();
   }
}
