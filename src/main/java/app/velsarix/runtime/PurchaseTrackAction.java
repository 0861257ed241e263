/*
 * Runs once a PNECommConfig is available and tracks a single PURCHASE event through the SDK's
 * event manager. The purchase id, price and items come from construction.
 */
package app.velsarix.runtime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import app.messaging.model.EventType;
import com.velsarix.android.MainSdk;
import models.PNECommConfig;
import models.PNECommItem;

// Builds the PURCHASE event payload from the commerce config.
public final class PurchaseTrackAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final String purchaseId;
    public final String priceValue;
    public final java.util.List items;
    public final MainSdk sdk;

    public PurchaseTrackAction(String purchaseId, String priceValue, java.util.List items, MainSdk sdk) {
        super(1);
        this.purchaseId = purchaseId;
        this.priceValue = priceValue;
        this.items = items;
        this.sdk = sdk;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object obj) {
        final PNECommConfig cfg = (PNECommConfig) obj;

        // A key is added only when its value is given, so a null purchaseId or priceValue leaves
        // that key out instead of sending null.
        final HashMap dataMap = new HashMap();
        String p = purchaseId;
        if(p != null) dataMap.put("purchase_id", p);

        final String priceData = priceValue;
        if (priceData != null) dataMap.put("price_value", priceData);

        final java.util.List items = this.items;
        // An empty item list adds no item entry at all, whereas the cart events always send a
        // list. A null items list would throw here.
        if(!items.isEmpty()) {
            final String k = cfg.parseItemType().getKey();
            final java.util.ArrayList list = new java.util.ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, 10));
            final java.util.Iterator ite = items.iterator();
            while(ite.hasNext()) {
                final kotlin.Pair[] pairs = new kotlin.Pair[2];
                final PNECommItem item = (PNECommItem) ite.next();
                pairs[0] = kotlin.TuplesKt.to("id", item.getId());
                pairs[1] = kotlin.TuplesKt.to("quantity", item.getQuantity());
                list.add(kotlin.collections.MapsKt.mutableMapOf(pairs));
            }

            // Example: purchaseId p1, no price and one item X with quantity 3 under key k give
            // {purchase_id: p1, k: [{id: X, quantity: 3}]}.
            dataMap.put(k, list);
        }

        sdk.getSubscriber().trackEvent(EventType.PURCHASE, dataMap);
        return kotlin.Unit.INSTANCE;
    }


}
