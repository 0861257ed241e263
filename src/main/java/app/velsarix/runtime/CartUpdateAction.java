/*
 * Sends cart events once a PNECommConfig is supplied. It turns each PNECommItem in items into an
 * id/quantity map and tracks the list through the SDK's event manager. The two branches build the
 * same payload shape and differ only in the event type.
 */
package app.velsarix.runtime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import app.messaging.model.EventType;
import com.velsarix.android.EventManager;
import com.velsarix.android.MainSdk;
import models.PNECommConfig;
import models.PNECommItem;

// Used by trackAddToCart (kind 0) and trackCartUpdated (other kinds).
public final class CartUpdateAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
	public final int kind;
	public final MainSdk sdk;
	public final java.util.List items;

	public CartUpdateAction(MainSdk sdk, java.util.List items, int k) {
		super(1);
		kind = k;
		this.sdk = sdk;
		this.items = items;
	}

	@Override
	public final java.lang.Object invoke(Object o) {
		switch (kind) {
			case 0: {
				final PNECommConfig config = (PNECommConfig) o;

				EventManager eventQueue = sdk.getSubscriber();

				EventType eventType = EventType.ADD_TO_CART;
				// The config's item type key names the single top-level entry under which the item
				// list is sent.
				String itemType = config.parseItemType().getKey();
				java.util.List items = this.items;

				// The list is presized to the item count. An empty items list still tracks the
				// event, with an empty list under the key.
				java.util.ArrayList mutable = new java.util.ArrayList( kotlin.collections.CollectionsKt.collectionSizeOrDefault( items, 10));
				Iterator iterator = items.iterator();
				while(iterator.hasNext()) {
					kotlin.Pair[] pairs = new kotlin.Pair[2];
					final PNECommItem item = (PNECommItem)iterator.next();

					pairs[0] = kotlin.TuplesKt.to("id", item.getId());
					pairs[1] = kotlin.TuplesKt.to("quantity", item.getQuantity());

					mutable.add(kotlin.collections.MapsKt.mutableMapOf(pairs));
				}

				// Example: items A with quantity 2 and B with quantity 1, under key k, give {k:
				// [{id: A, quantity: 2}, {id: B, quantity: 1}]}.
				eventQueue.trackEvent(eventType, kotlin.collections.MapsKt.mutableMapOf(kotlin.TuplesKt.to(itemType, mutable)));

				return kotlin.Unit.INSTANCE;
			}
			default: {
				final PNECommConfig config = (PNECommConfig) o;

				EventManager eventQueue = sdk.getSubscriber();

				EventType eventType = EventType.UPDATE_CART;
				String itemType = config.parseItemType().getKey();
				java.util.List cartItems = this.items;

				// This branch repeats the payload shape of kind 0, so a change to the item map
				// format must be made in both branches.
				java.util.ArrayList mutable = new java.util.ArrayList( kotlin.collections.CollectionsKt.collectionSizeOrDefault( cartItems, 10));
				Iterator iterator = cartItems.iterator();
				while(iterator.hasNext()) {
					kotlin.Pair[] pairs = new kotlin.Pair[2];
					final PNECommItem item = (PNECommItem)iterator.next();

					pairs[0] = kotlin.TuplesKt.to("id", item.getId());
					pairs[1] = kotlin.TuplesKt.to("quantity", item.getQuantity());

					mutable.add(kotlin.collections.MapsKt.mutableMapOf(pairs));
				}

				eventQueue.trackEvent(eventType, kotlin.collections.MapsKt.mutableMapOf(kotlin.TuplesKt.to(itemType, mutable)));

				return kotlin.Unit.INSTANCE;
			}
		}
	}
}
