/*
 * Copies all bytes from a readable channel into a file channel, then forces the written content to
 * storage. Both channels are closed afterwards, even when reading or writing throws, so callers
 * must not use them again.
 */
package dbutil;

import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

import kotlin.jvm.internal.Intrinsics;

public abstract class ChannelCopier {
    public static final void copy(ReadableByteChannel input, FileChannel output) throws IOException {
        Intrinsics.checkNotNullParameter(input, "input");
        Intrinsics.checkNotNullParameter(output, "output");
        try {
            // On API level 23 and below the copy goes through stream wrappers in 4096-byte chunks;
            // newer levels use a single transferFrom call.
            if (Build.VERSION.SDK_INT <= 23) {
                InputStream inputStream = Channels.newInputStream(input);
                OutputStream outputStream = Channels.newOutputStream(output);
                byte[] buf = new byte[4096];
                while (true) {
                    int size = inputStream.read(buf);
                    // read returns -1 at end of stream; a 0 result also ends the loop.
                    if (size <= 0) {
                        break;
                    }
                    outputStream.write(buf, 0, size);
                }
            } else {
                // Writes from file position 0, asking for up to Long.MAX_VALUE bytes, so the count
                // is bounded only by what the input supplies.
                output.transferFrom(input, 0L, Long.MAX_VALUE);
            }
            // The false argument flushes file content but not file metadata.
            output.force(false);
        } finally {
            input.close();
            output.close();
        }
    }
}
