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
public final class CartUpdateAction extends n7.v_2 implements m7.l_2 {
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
	public final java.lang.Object e0(Object o) {
		switch (kind) {
			case 0: {
				final PNECommConfig config = (PNECommConfig) o;

				EventManager eventQueue = sdk.getSubscriber();

				EventType eventType = EventType.ADD_TO_CART;
				String itemType = config.parseItemType().getWireName();
				java.util.List items = this.items;

				java.util.ArrayList mutable = new java.util.ArrayList( a7.r_2.V0( items));
				Iterator iterator = items.iterator();
				while(iterator.hasNext()) {
					Z6.s_2[] pairs = new Z6.s_2[2];
					final PNECommItem item = (PNECommItem)iterator.next();

					pairs[0] = Z6.y_2.a("id", item.getItemId());
					pairs[1] = Z6.y_2.a("quantity", item.getQuantity());

					mutable.add(a7.M_2.i(pairs));
				}

				// The payload is a single-entry map from the item-type wire name to a list of
				// id/quantity maps. With two items, the list holds two maps. Unlike the purchase
				// payload, the key is sent even when the list is empty.
				eventQueue.trackEvent(eventType, a7.M_2.i(Z6.y_2.a(itemType, mutable)));

				return Z6.J_2.a;
			}
			// This branch mirrors case 0 apart from the event type. Keep the two in step if the
			// payload format changes.
			default: {
				final PNECommConfig config = (PNECommConfig) o;

				EventManager eventQueue = sdk.getSubscriber();

				EventType eventType = EventType.UPDATE_CART;
				String itemType = config.parseItemType().getWireName();
				java.util.List cartItems = this.items;

				java.util.ArrayList mutable = new java.util.ArrayList( a7.r_2.V0( cartItems));
				Iterator iterator = cartItems.iterator();
				while(iterator.hasNext()) {
					Z6.s_2[] pairs = new Z6.s_2[2];
					final PNECommItem item = (PNECommItem)iterator.next();

					pairs[0] = Z6.y_2.a("id", item.getItemId());
					pairs[1] = Z6.y_2.a("quantity", item.getQuantity());

					mutable.add(a7.M_2.i(pairs));
				}

				eventQueue.trackEvent(eventType, a7.M_2.i(Z6.y_2.a(itemType, mutable)));

				return Z6.J_2.a;
			}
		}
	}
}
