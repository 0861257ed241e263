/*
 * Wraps an optional Date as a JSON object with a "value" and type "date"; reset clears the date so
 * later payloads carry null.
 */
package app.bridge;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class DateValue implements PayloadSource {

    public Date date;

    public DateValue(Date date) {
        this.date = date;
    }

    @Override
    public final JSONObject toJsonPayload() throws JSONException {
        JSONObject json = new JSONObject();
        Date date = this.date;
        // Seconds since the epoch, truncated by integer division, e.g. 1500 ms gives 1; a null
        // date still writes the key, as JSONObject.NULL.
        json.put("value", date == null ? JSONObject.NULL : date.getTime() / 1000L);
        json.put("type", "date");
        return json;
    }

    @Override
    public final void reset() {
        this.date = null;
    }
}
