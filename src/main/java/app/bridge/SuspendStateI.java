/*
 * Resume state for Logger2.format with logger, text and builder slots; j keeps the result, sets
 * label's top bit and calls format with null and itself.
 */
package app.bridge;

import app.logging.Logger2;

public final class SuspendStateI extends f7.d_2 {
    public Object result;
    public int label;
    public final Logger2 parent;
    public Logger2 logger;
    public String text;
    public StringBuilder builder;

    public SuspendStateI(Logger2 owner, f7.d_2 continuation) {
        super(continuation);
        this.parent = owner;
    }

    @Override
    public final Object j(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return parent.format(null, this);
    }
}
