/*
 * Answers a DNS lookup from the cache when it can, and otherwise passes the request down the
 * interceptor chain and caches what later interceptors resolve. A usable record is non-empty,
 * passes the config's error-IP filter and has a source bit in the request's mode mask. An
 * unexpired record is returned with code 10. An expired one may still be served with code 11 under
 * the optimistic rules; in that case a task enqueued on the async context re-runs the rest of the
 * chain to refresh the cache. On retry, the modes the cached record already used are removed from
 * the request before falling through. Every other outcome logs why and calls chain.proceed(), so
 * this interceptor must not be the last one.
 */
package com.vivo.httpdns.interceptor;

import com.vivo.httpdns.call.AsyncChainContext;
import com.vivo.httpdns.call.ChainContext;
import com.vivo.httpdns.chain.AsyncChain;
import com.vivo.httpdns.chain.Pipeline.Chain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.dispatch.AsyncTask2;
import com.vivo.httpdns.interceptor.Interceptor;
import com.vivo.httpdns.log.Logger;
import com.vivo.httpdns.http.DnsLookupRequest;
import com.vivo.httpdns.response.DnsResponse;
import com.vivo.httpdns.cache.DnsCache;
import com.vivo.httpdns.cache.DnsRecord;
import com.vivo.httpdns.util.CommonUtil;

import java.io.IOException;
import java.util.Arrays;

/**
 * Mode bits used in this file follow the interceptors' own constants: 2 is local DNS, 4 is HTTP
 * DNS.
 */
public class CacheInterceptor extends Interceptor<DnsResponse> {

    private static final String TAG = "CacheInterceptor";

    public CacheInterceptor(){
        super("cache");
    }

    /**
     * 结果存入库
     */
    private void saveToCache(DnsCache cache, DnsRecord resultRecord, DnsLookupRequest dnsLookupRequest) {
        // Null, empty or transient records are skipped, so a failed or transient lookup never
        // reaches cache.save and the stored entry under the request key stays as it was.
        if (resultRecord != null) {
            if (!resultRecord.isEmpty() && !resultRecord.isTransient()) {
                if (Logger.enabled)
                    Logger.debug(TAG, "save dns ips to database! info:" + Arrays.toString(resultRecord.getIps()));
                cache.save(dnsLookupRequest.getKey(), resultRecord);
            }
        }
    }

    @Override
    public DnsResponse intercept(Chain<DnsResponse> chain) throws IOException {
        ChainContext<DnsResponse> chainContext = chain.context();
        DnsLookupRequest dnsLookupRequest = chainContext.getRequest();
        DnsCache dnsCache = chainContext.getCache();
        // 获取缓存
        DnsRecord dnsRecord = dnsCache.get(dnsLookupRequest.getKey());
        Config config = chainContext.getConfig();
        String info = "";
        int code;
        //获取缓存ip成功
        if (dnsRecord != null && !dnsRecord.isEmpty()) {
            // A record whose IPs fail the config's error IPs or regexes is treated as a miss with
            // code -15 and resolved again further down the chain.
            if (CommonUtil.isValid(dnsRecord, config.getErrorIpsOrRegexs())) {
                //如果缓存过期
                if (dnsRecord.isExpired(config)){
                    boolean optimism = false;
                    //判断是否需要进行乐观缓存
                    if (config.isOptimisticSwitchOn() && CommonUtil.matches(dnsRecord.getHost(), config.getOptimisticList())) {
                        optimism = !dnsRecord.isOptimisticExpired(config);
                    }
                    // The stale record is only served optimistically when the context is an
                    // AsyncChainContext, because the refresh has to be enqueued there. On a
                    // synchronous context an expired record takes the -11 path and is resolved
                    // inline.
                    if (optimism && chainContext instanceof AsyncChainContext) {
                        // The mode mask is a bit set. For example, mask 6 and source 4 give 4, so
                        // the record is served; mask 2 and source 4 give 0, so it is code -14.
                        if ((dnsLookupRequest.getModeMask() & dnsRecord.getSource()) != 0) {
                            String notice = "get ip from cache by optimism! host: " + dnsLookupRequest.getHost() + ", info:" + Arrays.toString(dnsRecord.getIps()) + ", from: " + (dnsRecord.getSource() == 2 ? "local" : (dnsRecord.getSource() == 4 ? "http" : ""));
                            if (Logger.enabled)
                                Logger.debug(TAG, notice);
                            // Code 11 marks an optimistic hit, as opposed to 10 for a fresh one.
                            DnsResponse response = new DnsResponse.Builder(chain, this).setCode(11).setSuccess(true).setRecord(dnsRecord).setMode(dnsRecord.getSource()).setMessage(notice).build();
                            // 加入异步任务列表
                            ((AsyncChainContext<DnsResponse>) chainContext).enqueue(new AsyncTask2("v-httpDns-call:%s", "") {
                                @Override
                                protected void execute() {
                                    try {
                                        // Only an AsyncChain is re-proceeded; for any other chain
                                        // type the task does nothing and the cache keeps the
                                        // expired record.
                                        if (chain instanceof AsyncChain) {
                                            AsyncChain<DnsResponse> asyncChain = (AsyncChain<DnsResponse>) chain;
                                            asyncChain.setAsync(false);
                                            DnsResponse resultResponse = asyncChain.proceed();
                                            DnsRecord resultRecord = resultResponse == null ? null : resultResponse.getRecord();
                                            saveToCache(dnsCache, resultRecord, dnsLookupRequest);
                                        }
                                    } catch (IOException e) {
                                        if (Logger.enabled)
                                            Logger.error(TAG, "proceed async exception: " + e);
                                    }
                                }
                            }); // 异步任务，需要将Http存入库
                            // Returned before the background refresh finishes.
                            return response;
                        } //配置里有禁止的解析引擎
                        else {
                            info = "request cache ip failed! not the given mode!";
                            code = -14;
                            new DnsResponse.Builder(chain, this).setRecord(dnsRecord).setCode(code).setSuccess(false).setMessage(info).build();
                        }
                    }// 缓存已过期，不走乐观缓存
                    else {
                        info = "request cache ip failed! return expire ip!";
                        code = -11;
                        new DnsResponse.Builder(chain, this).setRecord(dnsRecord).setCode(code).setSuccess(false).setMessage(info).build();
                    }
                } //如果缓存未过期
                else {
                    //重试时移除缓存记录已使用的解析引擎
                    if (dnsLookupRequest.isRetry()) {
                        // On retry, the modes already tried for the cached record are taken off
                        // the request so the later interceptors skip those engines.
                        int current = dnsRecord.getUsedModes();
                        dnsLookupRequest.removeMode(current);
                        // 6 is 2|4, meaning both local and HTTP DNS have already been used for
                        // this record, so it is dropped from the cache.
                        if (current == 6){
                            if (Logger.enabled)
                                Logger.debug(TAG, "delete dns info from cache and database! key:" + dnsRecord.getKey());
                            dnsCache.remove(dnsLookupRequest.getKey(), dnsRecord);
                        }
                        if (Logger.enabled)
                            Logger.debug(TAG, "[Retry] cache record not expire, remove dns mode: " + current + ", applicable: " + dnsLookupRequest.getApplicableModes());
                        // If removing the used modes leaves nothing applicable, the request ends
                        // here with -5 and later interceptors are not called.
                        if (!dnsLookupRequest.hasApplicableMode()) {
                            if (Logger.enabled)
                                Logger.error(TAG, "[Retry] no applicable dns mode!");
                            return new DnsResponse.Builder(chain, this).setCode(-5).setMessage("[Retry] no applicable dns mode!").build();
                        }
                    } //非重试时，缓存来源在请求允许的解析引擎内则直接返回
                    else {
                        if ((dnsLookupRequest.getModeMask() & dnsRecord.getSource()) != 0) {
                            info = "get ip from cache by config! host: " + dnsLookupRequest.getHost() + ", info:" + Arrays.toString(dnsRecord.getIps()) + ", from: " + (dnsRecord.getSource() == 2 ? "local" : (dnsRecord.getSource() == 4 ? "http" : ""));
                            if (Logger.enabled)
                                Logger.debug(TAG, info);
                            return new DnsResponse.Builder(chain, this).setCode(10).setSuccess(true).setRecord(dnsRecord).setMode(dnsRecord.getSource()).setMessage(info).build();
                        }
                        else {
                            info = "request cache ip failed! not the given mode!";
                            code = -14;
                            new DnsResponse.Builder(chain, this).setRecord(dnsRecord).setCode(code).setSuccess(false).setMessage(info).build();
                        }
                    }
                }
            }//获取的ip无效
            else {
                info = "request cache ip is invalid for config! ip: " + Arrays.toString(dnsRecord.getIps());
                code = -15;
                new DnsResponse.Builder(chain, this).setRecord(dnsRecord).setCode(code).setSuccess(false).setMessage(info).build();
            }
        }//获取缓存ip失败
        else {
            info = "request cache ip failed! no ip!";
            code = -12; //无ip
            new DnsResponse.Builder(chain, this).setRecord(dnsRecord).setCode(code).setMessage(info).build();
        }
        //如果缓存未生效
        if (Logger.enabled)
            Logger.error(TAG, info);
        // All miss paths reach here; the result of the next interceptor becomes the answer.
        if (chain.next() != null) {
            if (Logger.enabled)
                Logger.warn(TAG, "request cache dns failed! next to request " + chain.next().getName() + " dns.");
            DnsResponse httpResponse = chain.proceed();
            DnsRecord resultRecord = httpResponse == null ? null : httpResponse.getRecord();
            // On retry, the fresh record is given the cached record's used modes (0 when nothing
            // was cached) before it is saved. The retry branch above reads them back on a later
            // retry.
            int previous = dnsRecord == null ? 0 : dnsRecord.getUsedModes();
            if (dnsLookupRequest.isRetry()) {
                if (resultRecord != null) resultRecord.setUsedModes(previous);
            }
            saveToCache(dnsCache, resultRecord, dnsLookupRequest);
            return httpResponse;
        } else {
            if (Logger.enabled)
                Logger.error(TAG, "this interceptor is last, logical exception!");
            // Code -13 means the cache interceptor was placed last, so it had nothing to fall back
            // to.
            return new DnsResponse.Builder(chain, this).setCode(-13).setMessage("this interceptor is last, logical exception!").build();
        }
    }
}
