/*
 * Completes a deferred with an installation entry's id once that entry's status is 3, 4 or 5, and
 * returns false for any error without handling it.
 */
package app.registration;

import installation.InstallationEntry;

import tasks.Deferred;

public final class TokenErrorHandler implements InstallationListener {
    public final Deferred callback;

    public TokenErrorHandler(Deferred deferred) {
        this.callback = deferred;
    }

    @Override
    public final boolean onEntry(InstallationEntry entry) {
        int status = entry.status;
        if (status == 3 || status == 4 || status == 5) {
            this.callback.tryComplete(entry.id);
            return true;
        }
        return false;
    }

    @Override
    public final boolean onError(Exception exc) {
        return false;
    }
}
