/*
 * Stand-in for ETC1's native PKM header reading, which is a no-op under Robolectric: reads the
 * real 16-byte header (magic "PKM ", version "10", format 0, padded then original width and
 * height, big-endian) so that ETC1Util can load .pkm files.
 */
package robohost;

import android.opengl.ETC1;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@Implements(ETC1.class)
public class ShadowETC1 {

    @Implementation
    protected static boolean isValid(Buffer header) {
        ByteBuffer bytes = (ByteBuffer) header;
        byte[] magic = "PKM 10".getBytes();
        for (int i = 0; i < magic.length; i++) {
            if (bytes.get(i) != magic[i])
                return false;
        }
        int paddedWidth = field(bytes, 8);
        int paddedHeight = field(bytes, 10);
        int width = getWidth(header);
        int height = getHeight(header);
        return field(bytes, 6) == 0 && paddedWidth >= width && paddedWidth - width < 4
                && paddedHeight >= height && paddedHeight - height < 4;
    }

    @Implementation
    protected static int getWidth(Buffer header) {
        return field((ByteBuffer) header, 12);
    }

    @Implementation
    protected static int getHeight(Buffer header) {
        return field((ByteBuffer) header, 14);
    }

    /**
     * 8 bytes for each 4x4 block.
     */
    @Implementation
    protected static int getEncodedDataSize(int width, int height) {
        return (((width + 3) & ~3) * ((height + 3) & ~3)) >> 1;
    }

    private static int field(ByteBuffer bytes, int offset) {
        return ((bytes.get(offset) & 0xff) << 8) | (bytes.get(offset + 1) & 0xff);
    }
}
