/*
 * Adapts DeviceDaoApi's default insert to the one-argument function that withTransaction calls:
 * invoke casts its argument to a Continuation and forwards it together with the saved dao and
 * device.
 */
package app.tasks;

import app.events.DeviceData;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class DeviceTokenFunction implements Function1 {
    public final DeviceDao dao;
    public final DeviceData device;

    public DeviceTokenFunction(DeviceDao deviceDao, DeviceData deviceData) {
        this.dao = deviceDao;
        this.device = deviceData;
    }

    @Override
    public final Object invoke(Object obj) {
        return DeviceDaoApi.DefaultImpls.insert(this.dao, this.device, (Continuation) obj);
    }
}
