/*
 * Resolves the host over HTTP DNS using an HttpDnsClient built from the chain context's request,
 * config, SSL socket factory and hostname verifier, and parses the body through the injected
 * DnsProvider. Success is returned as mode 4 with code 0; on a retry, only IPs not yet tried
 * count. A retry whose request lacks mode 4 skips straight to the next interceptor. Each failure
 * (forbidden config, invalid provider, error result, HttpDnsException, non-success status or empty
 * body, rejected IPs, no new retry IPs) is logged, then replaced by the next interceptor's
 * response if one exists, or otherwise returned as is.
 */
package com.vivo.httpdns.interceptor;

import android.text.TextUtils;

import com.vivo.httpdns.chain.Pipeline.Chain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.interceptor.Interceptor;
import com.vivo.httpdns.log.Logger;
import com.vivo.httpdns.http.DnsLookupRequest;
import com.vivo.httpdns.http.HttpDnsClient;
import com.vivo.httpdns.http.HttpDnsException;
import com.vivo.httpdns.http.HttpDnsResponse;
import com.vivo.httpdns.response.DnsResponse;
import com.vivo.httpdns.response.provider.DnsProvider;
import com.vivo.httpdns.util.CommonUtil;
import com.vivo.httpdns.util.DnsProviderUtils;

import java.io.IOException;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class HttpDnsInterceptor extends Interceptor<DnsResponse> {

    private static final String TAG = "HttpDnsInterceptor";

    /**
     * Parser for the HTTP DNS body, set once by the constructor and passed to setAnswer.
     */
    private DnsProvider provider;

    public HttpDnsInterceptor(DnsProvider provider) {
        super("http");
        this.provider = provider;
    }

    @Override
    public DnsResponse intercept(Chain<DnsResponse> chain) throws IOException {

        DnsLookupRequest dnsLookupRequest = chain.context().getRequest();
        Config config = chain.context().getConfig();
        SSLSocketFactory sslSocketFactory = chain.context().getSslSocketFactory();
        HostnameVerifier hostnameVerifier = chain.context().getHostnameVerifier();
        // The client is built before the retry check, so it exists even when this interceptor ends
        // up skipped.
        HttpDnsClient client = new HttpDnsClient(dnsLookupRequest, config, sslSocketFactory, hostnameVerifier);

        String info = "";
        int code;
        //如果是需要重试的请求
        if (dnsLookupRequest.isRetry()) {
            //看是否有HttpDns的引擎
            if (dnsLookupRequest.hasMode(4)) {
                // Clears bit 4 from the request's applicable modes once HTTP DNS is attempted on a
                // retry.
                dnsLookupRequest.removeMode(4);
            } //无引擎
            else {
                // Without mode 4 the request passes straight through; if nothing follows, it ends
                // with -45.
                if (chain.next() != null) {
                    if (Logger.enabled)
                        Logger.warn(TAG, "[Retry] no mode for http dns! next to request " + chain.next().getName() + " dns.");
                    return chain.proceed();
                } else {
                    if (Logger.enabled)
                        Logger.error(TAG, "[Retry] http dns is the last interceptor");
                    return new DnsResponse.Builder(chain, this).setCode(-45).setMessage("[Retry] http dns is the last interceptor").build();
                }
            }
        }

        DnsResponse response;
        // Here a forbidden config still falls through to the next interceptor, unlike in the
        // guaranteed interceptor.
        if (config.isForbiden()) {
            info = "dns is forbidden!";
            code = -2;
            response = new DnsResponse.Builder(chain, this).setCode(code).setMessage(info).build();
        } else {
            if (DnsProviderUtils.isProviderValid(dnsLookupRequest, config)) {
                try {
                    HttpDnsResponse result = client.execute();
                    // Code 1 is an error reported by the client result; code 4 below is a
                    // non-successful status or an empty body. Both keep the HTTP code.
                    if (result.hasError()) {
                        info = "request http dns has error:" + result.error;
                        code = 1;
                        response = new DnsResponse.Builder(chain, this).setCode(code).setHttpCode(result.code).setMessage(info).build();
                    } 
                    else if (!result.isSuccessful() || TextUtils.isEmpty(result.body)) {
                        info = "request http dns failed for http code:" + result.code + ", result:" + result.body;
                        code = 4;
                        response = new DnsResponse.Builder(chain, this).setCode(code).setHttpCode(result.code).setMessage(info).build();
                    } //httpDns解析返回正常
                    else {
                        // Built with create() rather than build(); each of the four paths in this
                        // branch finishes the response with complete() once its code and message
                        // are set.
                        response = new DnsResponse.Builder(chain, this).setHttpCode(result.code).setAnswer(result.body, provider).create();
                        //IP配置有效
                        if (CommonUtil.isValid(response.getRecord(), chain.context().getConfig().getErrorIpsOrRegexs())) {
                            //非重试流程，直接取httpdns解析ip
                            if (!dnsLookupRequest.isRetry()) {
                                info = "request http dns success! ip:" + result.body;
                                if (Logger.enabled)
                                    Logger.debug(TAG, info);
                                response.setSuccess(true).setMode(4).setCode(0).setHttpCode(result.code).setMessage(info).complete();
                                return response;
                            } 
                            //重试流程
                            else {
                                String[] finalIps = response.getRecord().getIps();
                                String[] newIps = CommonUtil.getUntriedIps(finalIps, dnsLookupRequest.getTriedIps());
                                if (newIps != null && newIps.length > 0) {
                                    // The record's IPs become the merge of all returned and
                                    // untried IPs, while the untried ones alone are kept as retry
                                    // IPs.
                                    response.getRecord().setIps(CommonUtil.mergeIps(finalIps, newIps));
                                    response.getRecord().setRetryIps(newIps);
                                    info = "[Retry] request http dns success! ip:" + Arrays.asList(newIps);
                                    if (Logger.enabled)
                                        Logger.debug(TAG, info);
                                    response.setSuccess(true).setMode(4).setCode(0).setHttpCode(result.code).setMessage(info).complete();
                                    return response;
                                }//无新的ip
                                else {
                                    info = "[Retry] no new ip by http retry";
                                    code = -6;
                                    response.setCode(code).setMessage(info).complete();
                                }

                            }
                        }//IP配置无效 
                        else {
                            info = "request http dns is invalid for config! ips :" + result.body;
                            code = 3;
                            response.setCode(code).setHttpCode(result.code).setMessage(info).complete();
                        }
                    }

                } 
                //Http请求异常
                catch (HttpDnsException e) {
                    info = "request http dns has HttpException: " + e;
                    code = 2;
                    response = new DnsResponse.Builder(chain, this).setCode(code).setHttpCode(-1).setMessage(info).build();
                }
            }// provider无效 
            else {
                info = "provider invalid!";
                code = -3;
                response = new DnsResponse.Builder(chain, this).setCode(code).setMessage(info).build();
            }
        }

        if (Logger.enabled)
            Logger.error(TAG, info);
        // Reached only on failure, since every success path returns above.
        if (chain.next() != null) {
            if (Logger.enabled)
                Logger.warn(TAG, "request http dns failed! next to request " + chain.next().getName() + " dns.");
            response = chain.proceed();
        }

        return response;
    }
}
