/*
 * Receiving side of the ad-loader binder interface, registered under the IAdLoader descriptor. J3
 * reads each incoming transaction by its code, calls the matching AdLoader method that a subclass
 * provides, and writes the reply.
 */
package ads.client;

import android.os.Parcel;

import com.google.android.gms.internal.ads.Y3_2;
import com.google.android.gms.internal.ads.Z3_2;

public abstract class AdLoaderStub extends Y3_2 implements AdLoader {
    public AdLoaderStub() {
        super("com.google.android.gms.ads.internal.client.IAdLoader");
    }

    @Override // com.google.android.gms.internal.ads.Y3_2
    public final boolean J3(int code, Parcel data, Parcel reply) {
        // Codes 1 and 5 only read arguments and then fall through to the shared writeNoException
        // below; codes 2 to 4 write their own result and return early.
        if (code == 1) {
            AdRequestParcel adRequestParcel = (AdRequestParcel) Z3_2.a(data, AdRequestParcel.CREATOR);
            Z3_2.b(data);
            loadAd(adRequestParcel);
        } else {
            if (code == 2) {
                String version = getVersion();
                reply.writeNoException();
                reply.writeString(version);
                return true;
            }
            if (code == 3) {
                boolean loading = isLoading();
                reply.writeNoException();
                ClassLoader classLoader = Z3_2.a;
                // The boolean travels as an int: 1 for loading and 0 otherwise.
                reply.writeInt(loading ? 1 : 0);
                return true;
            }
            if (code == 4) {
                String adapterClassName = getAdapterClassName();
                reply.writeNoException();
                reply.writeString(adapterClassName);
                return true;
            }
            // Any code outside 1 to 5 returns false, so the transaction counts as unhandled.
            if (code != 5) {
                return false;
            }
            AdRequestParcel adRequestParcel2 = (AdRequestParcel) Z3_2.a(data, AdRequestParcel.CREATOR);
            // The request is read before the int because arguments must be read in the order the
            // caller wrote them.
            int i2 = data.readInt();
            Z3_2.b(data);
            loadAds(adRequestParcel2, i2);
        }
        reply.writeNoException();
        return true;
    }
}
