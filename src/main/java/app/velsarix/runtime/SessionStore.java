/*
 * Typed access to the SDK's persisted user state, all backed by one LocalStorage and its
 * SharedPreferences. It covers the push token, authorization status, dismissed flag, anonymous id,
 * cached app config and queued tracked events. Callers of getInstance share a single store. The
 * status values are written by PermissionManager and TokenCallback through storage.put, and the
 * readers here combine them, as in hasPendingToken and getPermissionState.
 */
package app.velsarix.runtime;

import ad.bridge.LocalStorage;
import android.content.Context;
import android.content.SharedPreferences;
import app.messaging.model.StorageKey;
import app.messaging.model.SubscriptionStatus;
import java.security.MessageDigest;
import java.util.UUID;
import kotlinx.serialization.internal.ReferenceArraySerializer;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonKt;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import session.SessionProvider;
import models.PNApplicationConfig;
import models.TrackedEvent;

public final class SessionStore implements SessionProvider {
    public final LocalStorage storage;
    /**
     * Built from the default Json settings as adjusted by JsonConfigurer. It decodes the app
     * config and the event queue.
     */
    public final Json json;
    private static SessionStore instance;

    /** The one store of the app, over LocalStorage "PNUserData". */
    public static synchronized SessionStore getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an Activity. Because the
            // method is synchronized, two first calls cannot build two stores.
            instance = (SessionStore) ContextPreferencesFactory.FACTORY.invoke(context.getApplicationContext());
        }
        return instance;
    }

    public final models.PNApplicationConfig getAppConfig() {
        String key = StorageKey.APP_CONFIG.getKey();
        String value = LocalStorage.readString(storage, key);
        PNApplicationConfig config = null;
        // Returns null when nothing is stored or when decoding fails. A decoding failure is logged
        // only when its message is non-null.
        if (value == null) {
            return null;
        }
        try {
            config = (PNApplicationConfig) this.json.decodeFromString(PNApplicationConfig.Companion.serializer(), value);
        } catch (Exception e) {
            String localizedMessage = e.getLocalizedMessage();
            if (localizedMessage != null) {
                SdkLogging.logger.error(localizedMessage);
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
                byte[] bytes = uuid.getBytes(kotlin.text.Charsets.UTF_8);
                byte[] hash = digest.digest(bytes);
                StringBuilder hex = new StringBuilder();
                for (byte b : hash) {
                    // Each byte gives two hex digits, and a negative byte is formatted as its
                    // unsigned value (-1 becomes ff). The 16-byte digest therefore always yields a
                    // 32-character id.
                    hex.append(String.format("%02x", b));
                }
                anonymousId = hex.toString();
                storage.put(anonymousId, key.getKey());
            }
            return anonymousId;
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged and unwrapped, including checked ones such as
            // NoSuchAlgorithmException, even though the method declares none.
            throw sneakyThrow(thrown);
        }
    }

    public final java.lang.String getToken() {
        String key = StorageKey.TOKEN.getKey();
        return LocalStorage.readString(storage, key);
    }

    public final java.lang.Integer getAuthorizationStatus() {
        String key = StorageKey.AUTHORIZATION_STATUS.getKey();
        LocalStorage storage = this.storage;
        SharedPreferences preferences = (SharedPreferences) storage.preferences;
        // Returns null when the key was never written, so a missing status stays distinct from a
        // stored 0. PermissionManager stores 0 for granted and -1 for denied.
        return preferences.contains(key) ? Integer.valueOf(preferences.getInt(key, 0)) : null;
    }

    public final app.messaging.model.SubscriptionStatus getPermissionState() {
        SubscriptionStatus.Companion companion = SubscriptionStatus.Companion;
        Integer status = getAuthorizationStatus();
        String key = StorageKey.IS_DISMISSED.getKey();
        LocalStorage storage = this.storage;
        // A missing status reaches fromAuthorizationStatus as null, and the dismissed flag
        // defaults to false.
        return companion.fromAuthorizationStatus(status, storage.preferences.getBoolean(key, false));
    }

    /**
     * True only when the user has not dismissed, the stored status is exactly 0 and a non-empty
     * token is stored. For example, status -1 with a token gives false, and so does status 0 with
     * an empty token.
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

    /**
     * How long a dismissal holds, when one has been set: -1 for good, 0 not at all. This SDK stores
     * none, so it is null and the stored "sub_last_dismissed" window decides.
     */
    public final Integer getDismissalSetting() {
        return null;
    }

    public final boolean isUdrEnabled() {
        String key = StorageKey.UDR_STATUS.getKey();
        LocalStorage storage = this.storage;
        return storage.preferences.getBoolean(key, false);
    }

    public final void setDismissed(boolean dismissed) {
        String key = StorageKey.IS_DISMISSED.getKey();
        Boolean value = dismissed;
        storage.put(value, key);
    }

    public final models.TrackedEvent[] getTrackedEvents() {
        String key = StorageKey.TRACKED_EVENT_QUEUE.getKey();
        String value = LocalStorage.readString(storage, key);
        TrackedEvent[] events;
        // Both a missing value and a stored JSON null yield an empty array, so callers never
        // receive null.
        if (value != null) {
            events = (TrackedEvent[]) this.json.decodeFromString(BuiltinSerializersKt.getNullable(new ReferenceArraySerializer(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(TrackedEvent.class), TrackedEvent.Companion.serializer())), value);
            if (events != null) {
                return events;
            }
        }
        events = new TrackedEvent[0];
        return events;
    }

    @Override
    public final LocalStorage getStorage() {
        return this.storage;
    }

    public SessionStore(android.content.Context context, LocalStorage storage) {
        super();
        this.storage = storage;
        json = JsonKt.Json(Json.Default, JsonConfigurer.INSTANCE);
    }

    /**
     * Lets any Throwable escape without wrapping it: the cast is erased, so the original exception
     * is thrown as it is. The RuntimeException return type only lets the caller write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
