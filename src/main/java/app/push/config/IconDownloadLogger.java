package app.push.config;

import app.velsarix.runtime.SdkLogging;

import base.Unit;

import android.graphics.Bitmap;

import functions.Function1;

import internal.Lambda;

/**
 * Stateless callback shared through INSTANCE. It only logs and always returns Unit.
 */
public final class IconDownloadLogger extends Lambda implements Function1 {
    public static final IconDownloadLogger INSTANCE = new IconDownloadLogger(1);

    public IconDownloadLogger(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object input) {
        Bitmap image = (Bitmap) input;
        // A null bitmap is accepted and is simply not logged.
        if (image != null) {
            SdkLogging.INSTANCE.debug("[" + ConfigLoader.class + "] Notification icon downloaded: " + image);
        }

        return Unit.INSTANCE;
    }
}
