/*
 * Given the SDK, wraps the captured purchase data in a PurchaseTrackAction. It then hands that
 * action to MainSdk.runWhenReady through a CallbackDispatcher labelled with the method signature.
 */
package app.velsarix.runtime;

import java.util.List;
import com.velsarix.android.MainSdk;

// Queues the purchase tracking once the SDK instance is available.
public final class TrackPurchaseAction2 extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
	public final String purchaseId;
	public final String priceValue;
	public final java.util.List items;

	/**
	 * Takes items first, whereas PurchaseTrackAction takes them third, so check the argument order
	 * when changing callers.
	 */
	public TrackPurchaseAction2(java.util.List items, String purchaseId, String priceValue) {
		super(1);
		this.purchaseId = purchaseId;
		this.priceValue = priceValue;
		this.items = items;
	}

	@Override
	public final Object invoke(Object o) {
		MainSdk sdk = (MainSdk) o;
		PurchaseTrackAction action = new PurchaseTrackAction( purchaseId, priceValue, items, sdk);
		MainSdk.Companion.runWhenReady( new CallbackDispatcher("trackPurchase(items:purchaseId:priceValue:)", action));

		return kotlin.Unit.INSTANCE;
	}
}
