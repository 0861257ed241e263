package app.velsarix.runtime;

import android.content.Context;

import ad.bridge.LocalStorage;

import m7.l_2;

import n7.a_2;
import n7.g_2;

public final class ContextPreferencesFactory extends a_2 implements l_2 {
    /**
     * Function reference to the SessionStore constructor. Every call builds a new store over
     * LocalStorage named "PNUserData".
     */
    public static final ContextPreferencesFactory FACTORY = new ContextPreferencesFactory(1, g_2.E, SessionStore.class, "<init>", "<init>(Landroid/content/Context;Ljava/lang/String;Lcom/velsarix/android/PNSharedPreferences;)V", 0);

    public ContextPreferencesFactory(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }

    @Override
    public final Object e0(Object obj) {
        Context context = (Context) obj;
        n7.u_2.f(context, "p0");
        return new SessionStore(context, new LocalStorage(context, "PNUserData"));
    }
}
