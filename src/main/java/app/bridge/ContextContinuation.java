/*
 * Carries the outcome, status bits, a RequestConfig, a DeviceStore and extra flags for
 * NotificationsSyncer.doRequest; j saves the outcome and calls doRequest again with this object.
 */
package app.bridge;

import app.tasks.RequestConfig;

public final class ContextContinuation extends f7.d_2 {

    public Object state;

    public int status;

    public final NotificationsSyncer syncer;

    public RequestConfig config;

    public DeviceStore repo;

    public Object result;

    public int flags;

    public ContextContinuation(NotificationsSyncer syncer, f7.d_2 completion) {
        super(completion);
        this.syncer = syncer;
    }

    @Override
    public final Object j(Object outcome) {
        this.state = outcome;
        // ORing Integer.MIN_VALUE sets only the sign bit and keeps the low 31 bits, e.g. status 2
        // becomes 0x80000002.
        this.status |= Integer.MIN_VALUE;
        return this.syncer.doRequest(this);
    }
}
