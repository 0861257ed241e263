/*
 * Posts tasks to the source executor; the implementer must be a NotificationFactory, or the cast
 * fails.
 */
package app.dispatch;

import executor.TaskExecutor;

import app.bridge.NotificationFactory;

public interface ExecutorDispatcher {

    default void post(Runnable task) {
        ((TaskExecutor) ((NotificationFactory) this).source).execute(task);
    }
}
