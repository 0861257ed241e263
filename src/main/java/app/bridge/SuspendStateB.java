/*
 * Resume state for DeviceSyncTask.doRequest with extra key and store slots; j stores the incoming
 * value, sets label's top bit and re-enters doRequest with itself.
 */
package app.bridge;

public final class SuspendStateB extends f7.d_2 {
    public Object result;
    public int label;
    public final DeviceSyncTask parent;
    public DeviceSyncTask owner;
    public String key;
    public DeviceStore store;

    public SuspendStateB(DeviceSyncTask owner, f7.d_2 continuation) {
        super(continuation);
        this.parent = owner;
    }

    @Override
    public final Object j(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return parent.doRequest(this);
    }
}
