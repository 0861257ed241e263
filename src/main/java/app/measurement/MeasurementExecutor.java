/*
 * Single-thread executor whose threads come from MeasurementThreadFactory and whose submitted
 * runnables are wrapped in ExceptionReportingTask.
 */
package app.measurement;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class MeasurementExecutor extends ThreadPoolExecutor {
    public final MeasurementContext context;

    public MeasurementExecutor(MeasurementContext measurementContext) {
        // Allows one thread at most, so extra jobs wait in the unbounded queue and run one after
        // another in submission order.
        super(1, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue());
        this.context = measurementContext;
        setThreadFactory(new MeasurementThreadFactory());
        // Lets the lone thread exit after a minute idle; the next job starts a fresh one.
        allowCoreThreadTimeOut(true);
    }

    @Override
    public final RunnableFuture newTaskFor(Runnable runnable, Object obj) {
        return new ExceptionReportingTask(this, runnable, obj);
    }
}
