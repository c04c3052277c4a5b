/*
 * Flushes a deflater stream, discarding any exception the flush throws.
 */
package com.vivo.share.web.support.util;

import java.util.zip.DeflaterOutputStream;

public class DeflaterUtils {

    public static void flushQuietly(DeflaterOutputStream deflaterOutputStream) {
        try {
            deflaterOutputStream.flush();
        } catch (Exception e) {
        }
    }

}
