/*
 * Gives client code one shared object for checking, binding to and querying an external algorithm
 * service. Version and capability data come from a content provider; service-version queries split
 * the returned text at "_" and cache the two halves in static fields. isSupport stores the Context
 * that the version lookups read, then checks the cached or freshly fetched versions against fixed
 * minimums, retrying if they are still missing. Binding and unbinding go through the
 * ServiceConnection singleton. Each query method opens its own cursor, reads rows by column index
 * and closes the cursor before returning.
 */
package com.vivo.vivo3rdalgointerface;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.vivo.vivo3rdalgointerface.exception.ServiceConnectFailedException;
import com.vivo.vivo3rdalgointerface.exception.ServiceNotConnectException;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.algosupport.AlgoInfo;
import com.vivo.vivo3rdalgoservice.algosupport.FrameInfo;
import com.vivo.vivo3rdalgoservice.callback.ServiceCallback;
import com.vivo.vivo3rdalgoservice.datastruct.DestroyParam;
import com.vivo.vivo3rdalgoservice.debug.Log;

import java.util.ArrayList;
import java.util.List;

public class VivoAlgoInterface {

    private static final Log.Tag TAG = new Log.Tag("VivoAlgoInterface");
    /**
     * Number of version-fetch attempts in tryGetVasSupport before it falls back to checking
     * whether the provider exists at all.
     */
    private static final long RETRY_GET_SERVICE_VERSION = 4;
    /**
     * Single shared instance; its mContext is overwritten by every isSupport and bindService call.
     */
    static VivoAlgoInterface mInstance = new VivoAlgoInterface();
    /**
     * Cached part before "_" in the provider's version string; it stays null until a lookup yields
     * exactly two parts, then it is never refreshed.
     */
    private static String mServiceVersion = null;
    private static String mServiceNativeVersion = null;

    /**
     * Minimum numeric native version tryGetVasSupport accepts, compared as an int after parsing
     * the cached native string.
     */
    public static int VAS_NATIVE_VERSION_BASE = 1000000;
    /**
     * Context used by getRemoteServiceVersion and isRemoteExist; until isSupport or bindService
     * sets it, both lookups fail.
     */
    private Context mContext = null;

    /**
     * Logging happens on every call; the instance is created eagerly at class load, so this never
     * returns null.
     */
    public static VivoAlgoInterface getInstance() {
        Log.d(TAG, "sdkVersion " + getSdkVersion());
        return mInstance;
    }

    /**
     * Fills both static version caches in one query, so getServiceVersion and
     * getServiceNativeVersion share one provider round trip.
     */
    private void getRemoteServiceVersion() {
        try {
            String version = queryServiceVersion(mContext);
            // A null result, from a null mContext or an empty provider, makes split throw; the
            // catch below logs it and leaves both caches null.
            String ver[] = version.split("_");
            if (ver.length == 2) {
                mServiceVersion = ver[0];
                mServiceNativeVersion = ver[1];
            } else {
                Log.e(TAG, "analyze service version failed, " + version);
            }
        } catch (Exception e) {
            Log.e(TAG, "get service version failed, " + e.getMessage());
        }
    }

    public static String getSdkVersion() {
        return "1.1.0.39";
    }

    /**
     * Stores the context before checking so the version lookups inside tryGetVasSupport have a
     * resolver to query.
     */
    public static boolean isSupport(@NonNull Context context) {
        mInstance.mContext = context;
        return tryGetVasSupport();
    }

    /**
     * Returns true when the first argument is greater than or equal to the second, comparing four
     * dot-separated integers from left to right.
     */
    public static boolean isVersionSatisfied(String reference, String actual) {
        if (reference == null || actual == null) {
            Log.e(TAG, "check version failed, version is null");
            return false;
        }
        // Both strings must have exactly four segments; "1.1.0" or "1.1.0.0.1" gives false before
        // any parsing.
        if (reference.split("\\.").length != 4 ||
                actual.split("\\.").length != 4) {
            Log.e(TAG, "check version failed, version segment number != 4, " + reference + " " + actual);
            return false;
        }

        for (int i = 0; i < 4; i++) {
            int curRefVersion = Integer.parseInt(reference.split("\\.")[i]);
            int curActualVersion = Integer.parseInt(actual.split("\\.")[i]);
            if (curRefVersion > curActualVersion)
                return true;
            else if (curRefVersion < curActualVersion)
                return false;
        }
        // All four segments are equal, so equal versions count as satisfied.
        return true;
    }

    private static boolean tryGetVasSupport() {
        Log.e(TAG, "There is something wrong with AlgoService");
        String serviceVersion = null;
        String serviceNativeVersion = null;
        // Up to four attempts; a null cache triggers a fresh provider query inside each getter.
        for (long i = 0; i < RETRY_GET_SERVICE_VERSION; i++) {
            serviceVersion = mInstance.getServiceVersion();
            serviceNativeVersion = mInstance.getServiceNativeVersion();
            Log.d(TAG, "is support, version: " + serviceVersion +
                    ", native: " + serviceNativeVersion);
            // A native string that is not an integer throws NumberFormatException out of this
            // method.
            if (serviceVersion != null && serviceNativeVersion != null) {
                return isVersionSatisfied(serviceVersion, "1.1.0.0") &&
                        Integer.parseInt(serviceNativeVersion) >= VAS_NATIVE_VERSION_BASE;
            } else {
                Log.w(TAG, "retry time " + (i + 1));
                try {
                    // Waits 10, 20, 30 and then 40 ms after the failed attempts. An interrupt is
                    // only logged and the loop goes on.
                    Thread.sleep((i + 1) * 10);
                } catch (InterruptedException e) {
                    Log.e(TAG, "tryGetVasSupport has exception");
                }
            }
        }
        // After the retries, a final attempt is made only if the provider answers a query at all.
        if (mInstance.isRemoteExist()) {
            serviceVersion = mInstance.getServiceVersion();
            serviceNativeVersion = mInstance.getServiceNativeVersion();
            Log.d(TAG, "is support, version: " + serviceVersion +
                    ", native: " + serviceNativeVersion);
            if (serviceVersion != null && serviceNativeVersion != null) {
                return isVersionSatisfied(serviceVersion, "1.1.0.0") &&
                        Integer.parseInt(serviceNativeVersion) >= VAS_NATIVE_VERSION_BASE;
            }
            return false;
        } else {
            // An unreachable provider is treated as an error rather than as "not supported", so
            // callers of isSupport must be ready for this exception.
            throw new RuntimeException("Failed to get VAS Capability of AlgoService");
        }
    }

    /**
     * The callback is registered before binding so it is already in place for any notification the
     * bind produces.
     */
    public void bindService(@NonNull Context context,
                @NonNull ServiceCallback callback) throws ServiceConnectFailedException {
        Log.d(TAG, "bindService E " + (context != null) + " cb " + (callback != null));
        mContext = context;
        ServiceConnection.getInstance().setServiceCallback(callback);
        ServiceConnection.getInstance().bindService(context);
        Log.d(TAG, "bindService X");
    }

    /**
     * Returns the new context even when create fails; the failure is only logged, so callers
     * cannot tell from the return value.
     */
    public VivoAlgoContext createAlgoContext() {
        Log.d(TAG, "create algo context");
        VivoAlgoContext vivoAlgoContext = new VivoAlgoContext();
        try {
            vivoAlgoContext.create();
        } catch (RemoteException e) {
            Log.e(TAG, "create algo context, RemoteException: " + e.getMessage());
        } catch (ServiceNotConnectException e) {
            Log.e(TAG, "create algo context, ServiceNotConnectException: " + e.getMessage());
        }
        return vivoAlgoContext;
    }

    /**
     * Only ServiceNotConnectException is swallowed; a RemoteException from destroy reaches the
     * caller.
     */
    public void destroyAlgoContext(@NonNull VivoAlgoContext vivoAlgoContext) throws RemoteException {
        Log.d(TAG, "destroy algo context");
        try {
            vivoAlgoContext.destroy(new DestroyParam(false));
        } catch (ServiceNotConnectException e) {
            Log.e(TAG, "destroy algo context, ServiceNotConnectException: " + e.getMessage());
        }
    }

    /**
     * Returns the cached native version, querying the provider only while the cache is still null.
     */
    String getServiceNativeVersion() {
        if (mServiceNativeVersion != null) {
            return mServiceNativeVersion;
        }
        getRemoteServiceVersion();
        return mServiceNativeVersion;
    }

    /**
     * Same caching as getServiceNativeVersion; a failed lookup returns null and is retried on the
     * next call.
     */
    public String getServiceVersion() {
        if (mServiceVersion != null) {
            return mServiceVersion;
        }
        getRemoteServiceVersion();
        return mServiceVersion;
    }

    /**
     * Reports only whether the version URI yields a cursor; the row contents are not read.
     */
    boolean isRemoteExist() {
        Cursor cursor = null;
        try {
            Uri uri =
                    Uri.parse("content://com.vivo.vivoalgoservicecontentprovider" + "/serviceVersion");
            cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            // A null cursor and any thrown exception, such as one from a null mContext, both give
            // false.
            if (cursor == null) {
                Log.e(TAG, "isRemoteExist failed, cursor is null");
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "isRemoteExist", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public boolean isServiceConnected() {
        return ServiceConnection.getInstance().isServiceConnected();
    }

    /**
     * Passes the service version first, so the result is true when the service is at or above
     * reference; a null service version gives false.
     */
    public boolean isServiceVersionSatisfied(String reference) {
        return VivoAlgoInterface.isVersionSatisfied(getServiceVersion(), reference);
    }

    /**
     * Builds one AlgoInfo per provider row, with column 0 as the name, 1 as the version and 2 as
     * optional key:value metadata.
     */
    public List<AlgoInfo> queryAlgoInfoList(@NonNull Context context) throws RemoteException {
        Log.d(TAG, "queryAlgoInfoList E");
        List<AlgoInfo> infoList = new ArrayList<>();
        Uri uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider" + "/allAlgoInfo");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            Log.e(TAG, "queryAlgoInfoList failed, cursor is null");
            throw new RemoteException("queryAlgoInfoList failed, cursor is null");
        }
        Log.d(TAG, "queryAlgoInfoList row count " + cursor.getCount());
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            AlgoInfo info = new AlgoInfo();
            info.algoName = cursor.getString(0);
            info.algoVersion = cursor.getString(1);
            // A null metadata column leaves info.extraInfo unset rather than empty.
            String extraInfo = cursor.getString(2);
            if (extraInfo != null) {
                info.extraInfo = new CaptureResultComposition();
                // Parsing starts at index 1, skipping the first character, and only text that ends
                // in a comma is read. For example, "{ab:12,cd:3,}" yields ab=12 and cd=3, and the
                // trailing "}" is ignored.
                int k = 1;
                for (int j = 0; j < extraInfo.length(); j++) {
                    if (extraInfo.charAt(j) == ',') {
                        // The scan starts one past k and stops two before the comma, so a colon
                        // right at the segment start or right before the comma is not found.
                        for (int i1 = k + 1; i1 < j - 1; i1++) {
                            if (extraInfo.charAt(i1) == ':') {
                                String key = extraInfo.substring(k, i1);
                                String value = extraInfo.substring(i1 + 1, j);
                                info.extraInfo.putMetadata(key, value);
                            }
                        }
                        // The next segment begins just after this comma.
                        k = j + 1;
                    }
                }
            }
            infoList.add(info);
        }
        cursor.close();
        Log.d(TAG, "queryAlgoInfoList X, list size " + infoList.size());
        return infoList;
    }

    /**
     * Passes algoName as the query's selection string, so the provider decides which rows come
     * back.
     */
    public List<FrameInfo> queryAlgoOutputFramesInfo(@NonNull Context context,
                @NonNull String algoName)
                throws RemoteException {
        Log.d(TAG, "queryAlgoOutputFramesInfo E " + algoName);
        List<FrameInfo> frameInfoList = new ArrayList<>();
        Uri uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider"
                + "/outFrameInfo");
        Cursor cursor = context.getContentResolver()
                .query(uri, null, algoName, null, null);
        if (cursor == null) {
            Log.e(TAG, "queryAlgoOutputFramesInfo failed, cursor is null");
            throw new RemoteException("queryAlgoOutputFramesInfo failed, cursor is null");
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            FrameInfo frameInfo = new FrameInfo();
            frameInfo.cameraType = cursor.getString(0);
            frameInfo.format = cursor.getString(1);
            // Columns 2 and 3 hold the frame-count range read as ints.
            frameInfo.minFrameNumber = cursor.getInt(2);
            frameInfo.maxFrameNumber = cursor.getInt(3);
            frameInfoList.add(frameInfo);
        }
        cursor.close();
        Log.d(TAG, "queryAlgoOutputFramesInfo X, ret = " + frameInfoList);
        return frameInfoList;
    }

    /**
     * Scans every row of the algorithm list for an exact name match; the result only says whether
     * any row matched.
     */
    public boolean queryAlgoSupport(@NonNull Context context, @NonNull String algoName)
            throws RemoteException {
        Log.d(TAG, "queryAlgoSupport E " + algoName);
        boolean support = false;
        Uri uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider"
                + "/allAlgoInfo");
        Cursor cursor = context.getContentResolver()
                .query(uri, null, null, null, null);
        if (cursor == null) {
            Log.e(TAG, "queryAlgoSupport failed, cursor is null");
            throw new RemoteException("queryAlgoSupport failed, cursor is null");
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            // compareTo equal to zero is an exact, case-sensitive match.
            if (algoName.compareTo(cursor.getString(0)) == 0) {
                support = true;
            }
        }
        cursor.close();
        Log.d(TAG, "queryAlgoSupport X, " + algoName + " support = " + support);
        return support;
    }

    /**
     * Returns null when no row's name matches.
     */
    public String queryAlgoVersion(@NonNull Context context, @NonNull String algoName)
            throws RemoteException {
        Log.d(TAG, "queryAlgoVersion VAS E " + algoName);
        String version = null;
        Uri uri =
                Uri.parse("content://com.vivo.vivoalgoservicecontentprovider" + "/allAlgoInfo");
        Cursor cursor =
                context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            Log.e(TAG, "queryAlgoVersion failed, cursor is null");
            throw new RemoteException("queryAlgoVersion failed, cursor is null");
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            // There is no break, so if several rows share the name, the last one's version wins.
            if (algoName.compareTo(cursor.getString(0)) == 0) {
                version = cursor.getString(1);
            }
        }
        cursor.close();
        Log.d(TAG, "queryAlgoVersion X, " + algoName + " ver = " + version);
        return version;
    }

    /**
     * Merges the key:value pairs of every row whose name matches into one composition, which is
     * empty if nothing matches.
     */
    public CaptureResultComposition queryCaptureResultComposition(@NonNull Context context,
                @NonNull String algoName)
                throws RemoteException {
        Log.d(TAG, "queryCaptureResultComposition E " + algoName);
        CaptureResultComposition composition = new CaptureResultComposition();
        Uri uri = Uri.parse("content://com.vivo.vivoalgoservicecontentprovider" +
                "/allAlgoInfo");
        Cursor cursor = context.getContentResolver()
                .query(uri, null, null, null, null);
        if (cursor == null) {
            Log.e(TAG, "queryCaptureResultComposition failed, cursor is null");
            throw new RemoteException("queryCaptureResultComposition failed, cursor is null");
        } else {
            Log.d(TAG, "queryCaptureResultComposition cursor count:" + cursor.getCount());
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                Log.d(TAG, "queryCaptureResultComposition cursor algoName:" + cursor.getString(0));
                // Rows for other algorithms are skipped, but each row's name is still logged
                // above.
                if (algoName.compareTo(cursor.getString(0)) == 0) {
                    String extraInfo = cursor.getString(2);
                    if (extraInfo != null) {
                        int k = 1;
                        for (int j = 0; j < extraInfo.length(); j++) {
                            if (extraInfo.charAt(j) == ',') {
                                // Unlike queryAlgoInfoList, the scan starts at k, so a colon right
                                // at the segment start is found and gives an empty key.
                                for (int i1 = k; i1 < j - 1; i1++) {
                                    if (extraInfo.charAt(i1) == ':') {
                                        String key =
                                                extraInfo.substring(k,
                                                        i1);
                                        String value = extraInfo.substring(i1 + 1,
                                                j);
                                        composition.putMetadata(key, value);
                                    }
                                }
                                k = j + 1;
                            }
                        }
                    }
                }
            }
        }
        cursor.close();
        Log.d(TAG, "queryCaptureResultComposition X,");
        return composition;
    }

    /**
     * Reads the clarity list rather than the algorithm list and checks it for an exact name.
     */
    public boolean queryFrameClaritySupport(@NonNull Context context, @NonNull String algoName)
            throws RemoteException {
        Log.d(TAG, "queryFrameClaritySupport E " + algoName);
        boolean ret = false;
        Uri uri =
                Uri.parse("content://com.vivo.vivoalgoservicecontentprovider" + "/clarityInfo");
        Cursor cursor =
                context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            Log.e(TAG, "queryFrameClaritySupport failed, cursor is null");
            throw new RemoteException("queryFrameClaritySupport failed, cursor is null");
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            if (algoName.compareTo(cursor.getString(0)) == 0) {
                ret = true;
                // Stops at the first match, since one row is enough to answer.
                break;
            }
        }
        cursor.close();
        Log.d(TAG, "queryFrameClaritySupport X, ret = " + ret);
        return ret;
    }

    /**
     * Returns the name column of every clarity row in cursor order; duplicates are kept.
     */
    public List<String> queryFrameClaritySupportList(Context context) throws RemoteException {
        Log.d(TAG, "queryFrameClaritySupportList E");
        List<String> supportAlgoNames = new ArrayList<>();
        Uri uri =
                Uri.parse("content://com.vivo.vivoalgoservicecontentprovider" + "/clarityInfo");
        Cursor cursor =
                context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            Log.e(TAG, "queryFrameClaritySupportList failed, cursor is null");
            throw new RemoteException("queryFrameClaritySupportList failed, cursor is null");
        }
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            supportAlgoNames.add(cursor.getString(0));
        }
        cursor.close();
        Log.d(TAG, "queryFrameClaritySupportList X");
        return supportAlgoNames;
    }

    /**
     * Returns the raw "version_native" text that getRemoteServiceVersion splits.
     */
    public String queryServiceVersion(@NonNull Context context) throws RemoteException {
        String ret = null;
        Log.d(TAG, "queryServiceVersion E");
        // A null context gives null instead of an exception, which the caller's split then turns
        // into a logged failure.
        if (context == null) {
            Log.e(TAG, "queryServiceVersion failed, context is null");
            return ret;
        }
        Uri uri =
                Uri.parse("content://com.vivo.vivoalgoservicecontentprovider" + "/serviceVersion");
        Cursor cursor =
                context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            Log.e(TAG, "queryServiceVersion failed, cursor is null");
            throw new RemoteException("queryServiceVersion failed, cursor is null");
        }
        // Only the first row's first column is used; an empty cursor gives null without throwing.
        if (cursor.getCount() > 0) {
            cursor.moveToPosition(0);
            ret = cursor.getString(0);
        } else {
            Log.e(TAG, "queryServiceVersion failed, cursor count == 0");
        }
        cursor.close();
        Log.d(TAG, "queryServiceVersion X, ver = " + ret);
        return ret;
    }

    /**
     * Passes the context to the ServiceConnection singleton's unbindServiceInstantly.
     */
    public void unbindService(@NonNull Context context) {
        Log.d(TAG, "unbindService E " + (context != null));
        ServiceConnection.getInstance().unbindServiceInstantly(context);
        Log.d(TAG, "unbindService X");
    }
}
