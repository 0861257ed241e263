/*
 * Creates MeasurementThread workers named measurement-1, measurement-2 and so on.
 */
package app.measurement;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class MeasurementThreadFactory implements ThreadFactory {
    /**
     * Static, so the numbering continues across every factory instance in the process.
     */
    public static final AtomicInteger threadCount = new AtomicInteger();

    @Override
    public final Thread newThread(Runnable runnable) {
        return new MeasurementThread(runnable, "measurement-" + threadCount.incrementAndGet());
    }
}
