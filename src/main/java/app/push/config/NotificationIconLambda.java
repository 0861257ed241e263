package app.push.config;

import app.velsarix.runtime.SdkLogging;

import base.Unit;

import android.graphics.Bitmap;

import com.google.android.gms.internal.play_billing.B_2;

import app.messaging.model.StorageKey;

import functions.Function1;

import internal.Intrinsics;
import internal.Lambda;

/**
 * One lambda type with two behaviours chosen by kind. Kind 0 stores the icon path it receives. Any
 * other kind hands the bitmap and the loader's context to B_2.b and returns that result.
 */
public final class NotificationIconLambda extends Lambda implements Function1 {

    public final ConfigLoader loader;
    public final int kind;

    public NotificationIconLambda(ConfigLoader loader, int kind) {
        super(1);
        this.kind = kind;
        this.loader = loader;
    }

    @Override
    public final Object invoke(Object input) {
        switch (kind) {
            case 0: {
                String imageName = (String) input;
                Intrinsics.f(imageName, "imageName");
                SdkLogging.INSTANCE.debug("[" + ConfigLoader.class + "] Assigning notification icon path: " + imageName);
                // save takes the value first and the storage key second.
                loader.appInfo.storage.save(imageName, StorageKey.NOTIFICATION_ICON_PATH.getKey());
                return Unit.INSTANCE;
            }
            default: {
                Bitmap bitmap = (Bitmap) input;
                Intrinsics.f(bitmap, "input");
                // Every kind other than 0 lands here, so a new kind needs its own case above this
                // default.
                return B_2.b(loader.context, bitmap);
            }
        }
    }
}
