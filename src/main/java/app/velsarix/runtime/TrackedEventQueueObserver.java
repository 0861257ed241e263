/*
 * Observable property behind the event manager's tracked-event queue; it persists the queue
 * whenever the property is assigned a different list. After such a change it reads the manager's
 * current queue and serializes it as a JSON array of TrackedEvent. The resulting string is stored
 * under the TRACKED_EVENT_QUEUE key in the session store.
 */
package app.velsarix.runtime;

import app.messaging.model.StorageKey;
import com.velsarix.android.EventManager;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;
import kotlinx.serialization.internal.ReferenceArraySerializer;
import kotlinx.serialization.json.Json;
import models.TrackedEvent;

import java.util.ArrayList;

public final class TrackedEventQueueObserver extends ObservableProperty<ArrayList<TrackedEvent>> {
    public final EventManager sdk;

    public TrackedEventQueueObserver(EventManager eventManager, ArrayList<TrackedEvent> arrayList) {
        super(arrayList);
        this.sdk = eventManager;
    }

    @Override
    protected final void afterChange(KProperty<?> property, ArrayList<TrackedEvent> oldValue, ArrayList<TrackedEvent> newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        Intrinsics.checkNotNullParameter(oldValue, "oldValue");
        Intrinsics.checkNotNullParameter(newValue, "newValue");
        // Equal lists skip the write, so reassigning the same contents costs no serialization;
        // edits made in place on the list never reach afterChange.
        if (oldValue.equals(newValue)) {
            return;
        }
        EventManager eventManager = this.sdk;
        SessionStore sessionStore = eventManager.getSessionStore();
        // The queue is read back through the manager rather than taken from newValue, so what gets
        // saved is what getTrackedEventQueue returns at this moment.
        TrackedEvent[] trackedEvents = eventManager.getTrackedEventQueue().toArray(new TrackedEvent[0]);
        sessionStore.getClass();
        Intrinsics.checkNotNullParameter(trackedEvents, "value");
        String key = StorageKey.TRACKED_EVENT_QUEUE.getKey();
        Json json = sessionStore.json;
        json.getSerializersModule();
        String encoded = json.encodeToString(new ReferenceArraySerializer(Reflection.getOrCreateKotlinClass(TrackedEvent.class), TrackedEvent.Companion.serializer()), trackedEvents);
        sessionStore.storage.put(encoded, key);
    }
}
