/*
 * Groups unrelated static helpers with three abstract hooks for subclasses. The Parcel writers
 * share one framing scheme: writeHeader writes a marker int and a zero placeholder, then the
 * payload is written, then finishHeader seeks back and replaces the placeholder with the payload's
 * byte length. Each writer must therefore pair these two calls around its payload. The message
 * helpers keep view history as JSON in local storage and last-seen times as epoch seconds under
 * am_last_seen keys; markSeen writes both. The rest format strings leniently, find a system emoji
 * font provider, read a finished future and turn a theme easing attribute into an interpolator.
 */
package app.util;

import ads.client.AdapterUpdateDispatcher;

import ad.bridge.LocalStorage;
import ad.bridge.BaseBridge;

import serializers.HashMapSerializer;
import serializers.IntSerializer;
import serializers.LinkedHashMapSerializer;
import serializers.LongSerializer;
import serializers.ArrayListSerializer;

import app.velsarix.runtime.SdkLogging;

import collections.MapUtils;
import collections.CollectionsKt;

import android.animation.TimeInterpolator;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Path;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.EditText;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import messages.MessageIdTask;
import messages.FeedService;

import serial.AppHolder;

import resources.FeatureFlags;

import concurrent.ResultFuture;

import json.Json;

import builtins.MapSerializers;

import animation.InterpolatorFactory;

import graphics.PathSegment;

public abstract class CompatUtils {

    /**
     * A null binder writes nothing at all, not even a header, so the field is absent. Every
     * single-value writer below follows the same rule.
     */
    public static void writeBinder(Parcel out, int headerSize, IBinder value) {
        if (value == null) {
            return;
        }
        int start = writeHeader(headerSize, out);
        out.writeStrongBinder(value);
        finishHeader(start, out);
    }

    public abstract InputFilter[] setFilters(InputFilter[] filters);

    public abstract void setEnabled(boolean enabled);

    public abstract void setActive(boolean active);

    /**
     * Writes the element count, then for each element either 0 for null or a length-prefixed
     * payload. Elements are written with flags 0, while writeParcelableArray passes the caller's
     * flags.
     */
    public static void writeParcelableList(Parcel out, int headerSize, List list) {
        if (list == null) {
            return;
        }
        int start = writeHeader(headerSize, out);
        int N = list.size();
        out.writeInt(N);
        for (int i = 0; i < N; i++) {
            Parcelable parcelable = (Parcelable) list.get(i);
            if (parcelable == null) {
                out.writeInt(0);
            } else {
                // The int written here as 1 is a placeholder. After the element is written, the
                // code seeks back, overwrites it with the element's byte length and returns to the
                // end. For example, an element that writes 24 bytes leaves 24 in that slot.
                int parcelableStart = out.dataPosition();
                out.writeInt(1);
                int startPosition = out.dataPosition();
                parcelable.writeToParcel(out, 0);
                int endPosition = out.dataPosition();
                out.setDataPosition(parcelableStart);
                out.writeInt(endPosition - startPosition);
                out.setDataPosition(endPosition);
            }
        }
        finishHeader(start, out);
    }

    public static void writeBundle(Parcel out, int headerSize, Bundle value) {
        if (value == null) {
            return;
        }
        int start = writeHeader(headerSize, out);
        out.writeBundle(value);
        finishHeader(start, out);
    }

    /**
     * Packs type into the low 16 bits and size into the high 16 bits of one int: type 5 with size
     * 12 gives 0x000C0005. A size above 0xFFFF loses its upper bits in the shift, and a type wider
     * than 16 bits overlaps the size.
     */
    public static void writeSmallHeader(Parcel parcel, int type, int size) {
        parcel.writeInt(type | (size << 16));
    }

    public static void writeStringList(Parcel out, int headerSize, List list) {
        if (list == null) {
            return;
        }
        int start = writeHeader(headerSize, out);
        out.writeStringList(list);
        finishHeader(start, out);
    }

    public static void writeStringArray(Parcel out, int headerSize, String[] value) {
        if (value == null) {
            return;
        }
        int start = writeHeader(headerSize, out);
        out.writeStringArray(value);
        finishHeader(start, out);
    }

    /**
     * start must be the value returned by writeHeader, with the payload written since then. The
     * placeholder sits in the 4 bytes just before start. For example, start 8 and position 20 give
     * size 12, written at offset 4. The position is then put back to 20 so later writes append.
     */
    public static void finishHeader(int start, Parcel parcel) {
        int size = parcel.dataPosition() - start;
        parcel.setDataPosition(start - 4);
        parcel.writeInt(size);
        parcel.setDataPosition(start + size);
    }

    /**
     * Unlike writeSmallHeader, the high 16 bits are all set here and the length goes in a separate
     * int, written as 0 and patched later by finishHeader. The returned position, just past that
     * placeholder, is where the payload begins and must be passed to finishHeader.
     */
    public static int writeHeader(int headerSize, Parcel parcel) {
        parcel.writeInt(headerSize | 0xffff0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void writeByteArray(Parcel out, int headerSize, byte[] value) {
        if (value == null) {
            return;
        }
        int start = writeHeader(headerSize, out);
        out.writeByteArray(value);
        finishHeader(start, out);
    }

    public static void writeParcelable(Parcel out, int headerSize, Parcelable value, int flags) {
        if (value == null) {
            return;
        }
        int start = writeHeader(headerSize, out);
        value.writeToParcel(out, flags);
        finishHeader(start, out);
    }

    /**
     * Same layout as writeParcelableList, except each element is written with the caller's flags.
     */
    public static void writeParcelableArray(Parcel out, int headerSize, Parcelable[] parcelableArray, int flags) {
        if (parcelableArray == null) {
            return;
        }
        int start = writeHeader(headerSize, out);
        int N = parcelableArray.length;
        out.writeInt(N);
        for (int i = 0; i < N; i++) {
            Parcelable parcelable = parcelableArray[i];
            if (parcelable == null) {
                out.writeInt(0);
            } else {
                int parcelableStart = out.dataPosition();
                out.writeInt(1);
                int startPosition = out.dataPosition();
                parcelable.writeToParcel(out, flags);
                int endPosition = out.dataPosition();
                out.setDataPosition(parcelableStart);
                out.writeInt(endPosition - startPosition);
                out.setDataPosition(endPosition);
            }
        }
        finishHeader(start, out);
    }

    public static void writeString(Parcel out, int headerSize, String value) {
        if (value == null) {
            return;
        }
        int start = writeHeader(headerSize, out);
        out.writeString(value);
        finishHeader(start, out);
    }

    /**
     * Fills each %s in template with the next argument and leaves any other format specifier as
     * plain text. Arguments are converted to strings in place first, so the caller's varargs array
     * is modified.
     */
    public static String format(String template, Object... args) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            String description;
            if (arg == null) {
                description = "null";
            } else {
                try {
                    // A failing toString does not abort formatting. The exception is logged as a
                    // warning, and the argument is shown as its class name and identity hash plus
                    // the exception's class.
                    description = arg.toString();
                } catch (Exception e) {
                    String name = arg.getClass().getName();
                    String identityString = name + "@" + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings")
                            .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                                    "Exception during lenientFormat for ".concat(identityString), e);
                    description = "<" + identityString + " threw " + e.getClass().getName() + ">";
                }
            }
            args[i] = description;
        }

        // The capacity guess adds 16 chars per argument; the builder grows if that is too small.
        StringBuilder builder = new StringBuilder(template.length() + (args.length * 16));
        int templateStart = 0;
        int i;
        for (i = 0; i < args.length; i++) {
            int placeholderStart = template.indexOf("%s", templateStart);
            // When there are fewer placeholders than arguments, the scan stops early and the
            // unused arguments are appended after the rest of the template.
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template, templateStart, placeholderStart);
            builder.append(args[i]);
            templateStart = placeholderStart + 2;
        }

        builder.append(template, templateStart, template.length());
        // Leftover arguments go into a bracketed list: format("x %s", 1, 2, 3) gives "x 1 [2, 3]".
        // format("a %s b %s", 1) gives "a 1 b %s", keeping the unfilled placeholder.
        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i++]);
            while (i < args.length) {
                builder.append(", ");
                builder.append(args[i]);
                i++;
            }

            builder.append(']');
        }

        return builder.toString();
    }

    public static int resolveIntAttr(Context context, int attrName, int defaultValue) {
        TypedValue value = FeatureFlags.resolve(context, attrName);
        // The data is returned only when the attribute resolves to a value of type 16. A null
        // resolve result or any other type yields defaultValue.
        return value != null && value.type == 16 ? value.data : defaultValue;
    }

    /**
     * Reads an epoch-second value under am_last_seen_<id>, the key format markSeen writes, and
     * converts it to milliseconds, so 90 becomes a Date at 90000 ms. contains is checked first so
     * a missing key returns null rather than getLong's 0 default. id must not be null, since it is
     * unboxed.
     */
    public static final Date getLastSeen(FeedService feedService, Integer id) {
        String key = "am_last_seen" + "_" + id.intValue();
        SharedPreferences preferences = (SharedPreferences) feedService.storage.preferences;
        Date date;
        if (preferences.contains(key)) {
            long seconds = preferences.getLong(key, 0L);
            date = new Date();
            date.setTime(Instant.ofEpochSecond(seconds).toEpochMilli());
        } else {
            date = null;
        }
        return date;
    }

    public static boolean hasInputType(EditText editText) {
        return editText.getInputType() != 0;
    }

    /**
     * Decodes an int-to-int map stored as JSON under am_view_count, a different key from the
     * timestamp map used by recordView. A missing value or any decoding error gives a new empty
     * HashMap; errors are logged, not thrown.
     */
    public static final HashMap getViewCounts(MessageIdTask messageIdTask) {
        String viewCountStr = LocalStorage.getString(messageIdTask.getStorage(), "am_view_count");
        HashMap viewCounts;
        if (viewCountStr == null) {
            viewCounts = new HashMap();
        } else {
            try {
                Json json = Json.Default;
                json.a();
                viewCounts = (HashMap) json.decodeFromString(new HashMapSerializer<>(IntSerializer.INSTANCE, IntSerializer.INSTANCE), viewCountStr);
            } catch (Throwable t) {
                SdkLogging.INSTANCE.error("[" + messageIdTask.getClass().getSimpleName() + "] Unable to parse stored AppMessage viewed occurrences: " + t);
                viewCounts = new HashMap();
            }
        }

        return viewCounts;
    }

    public static final void recordView(MessageIdTask messageIdTask, int messageId) {
        // A mutable copy is taken so the map returned by getViewCountMap is never modified
        // directly.
        Map viewCountMap = MapUtils.toMutableMap(getViewCountMap(messageIdTask));
        List timestamps = (List) viewCountMap.get(messageId);
        List updatedTimestamps;
        // The message's timestamp list is copied when present and otherwise started empty. The
        // current time in milliseconds is then appended, so each call adds exactly one entry.
        if (timestamps == null || (updatedTimestamps = CollectionsKt.toMutableList(timestamps)) == null) {
            updatedTimestamps = new ArrayList<>();
        }

        updatedTimestamps.add(Long.valueOf(new Date().getTime()));
        viewCountMap.put(messageId, updatedTimestamps);
        Json json = AppHolder.json;
        json.a();
        LinkedHashMapSerializer serializer = new LinkedHashMapSerializer<>(IntSerializer.INSTANCE, new ArrayListSerializer<>(LongSerializer.INSTANCE));
        // The whole map is re-encoded with the serializer shape getViewCountMap decodes, then
        // written back under am_view_count_map. putString takes the value before the key.
        String encoded = json.encodeToString(serializer, viewCountMap);
        messageIdTask.getStorage().putString(encoded, "am_view_count_map");
    }

    public static final Map getViewCountMap(MessageIdTask messageIdTask) {
        String stored = LocalStorage.getString(messageIdTask.getStorage(), "am_view_count_map");
        Map viewCountMap;
        if (stored != null) {
            Json json = AppHolder.json;
            json.a();
            LinkedHashMapSerializer serializer = new LinkedHashMapSerializer<>(IntSerializer.INSTANCE, new ArrayListSerializer<>(LongSerializer.INSTANCE));
            // The nullable serializer accepts a stored JSON null. That case and a missing entry
            // both fall through to an empty map.
            viewCountMap = (Map) json.decodeFromString(MapSerializers.nullable(serializer), stored);
            if (viewCountMap != null) {
                return viewCountMap;
            }
        }
        viewCountMap = MapUtils.emptyMap();
        return viewCountMap;
    }

    public static final void markSeen(MessageIdTask messageIdTask, int messageId) {
        // The last-seen time is stored in epoch seconds, while recordView appends a millisecond
        // timestamp, so the two records use different units.
        messageIdTask.getStorage().putLong(Instant.now().getEpochSecond(), "am_last_seen" + "_" + messageId);
        recordView(messageIdTask, messageId);
    }

    /**
     * A null handler gives null instead of a proxy. clazz must be an interface for
     * Proxy.newProxyInstance to accept it. The proxy uses this class's loader and implements only
     * that one interface.
     */
    public static Object newProxy(Class clazz, InvocationHandler invocationHandler) {
        Object casted;

        if (invocationHandler == null) {
            return null;
        }

        Object proxy = Proxy.newProxyInstance(
                CompatUtils.class.getClassLoader(),
                new Class[]{clazz},
                invocationHandler
        );

        casted = clazz.cast(proxy);
        return casted;
    }


    /**
     * Looks for content providers that answer the emoji font action and builds a config from the
     * first one installed as a system app. Returns null when no provider qualifies or its package
     * cannot be found.
     */
    public static androidx.emoji2.text.o_2 loadEmojiFontConfig(final Context context) {
        PackageManager packageManager = context.getPackageManager();
        BaseBridge.requireNonNull(packageManager, "Package manager required to locate emoji font provider");
        Intent emojiProviderIntent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        List<ResolveInfo> providers = packageManager.queryIntentContentProviders(emojiProviderIntent, 0);

        AdapterUpdateDispatcher fontRequest = null;

        Iterator<ResolveInfo> iterator = providers.iterator();
        ProviderInfo providerInfo = null;

        while (iterator.hasNext()) {
            ProviderInfo info = iterator.next().providerInfo;
            // A provider qualifies only if its application carries FLAG_SYSTEM. The loop stops at
            // the first match, so query order decides between several.
            if (info != null && info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                providerInfo = info;
                break;
            }
        }

        if (providerInfo != null) {
            try {
                String authority = providerInfo.authority;
                String packageName = providerInfo.packageName;
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                // All of the package's signatures go into one inner list, which gives the font
                // request a single certificate set.
                List<byte[]> byteArrayList = new ArrayList<>();
                for (Signature signature : packageInfo.signatures) {
                    byteArrayList.add(signature.toByteArray());
                }
                List<List<byte[]>> certificates = Collections.singletonList(byteArrayList);
                fontRequest = new AdapterUpdateDispatcher(authority, packageName, "emojicompat-emoji-font", certificates);
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package is logged at the wtf level and leaves fontRequest null, so the
                // method returns null.
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
            }
        }

        if (fontRequest != null) {
            return new androidx.emoji2.text.o_2(new androidx.emoji2.text.n_2(context, fontRequest));
        } else {
            return null;
        }
    }

    public static void getUninterruptibly(ResultFuture future) throws ExecutionException {
        // The future must already be done, or IllegalStateException is thrown. get is retried
        // after each interrupt. An ExecutionException from get propagates, and the value itself is
        // discarded.
        if (!future.isDone()) {
            throw new IllegalStateException(FeatureFlags.formatMessage("Future was expected to be done: %s", future));
        }
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    future.get();
                    return;
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            // Restore the interrupt flag swallowed while waiting
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static float parseControlPoint(int i, String[] segments) {
        // Only values from 0 through 1 inclusive are accepted: 1.2 throws
        // IllegalArgumentException, and non-numeric text throws NumberFormatException from
        // parseFloat.
        float result = Float.parseFloat(segments[i]);
        if (result < 0.0f || result > 1.0f) {
            throw new IllegalArgumentException("Motion easing control point value must be between 0 and 1; instead got: " + result);
        }
        return result;
    }

    public static boolean isFunctionCall(String value, String functionName) {
        // Matches cubic-bezier(0,0,1,1) for functionName cubic-bezier. No whitespace is trimmed,
        // so a leading space fails the match.
        return value.startsWith(functionName + "(") && value.endsWith(")");
    }

    public static TimeInterpolator resolveMotionEasing(Context context, int attrResId, Interpolator fallbackInterpolator) {
        TypedValue easingValue = new TypedValue();
        // An attribute missing from the theme yields fallbackInterpolator. One that resolves to a
        // type other than 3 is rejected.
        if (!context.getTheme().resolveAttribute(attrResId, easingValue, true)) {
            return fallbackInterpolator;
        }
        if (easingValue.type != 3) {
            throw new IllegalArgumentException("Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes.");
        }
        String easingStr = String.valueOf(easingValue.string);

        // A string that is neither cubic-bezier(...) nor path(...) is treated as an interpolator
        // resource and loaded by its resourceId.
        if (!isFunctionCall(easingStr, "cubic-bezier") && !isFunctionCall(easingStr, "path")) {
            return AnimationUtils.loadInterpolator(context, easingValue.resourceId);
        }

        PathInterpolator interpolator;
        if (isFunctionCall(easingStr, "cubic-bezier")) {
            // 13 is the length of cubic-bezier( and the final character dropped is the closing
            // parenthesis. For example, cubic-bezier(0.4,0,0.2,1) yields 0.4, 0, 0.2 and 1, each
            // checked to lie from 0 to 1.
            String[] bezierParams = easingStr.substring(13, easingStr.length() - 1).split(",");
            if (bezierParams.length != 4) {
                throw new IllegalArgumentException("Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: " + bezierParams.length);
            }
            interpolator = InterpolatorFactory.cubicBezier(
                    parseControlPoint(0, bezierParams),
                    parseControlPoint(1, bezierParams),
                    parseControlPoint(2, bezierParams),
                    parseControlPoint(3, bezierParams)
            );
        } else if (isFunctionCall(easingStr, "path")) {
            // 5 is the length of path( and the last character is the closing parenthesis. What
            // remains is split below into one segment per command letter.
            String pathData = easingStr.substring(5, easingStr.length() - 1);
            Path path = new Path();
            PathSegment[] pathSegments;
            if (pathData == null) {
                pathSegments = null;
            } else {
                ArrayList<PathSegment> segments = new ArrayList<>();
                int start = 0;
                int end;
                // Each pass finds the next command letter after start, so the chunk from start to
                // end holds one command and its numbers. The search begins at 1, which makes the
                // first character the first command.
                for (end = 1; end < pathData.length(); end++) {
                    // Advance to the next command letter; 'e' and 'E' belong to exponents
                    for (; end < pathData.length(); end++) {
                        char c = pathData.charAt(end);
                        // Each product is at most zero exactly when c lies between A and Z or
                        // between a and z inclusive.
                        if (((c - 'Z') * (c - 'A') <= 0 || (c - 'z') * (c - 'a') <= 0) && c != 'e' && c != 'E') {
                            break;
                        }
                    }
                    String cmd = pathData.substring(start, end).trim();
                    if (cmd.length() > 0) {
                        float[] values;
                        if (cmd.charAt(0) != 'z' && cmd.charAt(0) != 'Z') {
                            try {
                                // Each number takes at least one character, so the chunk length
                                // bounds the count. Only the first count slots are copied into
                                // values.
                                float[] tmp = new float[cmd.length()];
                                int length = cmd.length();
                                int count = 0;
                                int valueStart = 1;
                                // Numbers start after the command letter and end at a space or
                                // comma, at a minus sign that is neither first nor after an
                                // exponent, or at a second dot. For example, M0.5-.3 gives 0.5 and
                                // -0.3.
                                while (valueStart < length) {
                                    boolean isPrevE = false;
                                    boolean seenDot = false;
                                    boolean endOfValue = false;
                                    boolean startsNextValue = false;
                                    int valueEnd;
                                    for (valueEnd = valueStart; valueEnd < cmd.length(); valueEnd++) {
                                        char c = cmd.charAt(valueEnd);
                                        if (c == ' ') {
                                            isPrevE = false;
                                            endOfValue = true;
                                        } else if (c == 'E' || c == 'e') {
                                            isPrevE = true;
                                        } else {
                                            switch (c) {
                                                case ',':
                                                    isPrevE = false;
                                                    endOfValue = true;
                                                    break;
                                                case '-':
                                                    // A minus sign starts a new value unless it follows an exponent marker
                                                    if (valueEnd != valueStart && !isPrevE) {
                                                        endOfValue = true;
                                                        startsNextValue = true;
                                                    }
                                                    isPrevE = false;
                                                    break;
                                                case '.':
                                                    // A second dot starts a new value
                                                    if (!seenDot) {
                                                        seenDot = true;
                                                    } else {
                                                        endOfValue = true;
                                                        startsNextValue = true;
                                                    }
                                                    isPrevE = false;
                                                    break;
                                                default:
                                                    isPrevE = false;
                                                    break;
                                            }
                                        }
                                        if (endOfValue) {
                                            break;
                                        }
                                    }
                                    if (valueStart < valueEnd) {
                                        tmp[count++] = Float.parseFloat(cmd.substring(valueStart, valueEnd));
                                    }
                                    // When the terminating character begins the next number, as a
                                    // minus or dot does, it is kept; a space or comma is skipped.
                                    valueStart = startsNextValue ? valueEnd : valueEnd + 1;
                                }
                                if (count < 0) {
                                    throw new IllegalArgumentException();
                                }
                                int tmpLength = tmp.length;
                                if (tmpLength < 0) {
                                    throw new ArrayIndexOutOfBoundsException();
                                }
                                int copyLength = Math.min(count, tmpLength);
                                values = new float[count];
                                System.arraycopy(tmp, 0, values, 0, copyLength);
                            } catch (NumberFormatException e) {
                                throw new RuntimeException("error in parsing \"" + cmd + "\"", e);
                            }
                        } else {
                            // z and Z commands get no numbers, and any other text in their chunk
                            // is ignored.
                            values = new float[0];
                        }
                        PathSegment segment = new PathSegment();
                        segment.type = cmd.charAt(0);
                        segment.params = values;
                        segments.add(segment);
                    }
                    start = end;
                }
                // A final command that is a lone letter, such as the Z in M0,0L1,1Z, ends the loop
                // before its chunk is handled, so it is added here with no numbers. start < length
                // rules out the case where the last chunk ran to the end.
                if (end - start == 1 && start < pathData.length()) {
                    PathSegment segment = new PathSegment();
                    segment.type = pathData.charAt(start);
                    segment.params = new float[0];
                    segments.add(segment);
                }
                pathSegments = segments.toArray(new PathSegment[segments.size()]);
            }
            if (pathSegments != null) {
                try {
                    // Segment errors are rethrown with the whole path data in the message.
                    PathSegment.nodesToPath(pathSegments, path);
                } catch (RuntimeException e) {
                    throw new RuntimeException("Error in parsing " + pathData, e);
                }
            } else {
                path = null;
            }
            interpolator = InterpolatorFactory.fromPath(path);
        } else {
            throw new IllegalArgumentException("Invalid motion easing type: " + easingStr);
        }
        return interpolator;
    }


}
