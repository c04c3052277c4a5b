/*
 * Throttles frames for the lightstream algorithm using one static count of frames in flight,
 * shared by all callers and changed under a single lock. dropFrame counts each qualifying RAW
 * request, and once the count exceeds a threshold it answers that request at once with an empty
 * result flagged as dropped. onResultCallback lowers the count when a load-complete result arrives
 * and clears it on a stopProcess result. The count stays balanced only if each counted request
 * later reaches onResultCallback with that result code.
 */
package com.vivo.vivo3rdalgoservice.algorithm;


import com.vivo.vivo3rdalgoservice.callback.ProcessRequestCallback;
import com.vivo.vivo3rdalgoservice.datastruct.VImageData;
import com.vivo.vivo3rdalgoservice.datastruct.VImageIPC;
import com.vivo.vivo3rdalgoservice.datastruct.VRequest;
import com.vivo.vivo3rdalgoservice.datastruct.VResult;
import com.vivo.vivo3rdalgoservice.debug.Log;
import com.vivo.vivo3rdalgoservice.enumeration.MetadataTag;

public class LightStream {
    private final static Log.Tag TAG = new Log.Tag("LightStream");
    /**
     * Result code sent to the callback for dropped frames and matched in onResultCallback; only
     * results carrying this code lower the count.
     */
    private static int LOAD_IMAGE_COMPLETE = -2;
    static int mLightStreamProcessingNum = 0;
    private static final Object mLightStreamProcessingNumLock = new Object();

    /**
     * Exact, case-sensitive match; a null array or null item gives false.
     */
    static boolean contains(String[] values, String item) {
        if (values == null || item == null) {
            return false;
        }
        for (String value : values) {
            if (item.compareTo(value) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * lightStream: Drop frames if the frames in processing are more than the buffer threshold
     * @return true if drop frame
     */
    public static boolean dropFrame(VRequest request, ProcessRequestCallback callback) {
        // Only requests whose first parameter lists lightstream as an algorithm type and whose
        // first input image is RAW are throttled; any missing piece returns false before anything
        // is counted.
        VImageData imageData = (VImageData) request.getData();
        if (imageData == null || imageData.getParameters() == null
                || imageData.getParameters().length <= 0 || imageData.getInImages() == null
                || imageData.getInImages().length <= 0
                || !contains((String[])imageData.getParameters()[0]
                .getMetadata(MetadataTag.CommonTag.ALGORITHM_TYPE), "lightstream")
                || !isRawFormat(imageData.getInImages()[0].mFormat)) {
            return false;
        }

        // The default threshold of 35 is replaced only when the metadata value is an Integer.
        int holdBufNum = 35;
        Object holdBufObj = imageData.getParameters()[0]
                .getMetadata("vivo.streamer.buffer.threshold");
        if (holdBufObj instanceof Integer) {
            holdBufNum = (int) holdBufObj;
        }

        // Requests with more than two input images are never counted or dropped.
        if (imageData.getInImages().length > 2) {
            return false;
        }

        synchronized (mLightStreamProcessingNumLock) {
            ++mLightStreamProcessingNum;
            Log.d(TAG, "drop frame, processing num " + mLightStreamProcessingNum
                    + " holdBufNum " + holdBufNum + " holdBufObj " + holdBufObj);

            // With a threshold of 35, the 36th frame in flight is dropped: the count rises to 36,
            // exceeds 35, the empty result is sent, and the count falls back to 35.
            if (mLightStreamProcessingNum > holdBufNum) {
                imageData.getParameters()[0]
                        .putMetadata("vivo.feedback.streamer.drop.frame", true);

                VResult result = new VResult(request);
                result.setData(new VImageData(new VImageIPC[0], new VImageIPC[0],
                        imageData.getParameters()));
                if (callback != null) {
                    try {
                        // The callback runs while the lock is held; a RuntimeException from it is
                        // logged, so the count is still restored.
                        callback.onProcessCompleted(LOAD_IMAGE_COMPLETE, result);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "drop frame callback failed, " + e.getMessage());
                    }
                }

                if (mLightStreamProcessingNum > 0) {
                    --mLightStreamProcessingNum;
                }
                return true;
            }
        }

        return false;
    }

    private static boolean isRawFormat(String format) {
        return "RAW16".equals(format) || "RAW10_UNPACKED".equals(format)
                || "RAW12_UNPACKED".equals(format) || "MIPI_RAW10".equals(format)
                || "MIPI_RAW12".equals(format);
    }

    /**
     * light stream: onResultCallback handle
     */
    public static void onResultCallback(int result, VResult vResult) {
        final VImageData imageData = (VImageData) vResult.getData();
        // The request id is used only in log lines.
        long time = vResult.getRequestId();

        if (imageData == null || imageData.getParameters() == null
                || imageData.getParameters().length <= 0) {
            Log.e(TAG, "onResultCallback ERROR, requestId=" + time);
            return;
        }

        if (contains((String[])imageData.getParameters()[0].getMetadata(MetadataTag.CommonTag.ALGORITHM_TYPE),
                "lightstream")) {
            synchronized (mLightStreamProcessingNumLock) {
                // A stopProcess result clears every in-flight count; any other result lowers it
                // only when it carries the load-complete code, and never below zero.
                if ("stopProcess".compareTo(vResult.getRequestType()) == 0) {
                    mLightStreamProcessingNum = 0;
                } else {
                    if (mLightStreamProcessingNum > 0 && result == LOAD_IMAGE_COMPLETE) {
                        --mLightStreamProcessingNum;
                    }
                }
            }
            Log.d(TAG, "result callback, processing num " + mLightStreamProcessingNum
                    + " requestId:" + time + "result:" + result);
        }
    }
}
