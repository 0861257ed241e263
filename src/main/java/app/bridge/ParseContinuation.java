/*
 * Stores the source payload, a JSON object, a name, the outcome and state bits for
 * DevicePayload.putToken; j records the outcome, sets the sign bit of state and re-enters
 * putToken, passing on its JSONException.
 */
package app.bridge;

import org.json.JSONException;
import org.json.JSONObject;

public final class ParseContinuation extends f7.d_2 {

    public DevicePayload source;

    public JSONObject json;

    public Object result;

    public int state;

    public final DevicePayload payload;

    public String name;

    public ParseContinuation(DevicePayload payload, f7.d_2 completion) {
        super(completion);
        this.payload = payload;
    }

    @Override
    public final Object j(Object outcome) throws JSONException {
        this.result = outcome;
        this.state |= Integer.MIN_VALUE;
        return this.payload.putToken(this);
    }
}
