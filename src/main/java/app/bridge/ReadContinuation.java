/*
 * Keeps the outcome, state bits and a source payload for DevicePayload.fillPayload; j stores the
 * outcome, sets the sign bit of state and re-enters fillPayload with this object.
 */
package app.bridge;

public final class ReadContinuation extends f7.d_2 {

    public DevicePayload source;

    public Object result;

    public int state;

    public final DevicePayload payload;

    public ReadContinuation(DevicePayload payload, f7.d_2 completion) {
        super(completion);
        this.payload = payload;
    }

    @Override
    public final Object j(Object outcome) {
        this.result = outcome;
        this.state |= Integer.MIN_VALUE;
        return this.payload.fillPayload(this);
    }
}
