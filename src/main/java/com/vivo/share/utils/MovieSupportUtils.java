/*
 * Queries the algorithm info list and caches in a static flag whether the "movieportrait" entry
 * reports a refocus status of 1, 2 or 3. isMovieSupported only reads that flag, so it stays false
 * until detectMovieSupport has found a match. No code here sets the flag back to false.
 */
package com.vivo.share.utils;

import android.content.Context;

import com.vivo.vivo3rdalgointerface.VivoAlgoInterface;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.algosupport.AlgoInfo;

import java.util.List;

import app.log.AppLog;

public class MovieSupportUtils {
    private static boolean movieSupported = false;

    public static void detectMovieSupport(Context sharedContext) {
        try {
            List<AlgoInfo> algoInfoList = VivoAlgoInterface.getInstance().queryAlgoInfoList(sharedContext);
            if (algoInfoList == null || algoInfoList.isEmpty()) {
                return;
            }
            for (AlgoInfo info : algoInfoList) {
                if (info == null || !info.algoName.equals("movieportrait")) {
                    continue;
                }
                // Entries without extra info or without the metadata key are passed over, and the
                // scan moves on to the next entry.
                CaptureResultComposition result = info.extraInfo;
                if (result != null) {
                    Object obj = result.getMetadata("isMoviePortraitRefocusEnable");
                    if (obj != null) {
                        AppLog.debug("CheckMovieSupport", "getSupportBokehStatus isProductSupportBokenVideo=" + obj);
                        // The metadata is read as a numeric String; a non-String or non-numeric
                        // value throws, is logged below and ends the scan with the flag unchanged.
                        int refocusMovieStatus = Integer.parseInt((String) obj);
                        if (refocusMovieStatus == 1 || refocusMovieStatus == 2 || refocusMovieStatus == 3) {
                            movieSupported = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e2) {
            AppLog.error("CheckMovieSupport", "" + e2);
        }
    }

    public static boolean isMovieSupported() {
        return movieSupported;
    }
}
