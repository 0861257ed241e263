package app.push.config;

import app.velsarix.runtime.SdkLogging;

import kotlin.Unit;

import android.graphics.Bitmap;

import com.velsarix.android.PNHelpers;

import app.messaging.model.StorageKey;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * One lambda type with two behaviours chosen by kind. Kind 0 stores the icon path it receives. Any
 * other kind saves the bitmap in the app's files and returns its path.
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
                Intrinsics.checkNotNullParameter(imageName, "imageName");
                SdkLogging.logger.debug("[" + ConfigLoader.class + "] Assigning notification icon path: " + imageName);
                // put takes the value first and the storage key second.
                loader.appInfo.storage.put(imageName, StorageKey.NOTIFICATION_ICON_PATH.getKey());
                return Unit.INSTANCE;
            }
            default: {
                Bitmap bitmap = (Bitmap) input;
                Intrinsics.checkNotNullParameter(bitmap, "input");
                // Every kind other than 0 lands here, so a new kind needs its own case above this
                // default.
                return PNHelpers.saveIcon(loader.context, bitmap);
            }
        }
    }
}
