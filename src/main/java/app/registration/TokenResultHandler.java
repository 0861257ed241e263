/*
 * Answers a deferred with a TokenResult once an installation entry reaches status 4 with a token
 * that TokenValidator does not judge to be expiring. Any error it is given fails the deferred.
 */
package app.registration;

import installation.InstallationEntry;

import tasks.Deferred;

public final class TokenResultHandler implements InstallationListener {
    public final Deferred callback;
    public final TokenValidator tokenValidator;

    public TokenResultHandler(TokenValidator tokenValidator, Deferred deferred) {
        this.tokenValidator = tokenValidator;
        this.callback = deferred;
    }

    @Override
    public final boolean onEntry(InstallationEntry entry) {
        // Returns false without touching the deferred when the status is not 4, or when the token
        // is empty or within an hour of expiry.
        if (entry.status != 4 || this.tokenValidator.isTokenExpiring(entry)) {
            return false;
        }
        String str = entry.token;
        if (str != null) {
            this.callback.complete(new TokenResult(entry.expiresIn, entry.createdAt, str));
            return true;
        }
        throw new NullPointerException("Null token");
    }

    @Override
    public final boolean onError(Exception exc) {
        this.callback.fail(exc);
        return true;
    }
}
