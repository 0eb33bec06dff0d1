package com.pelsatra.reader.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * This is the app's own helper, separate from org.apache.commons.io.IOUtils.
 */
public class IOUtils {

    /**
     * Closes without throwing; a null argument is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
