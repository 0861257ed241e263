/*
 * Receives an initialization callback over binder and hands the list it carries to one of two
 * owners, chosen by kind. J3 unpacks transaction 1 into a list of b8_2 items and calls L1. With
 * kind 0, L1 marks an InitializationState finished under its lock and drains its pending list;
 * with any other kind it passes the list on to an Mj owner.
 */
package ads.client;

import android.os.Parcel;

import com.google.android.gms.internal.ads.Mj;
import com.google.android.gms.internal.ads.Mz;
import com.google.android.gms.internal.ads.Y3_2;
import com.google.android.gms.internal.ads.Z3_2;
import com.google.android.gms.internal.ads.b8_2;
import com.google.android.gms.internal.ads.f8_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class InitializationCallbackStub extends Y3_2 implements f8_2 {
    /**
     * With kind 0, L1 treats owner as an InitializationState; with any other value it treats it as
     * an Mj, and an owner of the wrong type fails at the cast.
     */
    public final int kind;
    public final Object owner;

    public InitializationCallbackStub(Object owner, int kind) {
        super("com.google.android.gms.ads.internal.initialization.IInitializationCallback");
        this.kind = kind;
        this.owner = owner;
    }

    @Override // com.google.android.gms.internal.ads.Y3_2
    public final boolean J3(int code, Parcel data, Parcel reply) {
        // Only code 1 is handled; every other code returns false.
        if (code != 1) {
            return false;
        }
        ArrayList list = data.createTypedArrayList(b8_2.CREATOR);
        Z3_2.b(data);
        L1(list);
        reply.writeNoException();
        return true;
    }

    @Override // com.google.android.gms.internal.ads.f8_2
    public final void L1(List list) {
        ArrayList arrayList;
        switch (this.kind) {
            case 0:
                synchronized (((InitializationState) this.owner).lock) {
                    InitializationState initializationState = (InitializationState) this.owner;
                    initializationState.inProgress = false;
                    initializationState.complete = true;
                    // The pending list is copied and cleared inside the lock, so anything added
                    // afterwards goes into an empty list, while the copy is processed outside the
                    // lock.
                    arrayList = new ArrayList((ArrayList) ((InitializationState) this.owner).pending);
                    ((ArrayList) ((InitializationState) this.owner).pending).clear();
                }
                HashMap hashMap = new HashMap();
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    b8_2 item = (b8_2) it.next();
                    // Keys are each item's y field, so when several items share a y value, only
                    // the last one's entry remains.
                    hashMap.put(item.y, new Mz(19));
                }
                new Mz(20);
                if (arrayList.size() > 0) {
                    arrayList.get(0).getClass();
                    throw new ClassCastException();
                }
                return;
            default:
                ((Mj) this.owner).b(list);
                return;
        }
    }
}
