/*
 * Keeps a process-wide, synchronized map from each message's i() key to the Message, filled
 * through cacheMessage, with a count and an enabled flag alongside.
 */
package app.bridge;

import com.fentetec.mobile.sdk.model.Message;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class MessageCache {

    public static final Map messageCache;
    public static int messageCount;
    public static final boolean enabled = true;

    static {
        messageCache = Collections.synchronizedMap(new HashMap());
    }

    public static void cacheMessage(Message message) {
        Map cache = MessageCache.messageCache;
        // Locking the synchronized map itself uses the same lock as its own methods, so this put
        // cannot interleave with other code that locks the map, such as an iteration; a later
        // message with the same key replaces the earlier one.
        synchronized (cache) {
            cache.put(message.i(), message);
        }
    }
}
