/*
 * Singleton d_2 implementation whose d method passes the container to
 * AnalyticsConnectorRegistrar's component lambda and returns its result.
 */
package analytics.bridge;

import c5.d_2;

import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

public final class ComponentFactory implements d_2 {
    public static final ComponentFactory INSTANCE = new ComponentFactory();

    @Override
    public final Object d(c5.c_2 container) {
        return AnalyticsConnectorRegistrar._lambda$getComponents$0(container);
    }
}
