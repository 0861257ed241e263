package app.velsarix.runtime;

import m7.l_2;

import n7.v_2;

public final class JsonConfigurer extends v_2 implements l_2 {
    public static final JsonConfigurer INSTANCE = new JsonConfigurer(1);

    public JsonConfigurer(int arity) {
        super(arity);
    }

    @Override
    public final Object e0(Object obj) {
        Q7.d_2 jsonBuilder = (Q7.d_2) obj;
        n7.u_2.f(jsonBuilder, "$this$Json");
        // Only option f is set to true. Every other Json setting stays at its default.
        jsonBuilder.f(true);
        return Z6.J_2.a;
    }
}
