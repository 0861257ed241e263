/*
 * Something that can render itself as a JSON payload and be reset.
 */
package app.bridge;

import org.json.JSONException;
import org.json.JSONObject;

public interface PayloadSource {
    JSONObject toJsonPayload() throws JSONException;

    void reset();
}
