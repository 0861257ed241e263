/*
 * Immutable value holding a device id, an optional push token and a notifications-enabled number,
 * with equals, hashCode and toString over all three fields.
 */
package app.events;

import kotlin.jvm.internal.Intrinsics;


public final class DeviceData {

    public final String deviceId;

    public final String token;

    public final int notificationsEnabled;

    /**
     * deviceId must be non-null, and the check reports it as device_id; token may be null and then
     * adds 0 in hashCode.
     */
    public DeviceData(int notificationsEnabled, String deviceId, String token) {
        Intrinsics.checkNotNullParameter(deviceId, "device_id");
        this.deviceId = deviceId;
        this.token = token;
        this.notificationsEnabled = notificationsEnabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeviceData)) {
            return false;
        }
        DeviceData deviceData = (DeviceData) obj;
        return Intrinsics.areEqual(this.deviceId, deviceData.deviceId) && Intrinsics.areEqual(this.token, deviceData.token) && this.notificationsEnabled == deviceData.notificationsEnabled;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.deviceId.hashCode() * 31;
        String str = this.token;
        // Fields are folded in the order deviceId, token, notificationsEnabled, with each earlier
        // sum multiplied by 31; these are the same fields equals compares.
        return Integer.hashCode(this.notificationsEnabled) + ((hashCode + (str == null ? 0 : str.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb2 = new StringBuilder("DeviceData(device_id=");
        sb2.append(this.deviceId);
        sb2.append(", token=");
        sb2.append(this.token);
        sb2.append(", notifications_enabled=");
        return sb2.append(this.notificationsEnabled).append(')').toString();
    }
}
