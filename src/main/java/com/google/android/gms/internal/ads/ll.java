/*
 * Runs one of three ad-task variants chosen by the int a. Method a builds a per-variant component
 * from the object in c, gives the callback from adTaskInput a bundle of loaders taken from that
 * component, and returns the component's q0. Method b calls c3 on the z9 in adTaskInput.b and then
 * one remote load call per variant. It passes the Context wrapped in e4.b_2, a listener over
 * adTaskInput, and adTaskInput.c as b9. The log messages name the variants: 0 app open, 1
 * interstitial, any other value rewarded.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.RemoteException;

import org.json.JSONObject;

public final class ll implements dl {
    /**
     * a selects the branch in both methods and decides which runtime type c must have.
     */
    public final int a;
    /**
     * Used only by b, where it is wrapped in a new e4.b_2 for each remote call.
     */
    public final Context b;
    /**
     * Cast to ae for variant 0, fe for variant 1 and he otherwise; an object of the wrong type
     * throws ClassCastException when a runs.
     */
    public final Object c;

    public ll(Context context, Object target, int type) {
        this.a = type;
        this.b = context;
        this.c = target;
    }

    @Override
    public final Object a(qo adRequestWrapper, lo adRequestConfig, al adTaskInput) {
        int type = this.a;
        if (type != 0) {
            if (type != 1) {
                z9 rtbAdObject = (z9) adTaskInput.b;
                // The branch for any a other than 0 or 1. The T3.k_2 code here is 3, against 7 for
                // variant 0 and 2 for variant 1.
                T3.k_2 adRequestCallback = new T3.k_2(adRequestConfig, rtbAdObject, 3);
                String adUnitId = adTaskInput.a;
                Ao adResponseHandler = new Ao(adRequestWrapper, adRequestConfig, adUnitId);
                Ii providerAdapter = new Ii(adRequestCallback, null, 0);
                he adBuilderHost = (he) this.c;
                he parent = adBuilderHost.d;
                Xd requestContext = adBuilderHost.c;
                // This component is built directly from he's c and d fields with an Ii adapter,
                // and no timeout object is passed.
                ge component = new ge(requestContext, parent, adResponseHandler, providerAdapter);
                xz provider = component.s;
                // C is set on the callback before L3 receives the bundle; provider.c() is called
                // again for the bundle's source argument.
                adRequestCallback.C = (Vf) provider.c();
                ul adCallback = (ul) adTaskInput.c;
                Jf mediaLoader = (Jf) component.w.c();
                Rg videoLoader = (Rg) component.x.c();
                Vf source = (Vf) provider.c();
                Zf imageLoader = (Zf) component.v.c();
                bg bannerLoader = (bg) component.y.c();
                Sf preloader = (Sf) component.E.c();
                zg interstitialLoader = (zg) parent.c1.c();
                Xg nativeLoader = (Xg) component.B.c();
                jg rewardLoader = (jg) component.A.c();
                Wg renderer = (Wg) component.G.c();
                wg overlayLoader = (wg) component.C.c();
                // Vl takes eleven loaders in a different order from Wl's ten, so the argument
                // order must follow each constructor.
                adCallback.L3(new Vl(mediaLoader, videoLoader, source, imageLoader, bannerLoader, preloader, interstitialLoader, nativeLoader, rewardLoader, renderer, overlayLoader));
                return component.q0();
            }
            z9 rtbAdObject = (z9) adTaskInput.b;
            T3.k_2 adRequestCallback = new T3.k_2(adRequestConfig, rtbAdObject, 2);
            String adUnitId = adTaskInput.a;
            Ao adResponseHandler = new Ao(adRequestWrapper, adRequestConfig, adUnitId);
            kh adHandler = new kh(20, adRequestCallback, null);
            // Variant 1 leaves construction of the component to fe.a, passing the Ao and a kh
            // built with 20.
            ee component = ((fe) this.c).a(adResponseHandler, adHandler);
            xz provider = component.s;
            adRequestCallback.C = (Vf) provider.c();
            ul adCallback = (ul) adTaskInput.c;
            Jf mediaLoader = (Jf) component.w.c();
            Rg videoLoader = (Rg) component.y.c();
            Vf source = (Vf) provider.c();
            Zf imageLoader = (Zf) component.v.c();
            bg bannerLoader = (bg) component.z.c();
            // Here the zg comes from component.e, while the other branches read it from the parent
            // taken from c.
            zg interstitialLoader = (zg) component.e.Z0.c();
            jg rewardLoader = (jg) component.B.c();
            Xg nativeLoader = (Xg) component.C.c();
            wg overlayLoader = (wg) component.D.c();
            Sf preloader = (Sf) component.F.c();
            adCallback.L3(new Wl(mediaLoader, videoLoader, source, imageLoader, bannerLoader, interstitialLoader, rewardLoader, nativeLoader, overlayLoader, preloader));
            return component.q0();
        }
        z9 rtbAdObject = (z9) adTaskInput.b;
        T3.k_2 adRequestCallback = new T3.k_2(adRequestConfig, rtbAdObject, 7);
        String adUnitId = adTaskInput.a;
        Ao adResponseHandler = new Ao(adRequestWrapper, adRequestConfig, adUnitId);
        kh adHandler = new kh(20, adRequestCallback, null);
        int requestIndex = adRequestConfig.a0;
        // Only variant 0 builds an M5.q_2 from the config's a0 with 2 and passes it into the
        // component.
        M5.q_2 timeoutPolicy = new M5.q_2(requestIndex, 2);
        ae adLoaderBuilder = (ae) this.c;
        ae parent = adLoaderBuilder.d;
        Xd requestContext = adLoaderBuilder.c;
        Yd component = new Yd(requestContext, parent, adResponseHandler, adHandler, timeoutPolicy);
        xz provider = component.s;
        adRequestCallback.C = (Vf) provider.c();
        ul adCallback = (ul) adTaskInput.c;
        Jf mediaLoader = (Jf) component.w.c();
        Rg videoLoader = (Rg) component.x.c();
        Vf source = (Vf) provider.c();
        Zf imageLoader = (Zf) component.v.c();
        bg bannerLoader = (bg) component.y.c();
        zg interstitialLoader = (zg) parent.Y0.c();
        jg rewardLoader = (jg) component.z.c();
        Xg nativeLoader = (Xg) component.A.c();
        wg overlayLoader = (wg) component.B.c();
        Sf preloader = (Sf) component.D.c();
        adCallback.L3(new Wl(mediaLoader, videoLoader, source, imageLoader, bannerLoader, interstitialLoader, rewardLoader, nativeLoader, overlayLoader, preloader));
        return component.q0();
    }

    @Override
    public final void b(qo adRequestWrapper, lo adRequestConfig, al adTaskInput) throws wo {
        int type = this.a;
        // In variants 0 and 1, a RemoteException from c3 or the load call is logged with the
        // variant's message and rethrown as wo.
        if (type == 0) {
            Object obj = adTaskInput.b;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                ((z9) obj).c3(adRequestConfig.Z);
                ((z9) obj).M0(adRequestConfig.U, adRequestConfig.v.toString(), ((vo) adRequestWrapper.a.z).d, new e4.b_2(this.b), new kl(adTaskInput), (b9) adTaskInput.c);
                return;
            } catch (RemoteException e) {
                E3.H_2.t("Remote exception loading an app open RTB ad", e);
                throw new wo(e);
            }
        } else if (type != 1) {
            Object obj = adTaskInput.b;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                ((z9) obj).c3(adRequestConfig.Z);
                Dj slot = adRequestWrapper.a;
                // A value of 3 selects p3 and any other value selects y0; both receive the same
                // arguments.
                int rewardType = ((vo) slot.z).o.z;
                Y3_2 adCallback = adTaskInput.c;
                Context context = this.b;
                JSONObject jSONObject = adRequestConfig.v;
                vo adRequestParams = (vo) slot.z;
                if (rewardType == 3) {
                    ((z9) obj).p3(adRequestConfig.U, jSONObject.toString(), adRequestParams.d, new e4.b_2(context), new Pl(adTaskInput), (b9) adCallback);
                } else {
                    ((z9) obj).y0(adRequestConfig.U, jSONObject.toString(), adRequestParams.d, new e4.b_2(context), new Pl(adTaskInput), (b9) adCallback);
                }
            } catch (RemoteException e) {
                // This branch only logs, so b returns normally and callers get no wo for a
                // rewarded failure.
                E3.H_2.t("Remote exception loading a rewarded RTB ad", e);
            }
        } else {
            Object obj = adTaskInput.b;
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                ((z9) obj).c3(adRequestConfig.Z);
                ((z9) obj).X1(adRequestConfig.U, adRequestConfig.v.toString(), ((vo) adRequestWrapper.a.z).d, new e4.b_2(this.b), new zl(adTaskInput), (b9) adTaskInput.c);
            } catch (RemoteException e) {
                E3.H_2.t("Remote exception loading a interstitial RTB ad", e);
                throw new wo(e);
            }
        }
    }
}
