/*
 * Keeps resume state for DeviceSyncTask.doRequest; j saves the incoming result, marks label and
 * calls doRequest again with this object.
 */
package app.bridge;

public final class SuspendStateA extends f7.d_2 {
    public Object result;
    public int label;
    public final DeviceSyncTask parent;
    public DeviceSyncTask owner;

    public SuspendStateA(DeviceSyncTask owner, f7.d_2 continuation) {
        super(continuation);
        this.parent = owner;
    }

    @Override
    public final Object j(Object obj) {
        result = obj;
        // OR-ing MIN_VALUE sets only the top bit: label 1 becomes -2147483647, keeping the low
        // bits intact.
        label |= Integer.MIN_VALUE;
        return parent.doRequest(this);
    }
}
