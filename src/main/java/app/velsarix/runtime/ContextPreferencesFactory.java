/*
 * Function reference that builds a SessionStore from a Context. invoke requires a non-null Context
 * and returns a new SessionStore over a LocalStorage opened on that context with the name
 * "PNUserData". Each call creates fresh instances.
 */
package app.velsarix.runtime;

import android.content.Context;

import ad.bridge.LocalStorage;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.CallableReference;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ContextPreferencesFactory extends FunctionReferenceImpl implements Function1 {
    /**
     * The owner class, name and signature passed here are reflection metadata for the reference;
     * invoke does not read them.
     */
    public static final ContextPreferencesFactory FACTORY = new ContextPreferencesFactory(1, CallableReference.NO_RECEIVER, SessionStore.class, "<init>", "<init>(Landroid/content/Context;Ljava/lang/String;Lcom/velsarix/android/PNSharedPreferences;)V", 0);

    public ContextPreferencesFactory(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object obj) {
        Context context = (Context) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "p0");
        return new SessionStore(context, new LocalStorage(context, "PNUserData"));
    }
}
