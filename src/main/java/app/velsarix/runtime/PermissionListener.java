/*
 * Holder put into the permission activity's callback map so that the activity can reach its
 * PermissionManager.
 */
package app.velsarix.runtime;

public final class PermissionListener {
    public final PermissionManager manager;

    public PermissionListener(PermissionManager manager) {
        this.manager = manager;
    }
}
