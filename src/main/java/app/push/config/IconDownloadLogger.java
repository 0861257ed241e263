/*
 * Stateless callback, shared through INSTANCE, that logs a downloaded notification icon bitmap and
 * returns Unit.
 */
package app.push.config;

import app.velsarix.runtime.SdkLogging;

import kotlin.Unit;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class IconDownloadLogger extends Lambda implements Function1 {
    public static final IconDownloadLogger INSTANCE = new IconDownloadLogger(1);

    public IconDownloadLogger(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object input) {
        Bitmap image = (Bitmap) input;
        // A null bitmap is accepted and simply produces no log line.
        if (image != null) {
            SdkLogging.logger.debug("[" + ConfigLoader.class + "] Notification icon downloaded: " + image);
        }

        return Unit.INSTANCE;
    }
}
