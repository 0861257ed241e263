/*
 * Builds Typefaces with the android.graphics.fonts Font and FontFamily builders and
 * Typeface.CustomFallbackBuilder. d loads several font files from resources, e opens fonts by
 * content URI through ResolverFiles, and f loads one resource font. d and e gather every font that
 * loads into a single FontFamily and give the typeface the style of the member closest to the
 * requested style bits, scored by styleDistance. All three return null instead of throwing, while
 * h always throws.
 */
package font.compat;

import K2.l_2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public final class ApiFontProvider extends l_2 {
    public static Font findClosestFont(FontFamily fontFamily, int style) {
        // Style bit 1 asks for weight 700 instead of 400, and bit 2 asks for slant 1 (italic)
        // instead of 0 (upright).
        FontStyle fontStyle = new FontStyle(((style & 1) != 0 ? 700 : 400) << 0, (style & 2) != 0 ? 1 : 0);
        Font font = fontFamily.getFont(0);
        int styleDistance = styleDistance(fontStyle, font.getStyle());
        int size = fontFamily.getSize();
        // The search starts from font 0 and switches only on a strictly smaller distance, so ties
        // keep the earlier font. For example, a bold italic request scored against 400 upright,
        // 700 upright and 400 italic gives 5, 2 and 3, so 700 upright wins.
        for (int index = 1; index < size; index++) {
            Font font2 = fontFamily.getFont(index);
            int styleDistance2 = styleDistance(fontStyle, font2.getStyle());
            if (styleDistance2 < styleDistance) {
                font = font2;
                styleDistance = styleDistance2;
            }
        }
        return font;
    }

    public static int styleDistance(FontStyle fontStyle, FontStyle fontStyle2) {
        // Integer division drops partial hundreds, so weights 400 and 550 are 1 apart. A slant
        // mismatch adds 2.
        return (Math.abs(fontStyle.getWeight() - fontStyle2.getWeight()) / 100) + (fontStyle.getSlant() != fontStyle2.getSlant() ? 2 : 0);
    }

    @Override
    public final Typeface d(Context context, Y0.g_2 entry, Resources resources, int style) {
        try {
            FontFamily.Builder builder = null;
            for (Y0.h fileEntry : entry.a) {
                // An IOException skips only that entry. The first font that loads seeds the family
                // builder.
                try {
                    Font.Builder fontBuilder = new Font.Builder(resources, fileEntry.f).setWeight(fileEntry.b).setSlant(fileEntry.c ? 1 : 0).setTtcIndex(fileEntry.e).setFontVariationSettings(fileEntry.d);
                    if (builder == null) {
                        builder = new FontFamily.Builder(fontBuilder.build());
                    } else {
                        builder.addFont(fontBuilder.build());
                    }
                } catch (IOException e) {
                }
            }
            // When no font loaded, including when the entry list is empty, the result is null.
            if (builder == null) {
                return null;
            }
            FontFamily family = builder.build();
            // The typeface style is the closest font's own style, not the requested bits directly.
            return new Typeface.CustomFallbackBuilder(family).setStyle(findClosestFont(family, style).getStyle()).build();
        } catch (Exception e) {
            // Any other exception, for example one from building the family, becomes null rather
            // than propagating.
            return null;
        }
    }

    @Override
    public final Typeface e(Context context, f1.h[] fonts, int style) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            FontFamily.Builder builder = null;
            for (f1.h info : fonts) {
                try {
                    // Each URI is opened read-only with no cancellation signal. A null descriptor
                    // skips that font, and so does a FileNotFoundException, because it is an
                    // IOException.
                    ParcelFileDescriptor descriptor = ResolverFiles.openFileDescriptor(contentResolver, info.a, "r", null);
                    if (descriptor != null) {
                        try {
                            Font.Builder slant = new Font.Builder(descriptor).setWeight(info.c).setSlant(info.d ? 1 : 0).setTtcIndex(info.b);
                            if (builder == null) {
                                builder = new FontFamily.Builder(slant.build());
                            } else {
                                builder.addFont(slant.build());
                            }
                        } catch (Throwable th) {
                            // If building the font fails, the descriptor is still closed. Any
                            // failure to close is attached as suppressed, and the original error
                            // is rethrown to the outer handlers.
                            try {
                                descriptor.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                            throw th;
                        }
                        descriptor.close();
                    }
                } catch (IOException e) {
                }
            }
            if (builder == null) {
                return null;
            }
            FontFamily family = builder.build();
            return new Typeface.CustomFallbackBuilder(family).setStyle(findClosestFont(family, style).getStyle()).build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final Typeface f(Context context, Resources resources, int id, String str, int style) {
        FontFamily family;
        try {
            // Loads the single font straight from the resource id. The style argument plays no
            // part, and the typeface takes the font's own style.
            Font font = new Font.Builder(resources, id).build();
            family = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(family).setStyle(font.getStyle()).build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final f1.h h(f1.h[] fonts, int style) {
        // Always throws, whatever the arguments.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }
}
