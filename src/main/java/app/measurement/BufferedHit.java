/*
 * Extends o_2 with a list shared by the whole process and a per-instance dispatching flag that
 * starts false.
 */
package app.measurement;

import E3.o_2;

import com.google.android.gms.internal.gtm.zzbx;

import java.util.ArrayList;

public final class BufferedHit extends o_2 {
   public static ArrayList pendingHits = new ArrayList();
   public boolean dispatching = false;

   public BufferedHit(zzbx component) {
      super(component);
   }
}
