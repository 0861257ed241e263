/*
 * Holds immutable video playback options and writes them to a Parcel in the SafeParcel layout.
 * writeToParcel opens a header, writes each field under its own id from 2 to 10, then closes the
 * header using the position the opening call returned. The short constructor fills in a null label
 * and a resizeMode of -1.
 */
package app.message;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.CompatUtils;

import parcel.SafeParcelBase;

public final class VideoOptions extends SafeParcelBase {
    /**
     * Parcels are read back through this creator, so it must agree with the field ids used in
     * writeToParcel.
     */
    public static final Parcelable.Creator<VideoOptions> CREATOR = new ParcelCreator(0);
    public final boolean startMuted;
    public final boolean customControlsRequested;
    public final String label;
    public final boolean clickToExpand;
    public final float aspectRatio;
    public final int resizeMode;
    public final boolean mediaSyncEnabled;
    public final boolean useVideoCache;
    public final boolean allowBackgroundPlayback;

    public VideoOptions(boolean startMuted, boolean customControlsRequested,
                        String label, boolean clickToExpand, float aspectRatio,
                        int resizeMode, boolean mediaSyncEnabled,
                        boolean useVideoCache, boolean allowBackgroundPlayback) {
        this.startMuted = startMuted;
        this.customControlsRequested = customControlsRequested;
        this.label = label;
        this.clickToExpand = clickToExpand;
        this.aspectRatio = aspectRatio;
        this.resizeMode = resizeMode;
        this.mediaSyncEnabled = mediaSyncEnabled;
        this.useVideoCache = useVideoCache;
        this.allowBackgroundPlayback = allowBackgroundPlayback;
    }

    /**
     * Delegates to the full constructor with label null and resizeMode -1.
     */
    public VideoOptions(boolean startMuted, boolean customControlsRequested,
                        boolean clickToExpand, float aspectRatio, boolean mediaSyncEnabled,
                        boolean useVideoCache, boolean allowBackgroundPlayback) {
        this(startMuted, customControlsRequested, null, clickToExpand,
                aspectRatio, -1, mediaSyncEnabled, useVideoCache,
                allowBackgroundPlayback);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The start position is kept for finishHeader at the end; every field must be written
        // between these two calls.
        int start = CompatUtils.writeHeader(20293, dest);

        // Each small header gives the field id and a 4-byte size. Booleans go as ints, so
        // startMuted true writes id 2 with value 1.
        CompatUtils.writeSmallHeader(dest, 2, 4);
        dest.writeInt(startMuted ? 1 : 0);

        CompatUtils.writeSmallHeader(dest, 3, 4);
        dest.writeInt(customControlsRequested ? 1 : 0);

        // Unlike the fixed-size fields, the label has no 4-byte small header here; writeString is
        // passed id 4 and the label as it stands, including null.
        CompatUtils.writeString(dest, 4, label);

        CompatUtils.writeSmallHeader(dest, 5, 4);
        dest.writeInt(clickToExpand ? 1 : 0);

        CompatUtils.writeSmallHeader(dest, 6, 4);
        // The float also fills 4 bytes, under id 6.
        dest.writeFloat(aspectRatio);

        CompatUtils.writeSmallHeader(dest, 7, 4);
        dest.writeInt(resizeMode);

        CompatUtils.writeSmallHeader(dest, 8, 4);
        dest.writeInt(mediaSyncEnabled ? 1 : 0);

        CompatUtils.writeSmallHeader(dest, 9, 4);
        dest.writeInt(useVideoCache ? 1 : 0);

        CompatUtils.writeSmallHeader(dest, 10, 4);
        dest.writeInt(allowBackgroundPlayback ? 1 : 0);

        CompatUtils.finishHeader(start, dest);
    }
}
