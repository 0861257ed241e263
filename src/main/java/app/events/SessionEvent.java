/*
 * Records one session or message event, identified by a numeric code from 1 to 6, with a date and
 * up to five optional details, and turns it into a JSONObject for sending. The code indexes
 * CODE_NAMES, so toJson and toString both write its name rather than the number. The flag
 * constructor draws a random UUID and can switch the date to now or blank out optional fields
 * before calling the primary constructor. equals and hashCode cover every field, including the id.
 */
package app.events;

import java.util.Date;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;


public final class SessionEvent {

    /** The names of the codes 1 to 6, as sent and stored. */
    public static final String[] CODE_NAMES = {"APP_OPEN", "SESSION_END", "MESSAGE_STREAM_VIEW", "MESSAGE_DETAIL_VIEW", "MESSAGE_IN_APP_NOTIFICATION_VIEW", "MESSAGE_IN_APP_TAP"};

    public final long date;

    /**
     * Must be 1 to 6: code 0 is rejected in the constructor, and any value outside 1..6 makes
     * toJson and toString throw ArrayIndexOutOfBoundsException when they index CODE_NAMES.
     */
    public final int code;

    public final String sessionHash;

    public final String notificationId;

    public final String notificationAction;

    public final String messageId;
    public final Long value;

    public final UUID id;

    public SessionEvent(UUID uuid, long date, int code, String sessionHash, String notificationId, String notificationAction, String messageId, Long value) {
        Intrinsics.checkNotNullParameter(uuid, "id");
        // A code of 0 passes null to the non-null check, which throws, so no event is built.
        if (code == 0) Intrinsics.checkNotNullParameter(null, "code");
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
        // code is written as its name, as toString shows it.
        json.put("code", CODE_NAMES[this.code - 1]);
        // Each optional field is written only when non-null, so an absent detail leaves no key
        // rather than a JSON null.
        String hash = this.sessionHash;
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
            json.put("value", eventValue.longValue());
        }
        return json;
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb2 = new StringBuilder("SessionEvent(id=");
        sb2.append(this.id);
        sb2.append(", date=");
        sb2.append(this.date);
        sb2.append(", code=");
        sb2.append(CODE_NAMES[this.code - 1]);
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
        // For example flags 18 is 16 plus 2: the date becomes the current time in seconds and
        // notificationId becomes null. sessionHash has no flag and is always passed through.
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
        return Intrinsics.areEqual(this.id, sessionEvent.id) && this.date == sessionEvent.date && this.code == sessionEvent.code && Intrinsics.areEqual(this.sessionHash, sessionEvent.sessionHash) && Intrinsics.areEqual(this.notificationId, sessionEvent.notificationId) && Intrinsics.areEqual(this.notificationAction, sessionEvent.notificationAction) && Intrinsics.areEqual(this.messageId, sessionEvent.messageId) && Intrinsics.areEqual(this.value, sessionEvent.value);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Starts from id, then date, then code, multiplying by 31 at each step. A null field adds
        // 0, which keeps the hash consistent with the null-safe comparisons in equals.
        int codeHash = Integer.hashCode(this.code) + ((Long.hashCode(this.date) + (this.id.hashCode() * 31)) * 31);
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
