package app.velsarix.runtime;

import ad.bridge.LocalStorage;
import android.content.Context;
import android.content.SharedPreferences;
import app.messaging.model.StorageKey;
import app.messaging.model.SubscriptionStatus;
import config.JsonBuilder;
import java.security.MessageDigest;
import java.util.UUID;
import P7.t0_2;
import session.SessionProvider;
import util.HexFormat;
import models.PNApplicationConfig;
import models.TrackedEvent;

/**
 * Keeps SDK session state in local storage: the app config, anonymous id, push token,
 * authorization status, dismissed flag and tracked event queue.
 */
public final class SessionStore implements SessionProvider {
    public final LocalStorage storage;
    public final static JsonBuilder jsonConfig;
    public final Q7.a_2 json;

    static {
        SessionStoreFactory creator = SessionStoreFactory.INSTANCE;
        JsonBuilder builder = new JsonBuilder();
        builder.creator = creator;
        jsonConfig = builder;
    }

    /**
     * Returns null when nothing is stored. A stored value that fails to decode also gives null;
     * its message is logged only when it has one.
     */
    public final models.PNApplicationConfig getAppConfig() {
        String key = StorageKey.APP_CONFIG.getKey();
        String value = LocalStorage.readString(storage, key);
        PNApplicationConfig config = null;
        if (value == null) {
            return null;
        }
        try {
            Q7.a_2 json = this.json;
            json.a();
            config = (PNApplicationConfig) json.c(PNApplicationConfig.Companion.serializer(), value);
        } catch (Exception e) {
            String localizedMessage = e.getLocalizedMessage();
            if (localizedMessage != null) {
                Logging.logger.error(localizedMessage);
            }
        }
        return config;
    }

    public final java.lang.String getAnonymousId() {
        try {
            StorageKey key = StorageKey.ANONYMOUS_ID;
            String keyName = key.getKey();
            LocalStorage storage = this.storage;
            String anonymousId = LocalStorage.readString(storage, keyName);
            if (anonymousId == null) {
                // Generated once: hex MD5 of a random UUID, then persisted
                String uuid = UUID.randomUUID().toString();
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] bytes = uuid.getBytes(w7.d_2.b);
                byte[] hash = digest.digest(bytes);
                anonymousId = a7.l_2.z0(hash, null, HexFormat.INSTANCE, 30);
                // Persisting the new id makes every later call return the same value. Note that
                // put takes the value first and the key second.
                storage.put(anonymousId, key.getKey());
            }
            return anonymousId;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final java.lang.String getToken() {
        String key = StorageKey.TOKEN.getKey();
        return LocalStorage.readString(storage, key);
    }

    /**
     * Null means no status was ever stored, which is kept apart from a stored 0.
     */
    public final java.lang.Integer getAuthorizationStatus() {
        String key = StorageKey.AUTHORIZATION_STATUS.getKey();
        LocalStorage storage = this.storage;
        SharedPreferences preferences = (SharedPreferences) storage.preferences;
        return preferences.contains(key) ? Integer.valueOf(preferences.getInt(key, 0)) : null;
    }

    public final app.messaging.model.SubscriptionStatus getPermissionState() {
        SubscriptionStatus.Companion companion = SubscriptionStatus.Companion;
        Integer status = getAuthorizationStatus();
        String key = StorageKey.IS_DISMISSED.getKey();
        LocalStorage storage = this.storage;
        return companion.fromState(status, ((SharedPreferences) storage.preferences).getBoolean(key, false));
    }

    /**
     * True only when the dismissed flag is not set, the stored status is exactly 0 and a non-empty
     * token is stored. A status that was never stored counts as not pending.
     */
    public final boolean hasPendingToken() {
        String key = StorageKey.IS_DISMISSED.getKey();
        LocalStorage storage = this.storage;
        SharedPreferences preferences = (SharedPreferences) storage.preferences;
        boolean result = false;
        if (!preferences.getBoolean(key, false)) {
            String statusKey = StorageKey.AUTHORIZATION_STATUS.getKey();
            SharedPreferences statusPreferences = (SharedPreferences) storage.preferences;
            Number status;
            if (statusPreferences.contains(statusKey)) {
                status = statusPreferences.getInt(statusKey, 0);
            } else {
                status = null;
            }
            if (status != null && status.intValue() == 0) {
                String token = getToken();
                if (token != null && token.length() > 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    public final boolean isUdrEnabled() {
        String key = StorageKey.UDR_STATUS.getKey();
        LocalStorage storage = this.storage;
        return ((SharedPreferences) storage.preferences).getBoolean(key, false);
    }

    public final void setDismissed(boolean dismissed) {
        String key = StorageKey.IS_DISMISSED.getKey();
        Boolean value = dismissed;
        storage.put(value, key);
    }

    /**
     * Gives an empty array, never null, when nothing is stored or decoding yields null. Unlike
     * getAppConfig, decode exceptions are not caught here.
     */
    public final models.TrackedEvent[] getTrackedEvents() {
        String key = StorageKey.TRACKED_EVENT_QUEUE.getKey();
        String value = LocalStorage.readString(storage, key);
        TrackedEvent[] events;
        if (value != null) {
            Q7.a_2 json = this.json;
            json.a();
            events = (TrackedEvent[]) json.c(M7.a_2.u(new t0_2<>(n7.P_2.a(TrackedEvent.class), TrackedEvent.$serializer.INSTANCE)), value);
            if (events != null) {
                return events;
            }
        }
        events = new TrackedEvent[0];
        return events;
    }

    @Override
    public final LocalStorage getStorage() {
        throw null;
    }

    public SessionStore(android.content.Context context, LocalStorage storage) {
        super();
        this.storage = storage;
        json = Q7.n_2.b(null, JsonSettings.INSTANCE, 1, null);
    }

    /**
     * The unchecked cast to T lets any Throwable escape without being wrapped. The return type
     * lets callers write "throw sneakyThrow(...)" so the compiler sees the method end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
