/*
 * Reads binary data through a DataInputStream while counting consumed bytes in mPosition and
 * decoding multi-byte integers in a chosen byte order, big-endian unless the constructor says
 * otherwise. The fixed-width readers fetch single bytes and assemble them by hand, so changing the
 * public mByteOrder takes effect on the next read. readFloat and readDouble build on readInt and
 * readLong and follow the same order, while readChar and readUTF delegate and stay big-endian.
 * mark, reset and skipBytes throw and readLine logs and returns null, so skipFully is the way to
 * move ahead.
 */
package exif;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

public class ByteOrderedDataInputStream extends InputStream implements DataInput {
    /**
     * Scratch buffer for skipFully, allocated at 8192 bytes on first need and then reused.
     */
    public byte[] mByteArray;
    public ByteOrder mByteOrder;
    public final DataInputStream mDataInputStream;
    /**
     * Most readers add their width before reading, so a read that ends in EOFException still
     * advances this count.
     */
    public int mPosition;
    public static final ByteOrder LITTLE_ENDIAN = ByteOrder.LITTLE_ENDIAN;
    public static final ByteOrder BIG_ENDIAN = ByteOrder.BIG_ENDIAN;

    public ByteOrderedDataInputStream(InputStream in) {
        this(in, ByteOrder.BIG_ENDIAN);
    }

    public ByteOrderedDataInputStream(InputStream in, ByteOrder byteOrder) {
        this.mByteOrder = ByteOrder.BIG_ENDIAN;
        DataInputStream dataInputStream = new DataInputStream(in);
        this.mDataInputStream = dataInputStream;
        dataInputStream.mark(0);
        this.mPosition = 0;
        this.mByteOrder = byteOrder;
    }

    public ByteOrderedDataInputStream(byte[] bytes) {
        this(new ByteArrayInputStream(bytes), ByteOrder.BIG_ENDIAN);
    }

    @Override // java.io.InputStream
    public final int read(byte[] b, int off, int len) throws IOException {
        int bytesRead = this.mDataInputStream.read(b, off, len);
        this.mPosition += bytesRead;
        return bytesRead;
    }

    @Override // java.io.DataInput
    public final void readFully(byte[] buffer) throws IOException {
        this.mPosition += buffer.length;
        this.mDataInputStream.readFully(buffer);
    }

    @Override // java.io.DataInput
    public final void readFully(byte[] buffer, int offset, int length) throws IOException {
        this.mPosition += length;
        this.mDataInputStream.readFully(buffer, offset, length);
    }

    /**
     * A length of zero or less leaves the stream and mPosition untouched.
     */
    public final void skipFully(int length) throws IOException {
        int totalSkipped = 0;
        while (totalSkipped < length) {
            // skip may pass fewer bytes than asked, so the loop repeats until the full length is
            // covered.
            int skipped = (int) this.mDataInputStream.skip(length - totalSkipped);
            if (skipped <= 0) {
                // skip() made no progress, so read and discard the bytes instead
                if (this.mByteArray == null) {
                    byte[] bArr = new byte[8192];
                    this.mByteArray = bArr;
                }
                // Example: skipping 20000 bytes on a stream whose skip returns 0 asks read for
                // 8192, then 8192, then 3616 bytes, assuming each read fills its request.
                int possibleSkip = Math.min(8192, length - totalSkipped);
                skipped = this.mDataInputStream.read(this.mByteArray, 0, possibleSkip);
                if (skipped == -1) {
                    throw new EOFException("Reached EOF while skipping " + length + " bytes.");
                }
            }
            totalSkipped += skipped;
        }
        // mPosition changes only here, so an EOFException partway through leaves it unchanged even
        // though bytes were consumed.
        this.mPosition += totalSkipped;
    }

    @Override // java.io.InputStream
    public final int available() throws IOException {
        return this.mDataInputStream.available();
    }

    @Override // java.io.InputStream
    public final void mark(int readlimit) {
        throw new UnsupportedOperationException("Mark is currently unsupported");
    }

    @Override // java.io.DataInput
    public final int skipBytes(int n) {
        throw new UnsupportedOperationException("skipBytes is currently unsupported");
    }

    @Override // java.io.DataInput
    public final boolean readBoolean() throws IOException {
        this.mPosition++;
        return this.mDataInputStream.readBoolean();
    }

    @Override // java.io.InputStream
    public final int read() throws IOException {
        this.mPosition++;
        return this.mDataInputStream.read();
    }

    @Override // java.io.DataInput
    public final byte readByte() throws IOException {
        this.mPosition++;
        // Using read() lets the -1 end-of-stream value become an explicit EOFException, rather
        // than a byte cast from -1.
        int val = this.mDataInputStream.read();
        if (val < 0) {
            throw new EOFException();
        }
        return (byte) val;
    }

    @Override // java.io.DataInput
    public final char readChar() throws IOException {
        this.mPosition += 2;
        // Delegating means chars are always read big-endian, whatever mByteOrder holds.
        return this.mDataInputStream.readChar();
    }

    @Override // java.io.DataInput
    public final double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    @Override // java.io.DataInput
    public final float readFloat() throws IOException {
        // The bits assembled by readInt are reinterpreted, so float byte order follows mByteOrder.
        return Float.intBitsToFloat(readInt());
    }

    @Override // java.io.DataInput
    public final int readInt() throws IOException {
        this.mPosition += 4;
        int ch1 = this.mDataInputStream.read();
        int ch2 = this.mDataInputStream.read();
        int ch3 = this.mDataInputStream.read();
        int ch4 = this.mDataInputStream.read();
        // Each successful read is 0 to 255, so the OR turns negative only when some read returned
        // -1.
        if ((ch1 | ch2 | ch3 | ch4) < 0) {
            throw new EOFException();
        } else if (this.mByteOrder == LITTLE_ENDIAN) {
            // Example: bytes 01 02 03 04 give 0x04030201 here and 0x01020304 in the big-endian
            // branch.
            return (ch4 << 24) + (ch3 << 16) + (ch2 << 8) + ch1;
        } else {
            if (this.mByteOrder == BIG_ENDIAN) {
                return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + ch4;
            }
            // ByteOrder has just the two constants, so only a null mByteOrder reaches this throw.
            ByteOrder byteOrder = this.mByteOrder;
            throw new IOException("Invalid byte order: " + byteOrder);
        }
    }

    @Override // java.io.DataInput
    public final String readLine() {
        Log.d("ExifInterface", "Currently unsupported");
        return null;
    }

    @Override // java.io.DataInput
    public final long readLong() throws IOException {
        this.mPosition += 8;
        int i1 = this.mDataInputStream.read();
        int i2 = this.mDataInputStream.read();
        int i3 = this.mDataInputStream.read();
        int i4 = this.mDataInputStream.read();
        int i5 = this.mDataInputStream.read();
        int i6 = this.mDataInputStream.read();
        int i7 = this.mDataInputStream.read();
        int i8 = this.mDataInputStream.read();
        if ((i1 | i2 | i3 | i4 | i5 | i6 | i7 | i8) < 0) {
            throw new EOFException();
        } else if (this.mByteOrder == LITTLE_ENDIAN) {
            // Each byte is widened to long before shifting, because an int shift of 32 or more
            // would wrap modulo 32 and misplace the high bytes.
            return ((long) i8 << 56) + ((long) i7 << 48) + ((long) i6 << 40) + ((long) i5 << 32)
                    + ((long) i4 << 24) + ((long) i3 << 16) + ((long) i2 << 8) + i1;
        } else {
            if (this.mByteOrder == BIG_ENDIAN) {
                return ((long) i1 << 56) + ((long) i2 << 48) + ((long) i3 << 40) + ((long) i4 << 32)
                        + ((long) i5 << 24) + ((long) i6 << 16) + ((long) i7 << 8) + i8;
            }
            ByteOrder byteOrder = this.mByteOrder;
            throw new IOException("Invalid byte order: " + byteOrder);
        }
    }

    @Override // java.io.DataInput
    public final short readShort() throws IOException {
        this.mPosition += 2;
        int ch1 = this.mDataInputStream.read();
        int ch2 = this.mDataInputStream.read();
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        } else if (this.mByteOrder == LITTLE_ENDIAN) {
            // The cast keeps the low 16 bits as signed: little-endian bytes FF 7F give 32767,
            // while FF FF gives -1.
            return (short) ((ch2 << 8) + ch1);
        } else {
            if (this.mByteOrder == BIG_ENDIAN) {
                return (short) ((ch1 << 8) + ch2);
            }
            ByteOrder byteOrder = this.mByteOrder;
            throw new IOException("Invalid byte order: " + byteOrder);
        }
    }

    @Override // java.io.DataInput
    public final String readUTF() throws IOException {
        this.mPosition += 2;
        return this.mDataInputStream.readUTF();
    }

    @Override // java.io.DataInput
    public final int readUnsignedByte() throws IOException {
        this.mPosition++;
        return this.mDataInputStream.readUnsignedByte();
    }

    @Override // java.io.DataInput
    public final int readUnsignedShort() throws IOException {
        this.mPosition += 2;
        int ch1 = this.mDataInputStream.read();
        int ch2 = this.mDataInputStream.read();
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        } else if (this.mByteOrder == LITTLE_ENDIAN) {
            // Without the cast used in readShort, the result stays in 0 to 65535: bytes FF FF give
            // 65535.
            return (ch2 << 8) + ch1;
        } else {
            if (this.mByteOrder == BIG_ENDIAN) {
                return (ch1 << 8) + ch2;
            }
            ByteOrder byteOrder = this.mByteOrder;
            throw new IOException("Invalid byte order: " + byteOrder);
        }
    }

    @Override // java.io.InputStream
    public final void reset() {
        throw new UnsupportedOperationException("Reset is currently unsupported");
    }
}
