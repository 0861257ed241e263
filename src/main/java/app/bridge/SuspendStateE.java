/*
 * Resume state for TokenHelper.sendToken, holding token and id; j saves the result, sets label's
 * top bit and calls sendToken with null and itself.
 */
package app.bridge;

import app.notifications.TokenHelper;

public final class SuspendStateE extends f7.d_2 {
    public String token;
    public String id;
    public Object result;
    public int label;
    public final TokenHelper parent;

    public SuspendStateE(TokenHelper owner, f7.d_2 continuation) {
        super(continuation);
        this.parent = owner;
    }

    @Override
    public final Object j(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return parent.sendToken(null, this);
    }
}
