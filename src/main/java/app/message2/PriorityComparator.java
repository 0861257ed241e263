/*
 * Supplies the sort order that selectMessage uses; the controller is kept only to reach its
 * session storage. Lower priority numbers come first, so priority 1 sorts before 3. Equal
 * priorities fall back to the global last-seen date, oldest first.
 */
package app.message2;

import java.util.Comparator;
import java.util.Date;

import models.AppMessage;

import session.SessionManager;


/**
 * Orders app messages by priority, then by the date they were last seen
 * (never-seen messages sort first).
 */
public final class PriorityComparator implements Comparator {
    public final AppMessageController controller;

    public PriorityComparator(AppMessageController appMessageController) {
        this.controller = appMessageController;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        AppMessage appMessage = (AppMessage) obj;
        AppMessage appMessage2 = (AppMessage) obj2;
        AppMessageController appMessageController = this.controller;
        // Returns 1 when the first message has the larger priority number, which places it later
        // in an ascending sort.
        if (appMessage.getPriority() > appMessage2.getPriority()) {
            return 1;
        }
        if (appMessage.getPriority() < appMessage2.getPriority()) {
            return -1;
        }
        SessionManager messageStorage = appMessageController.storage;
        Date lastSeenDate = messageStorage.globalStore.lastSeen(appMessage.getMessageId());
        if (lastSeenDate == null) {
            lastSeenDate = new Date();
            lastSeenDate.setTime(Long.MIN_VALUE);
        }
        Date lastSeenDate2 = messageStorage.globalStore.lastSeen(appMessage2.getMessageId());
        if (lastSeenDate2 == null) {
            lastSeenDate2 = new Date();
            lastSeenDate2.setTime(Long.MIN_VALUE);
        }
        // Example: with equal priorities, last seen at 5,000 ms and at 2,000 ms, this returns a
        // positive value, so the one seen at 2,000 ms sorts first.
        return lastSeenDate.compareTo(lastSeenDate2);
    }
}
