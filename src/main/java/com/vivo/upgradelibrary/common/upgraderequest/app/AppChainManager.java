package com.vivo.upgradelibrary.common.upgraderequest.app;

import android.os.Handler;
import android.os.Looper;

import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.common.log.UpgradeLog;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.upgraderequest.UpgradeRequest;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.ChainMarker;
import com.vivo.upgradelibrary.common.upgraderequest.app.chain.UpgradeChain;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An upgrade query run as a chain of checks (initRequestChain): each link may answer the caller
 * and stop the chain. The links run on the library's thread pool; the listener gets the last
 * answer on the main thread once the chain has ended.
 */
public abstract class AppChainManager implements UpgradeRequest {
    private static final String TAG = "AppChainManager";
    private static final AtomicInteger sTaskIds = new AtomicInteger();

    protected final String mPkgName;
    protected final ChainMarker mIQueryManager;
    /** The query came from inside the library: the answer goes straight to UpgradeManager. */
    protected final boolean mIsInner;
    /** Run the chain on the thread pool rather than on the calling thread. */
    protected final boolean mIsAsync;
    protected final String mCheckWay;
    private final int mTaskId = sTaskIds.incrementAndGet();
    private final ArrayList<UpgradeChain> mChains = new ArrayList<>();
    private UpgradeQueryHolder mCallBack;
    private OnExitApplicationCallback mExitCallBack;
    private AppUpdateInfo mResult;
    private volatile boolean mRunning;
    private volatile boolean mCancelled;

    public AppChainManager(String pkgName, ChainMarker queryManager, boolean isInner, boolean isAsync, String checkWay) {
        this(pkgName, queryManager, isInner, isAsync, null, checkWay);
    }

    /**
     * pushParam: the push message that started an automatic check (CheckPushMsgChain reads the
     * message from its file).
     */
    public AppChainManager(String pkgName, ChainMarker queryManager, boolean isInner, boolean isAsync, String pushParam, String checkWay) {
        mPkgName = pkgName;
        mIQueryManager = queryManager;
        mIsInner = isInner;
        mIsAsync = isAsync;
        mCheckWay = checkWay;
    }

    protected abstract void initRequestChain();

    protected void addRequestChain(UpgradeChain chain) {
        mChains.add(chain);
    }

    @Override
    public void registerCallBack(UpgradeQueryHolder holder) {
        mCallBack = holder;
    }

    @Override
    public void registerExitCallBack(OnExitApplicationCallback callback) {
        mExitCallBack = callback;
    }

    @Override
    public OnExitApplicationCallback getExitCallBack() {
        return mExitCallBack;
    }

    @Override
    public String getCheckWay() {
        return mCheckWay;
    }

    @Override
    public int getTaskId() {
        return mTaskId;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Stops the chain before its next link.
     */
    @Override
    public void cancel() {
        mCancelled = true;
    }

    @Override
    public void request() {
        mRunning = true;
        AppUpgradeHolder.INSTANCE.request = this;
        if (mIsAsync) {
            ThreadPool.getExecutor().execute(this::runChain);
        } else {
            runChain();
        }
    }

    private void runChain() {
        AppUpdateInfo appinfo = ModuleBridgeHolder.manager.newAppUpdateInfo();
        try {
            if (appinfo == null) {
                return;
            }
            appinfo.pkgName = mPkgName;
            initRequestChain();
            for (UpgradeChain chain : mChains) {
                if (mCancelled) {
                    UpgradeLog.logInfo(TAG, "request " + mTaskId + " cancelled");
                    return;
                }
                if (!chain.handle(appinfo, this)) {
                    UpgradeLog.logDebug(TAG, "request " + mTaskId + " stopped at " + chain.getClass().getSimpleName());
                    break;
                }
            }
        } catch (Exception e) {
            UpgradeLog.logErrorWithThrowable(TAG, "request " + mTaskId + " failed", e);
        } finally {
            mRunning = false;
            AppUpgradeHolder.INSTANCE.querying.set(false);
            deliverResult();
        }
    }

    @Override
    public void callResultToCaller(int resultCode, AppUpdateInfo appinfo, int reason) {
        UpgradeLog.logInfo(TAG, "request " + mTaskId + " result " + resultCode + " reason " + reason);
        callResultToCaller(appinfo != null ? appinfo : ModuleBridgeHolder.manager.newAppUpdateInfo());
    }

    /**
     * Keeps the answer; the listener receives the last one when the chain has ended, or at once
     * when no chain is running (an answer before request()).
     */
    @Override
    public void callResultToCaller(AppUpdateInfo appinfo) {
        mResult = appinfo;
        if (!mRunning) {
            deliverResult();
        }
    }

    private void deliverResult() {
        final AppUpdateInfo result = mResult;
        mResult = null;
        final OnUpgradeQueryListener listener = mCallBack == null ? null : mCallBack.listener;
        if (result == null || listener == null || mCancelled) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onUpgradeQueryResult(result));
    }
}
