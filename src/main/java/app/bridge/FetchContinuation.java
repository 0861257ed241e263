/*
 * Holds the outcome, state bits, body, response and JSON object for DeviceJsonParser.buildDevice;
 * j stores the outcome, sets the sign bit of state and calls buildDevice again with null for its
 * first two arguments and this object last.
 */
package app.bridge;

import org.json.JSONObject;

public final class FetchContinuation extends f7.d_2 {

    public Object result;

    public int state;

    public Object body;

    public Object response;

    public JSONObject json;

    public final DeviceJsonParser parser;

    public FetchContinuation(DeviceJsonParser parser, f7.d_2 completion) {
        super(completion);
        this.parser = parser;
    }

    @Override
    public final Object j(Object outcome) {
        this.result = outcome;
        this.state |= Integer.MIN_VALUE;
        return this.parser.buildDevice(null, null, this);
    }
}
