package app.events;

import cache.CachedPage;

import java.util.Date;
import java.util.UUID;

import config.PianoConfig;
import n7.u_2;

import org.json.JSONException;
import org.json.JSONObject;

import common.Hashing;

import strings.Builders;

/**
 * Value type for a session event. The random id takes part in equality, so separately created
 * events never compare equal.
 */
public final class SessionEvent {

    public final long date;

    public final int code;

    public final String sessionHash;

    public final String notificationId;

    public final String notificationAction;

    public final String messageId;
    public final Long value;

    public final UUID id;

    public SessionEvent(UUID uuid, long date, int code, String sessionHash, String notificationId, String notificationAction, String messageId, Long value) {
        u_2.f(uuid, "id");
        PianoConfig.checkNotNull(code, "code");
        this.id = uuid;
        this.date = date;
        this.code = code;
        this.sessionHash = sessionHash;
        this.notificationId = notificationId;
        this.notificationAction = notificationAction;
        this.messageId = messageId;
        this.value = value;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("date", this.date);
        // code is written as a name from codeName, while toString uses codeLabel. The two outputs
        // may differ.
        json.put("code", Hashing.codeName(this.code));
        String hash = this.sessionHash;
        // Optional fields are left out when null rather than written as JSON null.
        if (hash != null) {
            json.put("session_hash", hash);
        }
        String notification = this.notificationId;
        if (notification != null) {
            json.put("notification_id", notification);
        }
        String action = this.notificationAction;
        if (action != null) {
            json.put("notification_action", action);
        }
        String message = this.messageId;
        if (message != null) {
            json.put("message_id", message);
        }
        Long eventValue = this.value;
        if (eventValue != null) {
            // Written as a primitive long.
            json.put("value", eventValue.longValue());
        }
        return json;
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb2 = Builders.start("SessionEvent(id=");
        sb2.append(this.id);
        sb2.append(", date=");
        sb2.append(this.date);
        sb2.append(", code=");
        sb2.append(Hashing.codeLabel(this.code));
        sb2.append(", session_hash=");
        sb2.append(this.sessionHash);
        sb2.append(", notification_id=");
        sb2.append(this.notificationId);
        sb2.append(", notification_action=");
        sb2.append(this.notificationAction);
        sb2.append(", message_id=");
        sb2.append(this.messageId);
        sb2.append(", value=");
        sb2.append(this.value);
        sb2.append(')');
        return sb2.toString();
    }

    // flag bits select the current time (2) or null for the optional fields (16, 32, 64, 128)
    public SessionEvent(long date, int code, String sessionHash, String notificationId, String notificationAction, String messageId, Long value, int flags) {
        // For example, flags 146 (2 + 16 + 128) store the current time in seconds and set
        // notificationId and value to null, ignoring the passed values. Bits 1, 4 and 8 have no
        // effect.
        this(UUID.randomUUID(), (flags & 2) != 0 ? new Date(System.currentTimeMillis()).getTime() / 1000 : date, code, sessionHash, (flags & 16) != 0 ? null : notificationId, (flags & 32) != 0 ? null : notificationAction, (flags & 64) != 0 ? null : messageId, (flags & 128) != 0 ? null : value);
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionEvent)) {
            return false;
        }
        SessionEvent sessionEvent = (SessionEvent) obj;
        // value is compared as a Long with equals, not by reference.
        return u_2.a(this.id, sessionEvent.id) && this.date == sessionEvent.date && this.code == sessionEvent.code && u_2.a(this.sessionHash, sessionEvent.sessionHash) && u_2.a(this.notificationId, sessionEvent.notificationId) && u_2.a(this.notificationAction, sessionEvent.notificationAction) && u_2.a(this.messageId, sessionEvent.messageId) && u_2.a(this.value, sessionEvent.value);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The hash folds the fields in the same order that equals compares them, with a multiplier
        // of 31. Null fields contribute 0.
        int codeHash = CachedPage.hashOf(this.code) + ((Long.hashCode(this.date) + (this.id.hashCode() * 31)) * 31);
        String hash = this.sessionHash;
        int hashCode = (codeHash + (hash == null ? 0 : hash.hashCode())) * 31;
        String notification = this.notificationId;
        int hashCode2 = (hashCode + (notification == null ? 0 : notification.hashCode())) * 31;
        String action = this.notificationAction;
        int hashCode3 = (hashCode2 + (action == null ? 0 : action.hashCode())) * 31;
        String message = this.messageId;
        int hashCode4 = (hashCode3 + (message == null ? 0 : message.hashCode())) * 31;
        Long eventValue = this.value;
        return hashCode4 + (eventValue != null ? eventValue.hashCode() : 0);
    }
}
