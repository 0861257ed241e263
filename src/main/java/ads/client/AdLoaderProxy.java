/*
 * Client-side half of the ad-loader binder interface. loadAd packs an AdRequestParcel and sends it
 * under transaction code 1, which is the code AdLoaderStub.J3 dispatches to loadAd.
 */
package ads.client;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.X3_2;
import com.google.android.gms.internal.ads.Z3_2;

public final class AdLoaderProxy extends X3_2 implements AdLoader {
    public AdLoaderProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }

    @Override
    public final void loadAd(AdRequestParcel adRequestParcel) {
        Parcel parcel = h0();
        Z3_2.c(parcel, adRequestParcel);
        O2(1, parcel);
    }

}
