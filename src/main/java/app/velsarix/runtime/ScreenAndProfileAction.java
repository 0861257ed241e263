/*
 * SDK action selected by variant. Variant 0 records a page view: it tracks VIEW_PAGE with the
 * screen name as page_url plus any tags, then stores or clears the current screen. Variant 1
 * tracks PROFILE_APPEND, and every other value tracks PROFILE_REMOVE. Both send a one-entry map
 * from the screenName field to the tags list, so there the fields act as a profile key and its
 * values.
 */
package app.velsarix.runtime;

import app.messaging.model.EventType;
import com.velsarix.android.MainSdk;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import session.ScreenTracker;

import java.util.List;
import java.util.Map;

public final class ScreenAndProfileAction extends Lambda implements Function1 {
    public final int variant;
    public final String $screenName;
    public final List $tags;

    public ScreenAndProfileAction(int variant, String screenName, List tags) {
        super(1);
        this.variant = variant;
        this.$screenName = screenName;
        this.$tags = tags;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                MainSdk it = (MainSdk) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                Map properties = kotlin.collections.MapsKt.mutableMapOf(new Pair[]{new Pair("page_url", this.$screenName)});
                List list = this.$tags;
                // Tags are added only when the list is non-null and non-empty, so an empty list
                // sends page_url alone.
                if (list != null && !list.isEmpty()) {
                    properties.put("tags", this.$tags);
                }
                // The event is tracked before the screen is stored, and it is sent even when the
                // name is null or blank.
                it.getSubscriber().trackEvent(EventType.VIEW_PAGE, properties);
                ScreenTracker screenTracker = it.getSessionManager().screenTracker;
                String screenName = this.$screenName;
                // A missing or blank screen name clears the stored screen.
                if (screenName == null || kotlin.text.StringsKt.isBlank(screenName)) {
                    screenTracker.storage.remove("current_screen");
                } else {
                    screenTracker.storage.put(screenName, "current_screen");
                }
                return Unit.INSTANCE;
            case 1:
                MainSdk it2 = (MainSdk) obj;
                Intrinsics.checkNotNullParameter(it2, "it");
                it2.getSubscriber().trackEvent(EventType.PROFILE_APPEND, kotlin.collections.MapsKt.mutableMapOf(new Pair(this.$screenName, this.$tags)));
                return Unit.INSTANCE;
            default:
                MainSdk it3 = (MainSdk) obj;
                Intrinsics.checkNotNullParameter(it3, "it");
                it3.getSubscriber().trackEvent(EventType.PROFILE_REMOVE, kotlin.collections.MapsKt.mutableMapOf(new Pair(this.$screenName, this.$tags)));
                return Unit.INSTANCE;
        }
    }
}
