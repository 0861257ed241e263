/*
 * Returns from w one of two values chosen by kind: kind 0 passes y7.Z_2.a() through y7.L_2.a, and
 * every other kind passes y7.Z_2.c() through it.
 */
package app.bridge;

public final class LazyDefault extends n7.v_2 implements m7.a_2 {
    public final int kind;
    public final ApiClient owner;

    public LazyDefault(ApiClient owner, int kind) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object w() {
        switch (kind) {
            case 0: {
                // getClass is called only for its side effect: it throws NullPointerException when
                // messageFilter is null, before any value is built.
                this.owner.messageFilter.getClass();
                return y7.L_2.a(y7.Z_2.a());
            }
            default: {
                this.owner.messageFilter.getClass();
                return y7.L_2.a(y7.Z_2.c());
            }
        }
    }
}
