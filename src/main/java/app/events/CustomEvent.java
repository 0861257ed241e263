/*
 * Holds one named analytics event with its time, an optional source and optional Base64-encoded
 * variables, and turns it into a JSONObject for sending. The primary constructor stores every
 * field as given. The flag constructor draws a fresh random UUID and can replace the date with the
 * current time. toJson writes only the fields it can read, so a null source or unreadable vars
 * leaves its key out. equals, hashCode and toString cover all five fields, id included, so two
 * events with the same content but different ids are unequal.
 */
package app.events;

import android.util.Base64;

import java.util.Date;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.AnalyticsSource;


public final class CustomEvent {

    public final long date;

    public final String name;

    public final AnalyticsSource source;

    /**
     * Base64 text of a UTF-8 JSON object; may be null, and stays encoded until toJson decodes it.
     */
    public final String vars;

    public final UUID id;

    /**
     * id and name must be non-null or the Intrinsics checks throw; source and vars may be null.
     */
    public CustomEvent(UUID uuid, long date, String name, AnalyticsSource analyticsSource, String vars) {
        Intrinsics.checkNotNullParameter(uuid, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = uuid;
        this.date = date;
        this.name = name;
        this.source = analyticsSource;
        this.vars = vars;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject varsObject;
        JSONObject json = new JSONObject();
        json.put("date", this.date);
        json.put("name", this.name);
        AnalyticsSource analyticsSource = this.source;
        if (analyticsSource != null) {
            String sourceName = analyticsSource.sourceName();
            if (sourceName != null) {
                json.put("source", sourceName);
            }
        }
        String encodedVars = this.vars;
        if (encodedVars == null) {
            varsObject = null;
        } else {
            // Any failure here, such as bad Base64 or text that is not a JSON object, is
            // swallowed, and the vars key is left out rather than failing the whole event.
            try {
                byte[] decodedVars = Base64.decode(encodedVars, Base64.DEFAULT);
                Intrinsics.checkNotNullExpressionValue(decodedVars, "decode(this, Base64.DEFAULT)");
                varsObject = new JSONObject(new String(decodedVars, kotlin.text.Charsets.UTF_8));
            } catch (Exception unused) {
                varsObject = null;
            }
        }
        if (varsObject != null) {
            json.put("vars", varsObject);
        }
        return json;
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb2 = new StringBuilder("CustomEvent(id=");
        sb2.append(this.id);
        sb2.append(", date=");
        sb2.append(this.date);
        sb2.append(", name=");
        sb2.append(this.name);
        sb2.append(", source=");
        sb2.append(this.source);
        sb2.append(", vars=");
        return sb2.append(this.vars).append(')').toString();
    }

    // bit 2 of flags selects the current time in seconds instead of the given date
    public CustomEvent(long date, String name, AnalyticsSource analyticsSource, String vars, int flags) {
        // For example flags 3 has bit 2 set, so a clock reading of 12345678 ms gives date 12345
        // and the passed date is ignored; flags 1 keeps the passed date.
        this(UUID.randomUUID(), (flags & 2) != 0 ? new Date(System.currentTimeMillis()).getTime() / 1000 : date, name, analyticsSource, vars);
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CustomEvent)) {
            return false;
        }
        CustomEvent customEvent = (CustomEvent) obj;
        // source is compared by reference, while the other fields use null-safe equality.
        return Intrinsics.areEqual(this.id, customEvent.id) && this.date == customEvent.date && Intrinsics.areEqual(this.name, customEvent.name) && this.source == customEvent.source && Intrinsics.areEqual(this.vars, customEvent.vars);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        int nameHash = (((Long.hashCode(this.date) + (this.id.hashCode() * 31)) * 31) + this.name.hashCode()) * 31;
        AnalyticsSource analyticsSource = this.source;
        int hashCode = (nameHash + (analyticsSource == null ? 0 : analyticsSource.hashCode())) * 31;
        String vars = this.vars;
        return hashCode + (vars != null ? vars.hashCode() : 0);
    }
}
