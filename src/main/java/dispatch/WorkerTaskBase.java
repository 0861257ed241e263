/*
 * Abstract LoadCallback subtype adding no members; DispatchRunnable's case 0 casts its extra slot
 * to it.
 */
package dispatch;

import adload.LoadCallback;

public abstract class WorkerTaskBase extends LoadCallback {
}
