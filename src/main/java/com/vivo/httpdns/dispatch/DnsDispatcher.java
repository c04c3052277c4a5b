/*
 * Front end of the HTTP DNS client: it builds the resolver stack once, then turns host lookups
 * into DNS requests and maps the responses into IP arrays, DnsResult objects or callback failures.
 * init marks the state as initializing and hands the set-up of config, caches, HttpManager and
 * reporter to an InitTask on the executor. Every lookup checks that state first and refuses to
 * work until the task sets it to initialized. Sync and async lookups pass the same host, whitelist
 * and ResolveMode checks in fetchIps and fetchIpsAsync. enqueue and finishTask cap how many async
 * tasks run at once.
 */
package com.vivo.httpdns.dispatch;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.Callback;
import com.vivo.httpdns.ConfigOptions;
import com.vivo.httpdns.DegradationFilter;
import com.vivo.httpdns.DnsCallback;
import com.vivo.httpdns.DnsResult;
import com.vivo.httpdns.GlobalConfig;
import com.vivo.httpdns.cache.DnsRecord;
import com.vivo.httpdns.callback.ResultCallback2;
import com.vivo.httpdns.chain.AsyncChainContext;
import com.vivo.httpdns.collect.adapter.CollectorAdapter;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.config.ConfigManager;
import com.vivo.httpdns.http.DnsHttpRequest;
import com.vivo.httpdns.http.DnsLookupRequest;
import com.vivo.httpdns.http.HttpManager;
import com.vivo.httpdns.loader.ConfigLoader;
import com.vivo.httpdns.loader.InitListener;
import com.vivo.httpdns.log.Logger;
import com.vivo.httpdns.response.DnsResponse;
import com.vivo.httpdns.storage.DnsCache;
import com.vivo.httpdns.storage.DnsCacheImpl;
import com.vivo.httpdns.test.ApiInterface;
import com.vivo.httpdns.util.CommonUtil;
import com.vivo.httpdns.util.ConfigPrefs;
import com.vivo.httpdns.util.ConfigStore;
import com.vivo.httpdns.util.DnsDebugInfo;
import com.vivo.httpdns.util.ProductChecker;
import com.vivo.httpdns.util.RegionFlags;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class DnsDispatcher implements DnsService {

    /**
     * Static, so the merged settings are shared by every DnsDispatcher instance; getGlobalConfig
     * and updateGlobalConfig both act on this one object.
     */
    private static final GlobalConfig globalConfig = new GlobalConfig(new GlobalConfig.Builder());
    /**
     * Application context when available, else the context given to init; null until init gets a
     * non-null context, which setCollector uses to detect an uninitialized SDK.
     */
    Context appContext;
    /**
     * Stays null when init receives null options; InitTask passes it to config, caches and
     * reporter.
     */
    String appKey;
    ConfigOptions options;
    HttpManager httpManager;
    BaseCollector collector;
    /**
     * Built by InitTask from the loaded config and shared with HttpManager and the collector.
     */
    DnsCache dnsCache;
    /**
     * Only set in debug builds; when non-null it is called with the current config before each
     * lookup.
     */
    private ApiInterface apiInterface;
    /**
     * Optional; when set, isHostBlocked rejects any host it marks for degradation with code 4.
     */
    private DegradationFilter degradationFilter;
    /**
     * One of the DispatchState values. Volatile, so the STATE_INITIALIZED write at the end of
     * InitTask, and the fields assigned before it, are visible to lookup threads that read this
     * first.
     */
    volatile int state;
    private ConfigPrefs prefs;
    /**
     * Upper bound on runningTasks; enqueue and finishTask enforce it, because the executor itself
     * has no thread limit.
     */
    private int maxConcurrent;
    /**
     * Tasks over the limit wait here in FIFO order until finishTask promotes them; only touched
     * inside synchronized methods.
     */
    private final Deque<AsyncTask2> waitingTasks;
    /**
     * Tasks handed to the executor and not yet reported back through finishTask.
     */
    private final Deque<AsyncTask2> runningTasks;
    private final ExecutorService executor;
    final ConfigManager configManager;
    private static final String TAG = "Dispatcher";
    /**
     * A different DnsCache type from dnsCache, built near the end of InitTask with this
     * dispatcher; null until then.
     */
    com.vivo.httpdns.cache.DnsCache dnsReporter;

    public static GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    /**
     * Ignored unless Logger.DEBUG is on, so in other builds the test hooks in fetchIps and
     * fetchIpsAsync never run.
     */
    public void setApiInterface(ApiInterface apiInterface) {
        if (Logger.DEBUG) {
            this.apiInterface = apiInterface;
        }
    }

    public void setDegradationFilter(DegradationFilter degradationFilter) {
        this.degradationFilter = degradationFilter;
    }

    /**
     * Merges into the shared static config rather than replacing it, then lets the collector
     * react; the collector call is skipped when none is set.
     */
    public void updateGlobalConfig(GlobalConfig config) {
        globalConfig.merge(config);
        if (Logger.VERBOSE) {
            Logger.debug(TAG, "GlobalConfig: " + getGlobalConfig());
        }

        if (collector != null) {
            collector.onConfigChanged();
        }
    }

    /**
     * Builds the executor and ConfigManager eagerly; everything that needs a Context waits for
     * init.
     */
    public DnsDispatcher() {
        this.state = 0;
        this.maxConcurrent = 16;
        this.waitingTasks = new ArrayDeque<>();
        this.runningTasks = new ArrayDeque<>();
        this.executor = ExecutorFactory.createExecutor();
        this.configManager = new ConfigManager(this);
    }

    @Override
    public com.vivo.httpdns.cache.DnsCache getDnsReporter() {
        return dnsReporter;
    }

    /**
     * Re-resolves with MODE_ALL and the retry flag, sending retainIps with the request. Never
     * returns null: DnsResult.empty(host) when fetchIps gave null, an empty-IP result with the
     * response's code and message when the record has no retry IPs, else the retry IPs with code
     * 0.
     */
    public DnsResult getResultRetrySync(String host, String[] retainIps) {
        if (Logger.DEBUG) {
            Logger.debug(TAG, "getResult[Retry]Sync");
        }
        DnsResponse response = this.fetchIps(host, ResolveMode.MODE_ALL, true, retainIps);
        DnsResult dnsResult = DnsResult.empty(host);
        if (response != null) {
            DnsRecord record = response.getRecord();
            if (record == null || record.isRetryIpsEmpty()) {
                dnsResult = new DnsResult(host, new String[]{});
                dnsResult.setCode(response.getCode()).setMsg(response.getMsg());
            } else {
                dnsResult = new DnsResult(record.getHost(), record.getRetryIps(), record.getRetryInfo());
                dnsResult.setCode(0).setMsg("Retry request dns succeed!");
            }
        }

        return dnsResult;
    }

    /**
     * Async counterpart of getResultRetrySync: retry IPs with code 0 on success, code 6 for a null
     * response, else the response's own code and message. Refusals inside fetchIpsAsync reach the
     * callback directly.
     */
    public void getResultRetryAsync(String host, String[] ips, DnsCallback<DnsResult> callback) {
        if (Logger.DEBUG) {
            Logger.debug(TAG, "getResult[Retry]Async");
        }
        this.fetchIpsAsync(host, ResolveMode.MODE_ALL, true, ips, callback, new DnsResponseCallback<DnsResponse>() {
            @Override
            public void onResponse(DnsResponse response) {
                if (response == null) {
                    callback.failed(6, "dns failed, response null! host:" + host);
                } else if (response.getRecord() != null && !response.getRecord().isRetryIpsEmpty()) {
                    DnsRecord record = response.getRecord();
                    DnsResult result = new DnsResult(record.getHost(), record.getRetryIps(), record.getRetryInfo());
                    result.setCode(0).setMsg("retry request dns succeed!");
                    callback.succeed(result);
                } else {
                    callback.failed(response.getCode(), response.getMsg());
                }
            }
        });
    }

    /**
     * Replaces the options and persists their store value through appContext at once.
     */
    public void setConfigOptions(ConfigOptions configOptions) {
        this.options = configOptions;
        ConfigStore.save(appContext, options.getStoreValue());
    }

    /**
     * Stores the collector even when it cannot be initialized yet; InitTask initializes whatever
     * collector is set at the time it runs.
     */
    public void setCollector(BaseCollector collector) {
        this.collector = collector;
        if (this.appContext == null) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "please init sdk first!!");
            }
        } else if (collector == null) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "set collector is null!!");
            }
        } else {
            collector.init(this.appContext, this.configManager.getConfig(), this.dnsCache);
        }
    }


    /**
     * Returns false only for a null context. A second call after the first has started returns
     * true without rebuilding anything, though options, collector and appContext are still
     * overwritten.
     */
    public boolean init(Context context, ConfigOptions options) {
        if (options == null) {
            // Defaults with sensitive flag 0; appKey is left untouched in this branch.
            options = new ConfigOptions.Builder().setSensitiveFlag(0).build();
            this.options = options;
        } else {
            this.options = options;
            this.appKey = options.getAppKey();
        }

        // Taken from the options here, replacing any collector set earlier through setCollector.
        this.collector = options.getCollector();
        if (Logger.DEBUG) {
            Logger.debug(TAG, "current build region: mainland");
            // Debug only: the product and region flags must agree; a mismatch throws in strict
            // mode and is only logged otherwise.
            if (ProductChecker.isMainland() && RegionFlags.isOversea() || !ProductChecker.isMainland() && !RegionFlags.isOversea()) {
                if (Logger.isStrictMode()) {
                    throw new RuntimeException("Product and region not match!");
                }

                Logger.error(TAG, "Product and region not match!");
            }
        }

        if (context == null) {
            Logger.error(TAG, "sdk init failed! for context is null");
            return false;
        } else {
            // The application context lives as long as the process, so holding it here does not
            // keep a shorter-lived component alive.
            if (context.getApplicationContext() != null) {
                this.appContext = context.getApplicationContext();
            } else {
                this.appContext = context;
            }

            // Only STATE_UNINITIALIZED starts set-up; STATE_INITIALIZING also counts as already
            // initialized.
            if (this.state != 0) {
                if (Logger.DEBUG) {
                    Logger.debug(TAG, "vhs sdk is already inited!");
                }

                return true;
            } else {
                // Marked initializing before the task is submitted so a repeat call returns early;
                // lookups keep failing until InitTask writes STATE_INITIALIZED.
                this.state = 1;
                Logger.init(this.appContext, false);
                this.prefs = new ConfigPrefs(this.appContext);
                // The rest of set-up runs on the executor, so init returns before the config,
                // caches and HttpManager exist. The task gets the context as passed in, not
                // appContext.
                this.executor.execute(new InitTask(this, "v-init-sdk", new Object[0], context));
                return true;
            }
        }
    }

    /**
     * Synchronous path shared by every sync lookup. Returns null when the SDK is not initialized,
     * the host is blocked, the mode lacks local for a non-whitelisted host, HTTP-only is requested
     * but not allowed, or execute throws IOException; otherwise returns HttpManager's response,
     * whose record may still hold no IPs.
     */
    private DnsResponse fetchIps(String host, int mode, boolean isRetry, String[] retainIps) {
        if (this.state != DispatchState.STATE_INITIALIZED) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "dns result: host=" + host + ", request dns failed! for sdk is not init!");
            }

            return null;
        } else {
            Config config = this.configManager.getConfig();
            if (this.apiInterface != null) {
                this.apiInterface.doRequestIpsByHostSync(config);
            }

            // Checked on each lookup so a stale config triggers an update; the request below still
            // uses the config read above.
            if (this.configManager.needUpdate()) {
                this.configManager.update();
            }

            // Null callback: the sync path learns of a refusal only through the true result.
            if (this.isHostBlocked(host, null)) {
                if (Logger.DEBUG) {
                    Logger.error(TAG, "dns result: host=" + host + ", request dns failed! for intercepted!");
                }

                return null;
            } else {
                DnsHttpRequest request = (DnsHttpRequest) this.httpManager.createRequest(host);
                // Retry requests carry the IPs the caller wants to keep; retainIps may be null.
                if (isRetry) {
                    request.setRetry(true);
                    request.setRetainIps(retainIps);
                }

                // Hosts outside the whitelist are limited to local resolution; with an empty
                // whitelist this applies to every host.
                if (!this.isInWhiteList(host, config)) {
                    if (Logger.DEBUG) {
                        Logger.error(TAG, "host:" + host + " is not in white list! set local only");
                    }

                    request.setLocalOnly(true);
                    // Example: MODE_HTTP (4) & MODE_LOCAL (2) is 0, so a non-whitelisted host is
                    // refused, while MODE_ALL (14) goes ahead as local only.
                    if ((mode & ResolveMode.MODE_LOCAL) == 0) {
                        if (Logger.DEBUG) {
                            Logger.error(TAG, "given mode unavailable: not include local");
                        }

                        return null;
                    }
                }

                // Exact equality only: MODE_HTTP | MODE_RESERVED (12) does not take this branch
                // and is not marked HTTP-only.
                if (mode == ResolveMode.MODE_HTTP) {
                    if (!config.isAllowHttpOnly()) {
                        if (Logger.DEBUG) {
                            Logger.error(TAG, "given mode unavailable: not allow http only by config");
                        }

                        return null;
                    }

                    request.setHttpOnly(true);
                    // Provider 1 also gets forceHttp=true as a request parameter.
                    if (config.getProvider() == 1) {
                        request.addParam("forceHttp", "true");
                    }
                }

                // Drops bits outside MODE_ALL; for example, mode 7 becomes 6.
                request.setMode(mode & ResolveMode.MODE_ALL);
                DnsResponse response = null;

                try {
                    // Runs on the calling thread and blocks until HttpManager answers.
                    response = (DnsResponse) this.httpManager.newCall(this, request, new CollectorAdapter(this.collector)).execute();
                    // Without debug logging the response is returned as is; the checks below only
                    // log.
                    if (!Logger.DEBUG) {
                        return response;
                    }

                    if (response != null && response.getRecord() != null) {
                        if (!response.getRecord().isIpsEmpty()) {
                            Logger.debug(TAG, "dns result: host=" + host + ", request dns succeed!");
                            return response;
                        }

                        String msg = "dns result: host=" + host + ", request dns failed! ips is null";
                        Logger.error(TAG, msg);
                        return response;
                    }

                    String msg = "dns result: host=" + host + ", request dns failed! response is null";
                    Logger.error(TAG, msg);
                } catch (IOException e) {
                    if (Logger.DEBUG) {
                        Logger.error(TAG, "dns result: host=" + host + ", request ip has error!" + e.toString());
                    }
                }

                // Reached after an IOException, with response still null.
                return response;
            }
        }
    }

    /**
     * Async mirror of fetchIps: each refusal goes to callback.failed instead of returning null (0
     * not initialized, 3 or 4 from isHostBlocked, 7 mode unavailable, 6 transport failure). A
     * completed call hands the raw response to responseCallback, which chooses between succeed and
     * failed. A null callback ends the request with only a debug log.
     */
    private void fetchIpsAsync(final String host, int mode, boolean isRetry, String[] retainIps, final Callback callback, final DnsResponseCallback<DnsResponse> responseCallback) {
        if (callback == null) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "dns result: host=" + host + ", request dns failed! for callback is null!");
            }

        } else {
            if (this.state != DispatchState.STATE_INITIALIZED) {
                if (Logger.DEBUG) {
                    Logger.error(TAG, "dns result: host=" + host + ", request dns failed! for sdk is not init!");
                }

                callback.failed(0, "sdk has not init completely! host=" + host);
            } else {
                final Config config = this.configManager.getConfig();
                if (this.apiInterface != null) {
                    this.apiInterface.doRequestIpsByHostAsync(config);
                }

                if (this.configManager.needUpdate()) {
                    this.configManager.update();
                } else if (Logger.DEBUG) {
                    Logger.debug(TAG, "config has updated!");
                }

                // isHostBlocked has already reported the failure to callback, so nothing more is
                // sent here.
                if (this.isHostBlocked(host, callback)) {
                    if (Logger.DEBUG) {
                        Logger.error(TAG, "dns result: host=" + host + ", request dns failed! for intercepted!");
                    }

                } else {
                    DnsHttpRequest request = (DnsHttpRequest) this.httpManager.createRequest(host);
                    if (isRetry) {
                        request.setRetry(true);
                        request.setRetainIps(retainIps);
                    }

                    if (!this.isInWhiteList(host, config)) {
                        if (Logger.DEBUG) {
                            Logger.error(TAG, "host:" + host + " is not in white list! set local only");
                        }

                        request.setLocalOnly(true);
                        if ((mode & ResolveMode.MODE_LOCAL) == 0) {
                            if (Logger.DEBUG) {
                                Logger.error(TAG, "given mode unavailable: not include local");
                            }

                            callback.failed(7, "dns failed! given mode not include local");
                            return;
                        }
                    }

                    if (mode == ResolveMode.MODE_HTTP) {
                        if (!config.isAllowHttpOnly()) {
                            if (Logger.DEBUG) {
                                Logger.error(TAG, "given mode unavailable: not allow http only by config");
                            }

                            callback.failed(7, "dns failed! not allow http only by config");
                            return;
                        }

                        request.setHttpOnly(true);
                        if (config.getProvider() == 1) {
                            request.addParam("forceHttp", "true");
                        }
                    }

                    request.setMode(mode & ResolveMode.MODE_ALL);
                    // succeed forwards the response, even a null one, to responseCallback; failed
                    // is reported as code 6 with the host, dropping the transport's own code and
                    // message.
                    this.httpManager.newCall(this, request, new CollectorAdapter(this.collector)).enqueue(new ResultCallback2<DnsResponse>() {
                        @Override
                        public void succeed(DnsResponse response) {
                            if (Logger.DEBUG) {
                                String msg;
                                if (response == null) {
                                    msg = "dns result: host=" + host + ", request dns failed! response is null";
                                    Logger.error(TAG, msg);
                                } else if (response.getRecord() != null && !response.getRecord().isIpsEmpty()) {
                                    msg = "dns result: host=" + host + ", request dns succeed!";
                                    Logger.debug(TAG, msg);
                                } else {
                                    msg = "dns result: host=" + host + ", request dns failed! ips is null";
                                    Logger.error(TAG, msg);
                                }
                            }

                            // With a null responseCallback the caller's callback never hears about
                            // a completed call.
                            if (responseCallback != null) {
                                responseCallback.onResponse(response);
                            }

                        }

                        @Override
                        public void failed(int code, String msg) {
                            if (Logger.DEBUG) {
                                Logger.error(TAG, "dns result: host=" + host + ", request dns failed! code:" + code + ", msg:" + msg);
                            }

                            callback.failed(6, "dns failed! host:" + host);
                        }
                    });

                }
            }
        }
    }

    /**
     * Code 0 and a DnsResult built from the record when it has IPs, code 6 for a null response,
     * otherwise the response's own code and message.
     */
    public void getResultByHostAsync(String host, final DnsCallback<DnsResult> callback) {
        if (Logger.DEBUG) {
            Logger.debug(TAG, "get[Result]ByHosAsync");
        }
        this.fetchIpsAsync(host, ResolveMode.MODE_ALL, false, null, callback, new DnsResponseCallback<DnsResponse>() {
            @Override
            public void onResponse(DnsResponse response) {
                if (response == null) {
                    callback.failed(6, "dns failed, response null! host:" + host);
                } else if (response.getRecord() != null && !response.getRecord().isIpsEmpty()) {
                    DnsResult result = new DnsResult(response.getRecord());
                    result.setCode(0).setMsg("request dns succeed!");
                    callback.succeed(result);
                } else {
                    callback.failed(response.getCode(), response.getMsg());
                }
            }
        });
    }

    /**
     * Never returns null: DnsResult.empty(host) when fetchIps gave null, an empty-IP result with
     * the response's code and message when the record has no IPs.
     */
    public DnsResult getResultByHostSync(String host) {
        if (Logger.DEBUG) {
            Logger.debug(TAG, "get[Result]ByHostSync");
        }
        DnsResponse response = this.fetchIps(host, ResolveMode.MODE_ALL, false, null);
        DnsResult dnsResult = DnsResult.empty(host);
        if (response != null) {
            if (response.getRecord() != null && !response.getRecord().isIpsEmpty()) {
                dnsResult = new DnsResult(response.getRecord());
                dnsResult.setCode(0).setMsg("request dns succeed!");
            } else {
                dnsResult = new DnsResult(host, new String[]{});
                dnsResult.setCode(response.getCode()).setMsg(response.getMsg());
            }
        }

        return dnsResult;
    }

    /**
     * Returns the record's IPs or an empty array, never null; each refusal in fetchIps ends up as
     * an empty array.
     */
    public String[] getIpsByHostSync(String host, int mode) {
        if (Logger.DEBUG) {
            Logger.debug(TAG, "getIpsByHostSync, [mode]=" + mode);
        }

        DnsResponse response = fetchIps(host, mode, false, null);
        if (response != null && response.getRecord() != null && !response.getRecord().isIpsEmpty()) {
            return response.getRecord().getIps();
        } else {
            return new String[]{};
        }
    }

    /**
     * Same as getIpsByHostSync with MODE_ALL, minus the debug log.
     */
    public String[] getIpsDefaultMode(String host) {
        DnsResponse response = this.fetchIps(host, ResolveMode.MODE_ALL, false, null);
        if (response != null && response.getRecord() != null && !response.getRecord().isIpsEmpty()) {
            return response.getRecord().getIps();
        } else {
            return new String[]{};
        }
    }

    /**
     * Unlike the DnsResult variants, a record without IPs is reported with the fixed code 5 rather
     * than the response's code.
     */
    public void getIpsByHostAsync(String host, int mode, final Callback callback) {
        if (Logger.DEBUG) {
            Logger.debug(TAG, "getIpsByHostAsync, [mode]=" + mode);
        }
        this.fetchIpsAsync(host, mode, false, null, callback, new DnsResponseCallback<DnsResponse>() {
            @Override
            public void onResponse(DnsResponse response) {
                if (response == null) {
                    callback.failed(6, "dns failed, response null! host:" + host);
                } else if (response.getRecord() != null && !response.getRecord().isIpsEmpty()) {
                    String[] ips = response.getRecord().getIps();
                    callback.succeed(ips);
                } else {
                    callback.failed(5, "dns failed, ips null! host:" + host);
                }
            }
        });
    }

    /**
     * getIpsByHostAsync with MODE_ALL, minus the debug log.
     */
    public void getIpsAsync(String host, final Callback callback) {
        this.fetchIpsAsync(host, ResolveMode.MODE_ALL, false, null, callback, new DnsResponseCallback<DnsResponse>() {
            @Override
            public void onResponse(DnsResponse response) {
                if (response == null) {
                    callback.failed(6, "dns failed, response null! host:" + host);
                } else if (response.getRecord() != null && !response.getRecord().isIpsEmpty()) {
                    String[] ips = response.getRecord().getIps();
                    callback.succeed(ips);
                } else {
                    callback.failed(5, "dns failed, ips null! host:" + host);
                }
            }
        });
    }

    /**
     * True when a non-empty entry equals the host after trimming, or matches the whole host as a
     * regular expression (String.matches needs a full match). Entries without a leading star are
     * also tried as patterns after the exact check. An empty list gives false.
     */
    private boolean isInWhiteList(String host, Config config) {
        List<String> lists = config.getWhiteList();
        if (lists.isEmpty()) {
            return false;
        } else {
            Iterator<String> iterator = lists.iterator();

            while (iterator.hasNext()) {
                String item = iterator.next();
                if (!TextUtils.isEmpty(item)) {
                    // a leading "*" turns the entry into a regex pattern
                    if (item.startsWith("*")) {
                        // For example, "*.example.com" becomes ".*\.example\.com".
                        item = "." + item.replace(".", "\\.");
                    }

                    // The exact check uses the trimmed entry; the regex check below uses it
                    // untrimmed.
                    if (item.trim().equals(host)) {
                        return true;
                    }

                    if (host.matches(item)) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Checks run in order: invalid hostname, IPv4 literal, then the optional degradation filter.
     * The first hit reports to the callback when one is given (code 3, 3 or 4) and returns true.
     */
    private boolean isHostBlocked(String host, Callback callback) {
        if (!CommonUtil.isValidHostname(host)) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "host is invalid! host:" + host);
            }

            if (callback != null) {
                callback.failed(3, "host is unavailable!");
            }

            return true;
        } else if (CommonUtil.isIpv4Address(host)) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "host is ip:" + host);
            }

            if (callback != null) {
                callback.failed(3, "host is ip!");
            }

            return true;
        } else if (this.degradationFilter != null && this.degradationFilter.shouldDegradeHttpDNS(host)) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "degrade deal host: " + host);
            }

            if (callback != null) {
                callback.failed(4, "host is Degraded!");
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public synchronized void enqueue(AsyncTask2 task) {
        if (runningTasks.size() < maxConcurrent) {
            runningTasks.add(task);
            executor.execute(task);
        } else {
            waitingTasks.add(task);
        }
    }

    @Override
    public HttpManager getHttpManager() {
        return httpManager;
    }

    @Override
    public BaseCollector getCollector() {
        return collector;
    }

    @Override
    public ConfigManager getConfigManager() {
        return configManager;
    }

    @Override
    public ConfigPrefs getPrefs() {
        return prefs;
    }

    @Override
    public void onDnsEvent(AsyncChainContext context) {

    }

    @Override
    public void prefetchHost(String host) {
        if (this.state != DispatchState.STATE_INITIALIZED) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "parse failed! host=" + host + ", for sdk is not init!");
            }
            return;
        }

        // An empty host is rejected before isHostBlocked is consulted.
        if (TextUtils.isEmpty(host)) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "host is empty!");
            }

        } else if (this.isHostBlocked(host, null)) {
            if (Logger.DEBUG) {
                Logger.error(TAG, "parse intercepted! host=" + host);
            }

        } else {
            DnsLookupRequest httpRequest = this.httpManager.createRequest(host);
            Config config = this.configManager.getConfig();
            if (!this.isInWhiteList(host, config)) {
                if (Logger.DEBUG) {
                    Logger.error(TAG, "parse host=" + host + " is not in white list");
                }

                httpRequest.setLocalOnly(true);
            }

            try {
                DnsResponse response = (DnsResponse) this.httpManager.newCall(this, httpRequest, new CollectorAdapter(this.collector)).execute();
                if (!Logger.DEBUG) {
                    return;
                }

                if (response != null && response.getRecord() != null) {
                    if (!response.getRecord().isIpsEmpty()) {
                        if (Logger.DEBUG) {
                            Logger.debug(TAG, "parse succeed! host=" + host);
                        }

                        return;
                    }

                    String msg = "parse failed: ips is null, host=" + host;
                    Logger.error(TAG, msg);
                } else {
                    String msg = "parse failed: response is null, host=" + host;
                    Logger.error(TAG, msg);
                }
            } catch (IOException e) {
                // Logged even when Logger.DEBUG is off, unlike the other messages in this method.
                Logger.error(TAG, "parse has error! host=" + host + ", exception=" + e.toString());
            }
        }
    }

    @Override
    public synchronized void finishTask(AsyncTask2 task) {
        this.runningTasks.remove(task);
        // Holds when the finished task was not in runningTasks, so no slot was freed.
        if (this.runningTasks.size() >= this.maxConcurrent) {
            return;
        }

        if (!this.waitingTasks.isEmpty()) {
            Iterator<AsyncTask2> iterator = this.waitingTasks.iterator();

            while (iterator.hasNext()) {
                AsyncTask2 item = iterator.next();
                iterator.remove();
                this.runningTasks.add(item);
                this.executor.execute(item);
                if (this.runningTasks.size() >= this.maxConcurrent) {
                    return;
                }
            }
        }

    }

    /**
     * Builds the dispatcher's runtime objects away from the caller's thread; init submits it only
     * on the first call.
     */
    static class InitTask extends AsyncTask2 {
        final DnsDispatcher dispatcher;
        final Context context;

        InitTask(final DnsDispatcher dispatcher, final String name, final Object[] objects, final Context context) {
            super(name, objects);
            this.dispatcher = dispatcher;
            this.context = context;
        }

        @Override
        protected void runInit() {
            dispatcher.configManager.init(dispatcher.appContext, dispatcher.appKey);
            dispatcher.dnsCache = new DnsCacheImpl(dispatcher.appContext, dispatcher.appKey, dispatcher.configManager.getConfig());
            dispatcher.httpManager = new HttpManager(dispatcher.configManager.getConfig(), dispatcher.dnsCache);
            if (dispatcher.collector != null) {
                dispatcher.collector.init(dispatcher.appContext, dispatcher.configManager.getConfig(), dispatcher.dnsCache);
            }

            ConfigLoader loader = new ConfigLoader(dispatcher.appContext);
            // Completion arrives through InitCompletionHandler, which persists the options' store
            // value.
            loader.load(new InitCompletionHandler(this));
            dispatcher.dnsReporter = new com.vivo.httpdns.cache.DnsCache(dispatcher.appContext, dispatcher.appKey, dispatcher);
            dispatcher.configManager.start();
            dispatcher.state = DispatchState.STATE_INITIALIZED;
            Logger.debug(DnsDispatcher.TAG, "init vhs sdk succeed! " + DnsDebugInfo.describe(this.context, dispatcher.appKey));
        }

        /**
         * Saves the options' store value when ConfigLoader reports completion, using the context
         * given to init.
         */
        static class InitCompletionHandler implements InitListener {
            final InitTask initTask;

            InitCompletionHandler(final InitTask initTask) {
                this.initTask = initTask;
            }

            @Override
            public void onInitComplete() {
                ConfigStore.save(this.initTask.context, this.initTask.dispatcher.options.getStoreValue());
            }
        }
    }

    /**
     * Values for the state field: init moves it from 0 to 1, InitTask from 1 to 2, and nothing in
     * this class moves it back.
     */
    interface DispatchState {
        int STATE_UNINITIALIZED = 0;
        int STATE_INITIALIZING = 1;
        int STATE_INITIALIZED = 2;
    }

}
