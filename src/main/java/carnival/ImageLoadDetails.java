/*
 * Holds what an image load needs: the URL, an optional fallback bitmap, a mutable retry counter
 * and whether retries are unlimited. Equality, hashing and toString use only the three final
 * fields, so instances that differ only in retries compare equal.
 */
package carnival;

import android.graphics.Bitmap;
import java.util.Objects;

public final class ImageLoadDetails {
  public final Bitmap defaultBitmap;
  public final String imageUrl;
  public int retries;
  public final boolean retriesUnlimited;

  // Bit 2 of the mask selects the default bitmap (none), bit 4 the default retry flag (false).
  public ImageLoadDetails(String imageUrl, Bitmap defaultBitmap, boolean retriesUnlimited, int defaultsMask) {
    // Example: mask 6 clears both, giving a null bitmap and false. Mask 0 keeps both arguments as
    // passed.
    Bitmap bitmap = (defaultsMask & 2) != 0 ? null : defaultBitmap;
    boolean unlimited = (defaultsMask & 4) != 0 ? false : retriesUnlimited;
    this.imageUrl = imageUrl;
    this.defaultBitmap = bitmap;
    this.retriesUnlimited = unlimited;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof ImageLoadDetails)) {
      return false;
    }
    ImageLoadDetails imageLoadDetails = (ImageLoadDetails) other;
    if (!Objects.equals(this.imageUrl, imageLoadDetails.imageUrl) || !Objects.equals(this.defaultBitmap, imageLoadDetails.defaultBitmap) || this.retriesUnlimited != imageLoadDetails.retriesUnlimited) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // imageUrl is dereferenced with no null check, so a null URL throws here even though equals
    // tolerates it.
    int hashCode = this.imageUrl.hashCode() * 31;
    Bitmap bitmap = this.defaultBitmap;
    int hashCode2 = (hashCode + (bitmap == null ? 0 : bitmap.hashCode())) * 31;
    return hashCode2 + (this.retriesUnlimited ? 1 : 0);
  }

  @Override
  public final String toString() {
    return "ImageLoadDetails(imageUrl=" + this.imageUrl + ", defaultBitmap=" + this.defaultBitmap + ", retriesUnlimited=" + this.retriesUnlimited + ')';
  }
}
