/*
 * Static wrapper that forwards to ContentResolver.openFileDescriptor with the given URI, mode and
 * optional cancellation signal, passing on its FileNotFoundException.
 */
package font.compat;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

public abstract class ResolverFiles {
    public static ParcelFileDescriptor openFileDescriptor(ContentResolver contentResolver, Uri uri, String mode, CancellationSignal cancellationSignal) throws FileNotFoundException {
        return contentResolver.openFileDescriptor(uri, mode, cancellationSignal);
    }
}
