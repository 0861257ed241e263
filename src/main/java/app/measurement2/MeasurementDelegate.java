/*
 * Wraps another MeasurementApi and forwards each of its thirteen calls unchanged. It returns
 * whatever the wrapped instance returns and adds no behavior beyond the proxy type it extends.
 */
package app.measurement2;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

import measurement.MeasurementApi;

public final class MeasurementDelegate extends AbstractMeasurementProxy {

    /**
     * The target is not checked for null at construction, so a null target fails only when the
     * first call is forwarded.
     */
    public final MeasurementApi delegate;

    public MeasurementDelegate(MeasurementApi delegate) {
        this.delegate = delegate;
    }

    /**
     * Results come back from the wrapped instance as they are, including null lists or maps.
     */
    @Override public final List getConditionalUserProperties(String pkg, String event) {
        return delegate.getConditionalUserProperties(pkg, event);
    }

    @Override public final long generateEventId() {
        return delegate.generateEventId();
    }

    @Override public final void setConditionalUserProperty(Bundle params) {
        delegate.setConditionalUserProperty(params);
    }

    /**
     * Arguments are passed on in the order they arrive, so callers must follow the wrapped API's
     * argument order.
     */
    @Override public final Map getUserProperties(String origin, String prefix, boolean includeInternal) {
        return delegate.getUserProperties(origin, prefix, includeInternal);
    }

    @Override public final void clearConditionalUserProperty(Bundle bundle, String origin, String name) {
        delegate.clearConditionalUserProperty(bundle, origin, name);
    }

    @Override public final String getCurrentScreenClass() {
        return delegate.getCurrentScreenClass();
    }

    @Override public final String getCachedAppInstanceId() {
        return delegate.getCachedAppInstanceId();
    }

    @Override public final void logEvent(Bundle bundle, String origin, String name) {
        delegate.logEvent(bundle, origin, name);
    }

    @Override public final String getCurrentScreenName() {
        return delegate.getCurrentScreenName();
    }

    @Override public final String getAppInstanceId() {
        return delegate.getAppInstanceId();
    }

    @Override public final int getMaxUserProperties(String name) {
        return delegate.getMaxUserProperties(name);
    }

    @Override public final void beginExposure(String name) {
        delegate.beginExposure(name);
    }

    @Override public final void endExposure(String name) {
        delegate.endExposure(name);
    }
}
