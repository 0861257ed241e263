/*
 * Future task for MeasurementExecutor that reports a failed job before marking the future failed.
 * It hands the throwable to the executor context's uncaught-exception handler when one is set, and
 * otherwise logs it at error level when the GAv4 tag allows.
 */
package app.measurement;

import android.util.Log;

import java.util.concurrent.FutureTask;

public final class ExceptionReportingTask extends FutureTask {
    public final MeasurementExecutor executor;

    public ExceptionReportingTask(MeasurementExecutor measurementExecutor, Runnable runnable, Object obj) {
        super(runnable, obj);
        this.executor = measurementExecutor;
    }

    @Override
    public final void setException(Throwable th) {
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.executor.context.uncaughtExceptionHandler;
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), th);
        } else if (Log.isLoggable("GAv4", 6)) {
            Log.e("GAv4", "MeasurementExecutor: job failed with ".concat(String.valueOf(th)));
        }
        // Still completes the future exceptionally, so a caller of get receives an
        // ExecutionException in either branch.
        super.setException(th);
    }
}
