/*
 * Resolves the host with the platform resolver, InetAddress.getByName, and wraps the single
 * address it returns in a DnsRecord through an inline DnsProvider; success is mode 2 with code 20.
 * A retry whose request lacks mode 2 passes straight to the next interceptor, or ends with -44 if
 * this one is last. On a retry, the address counts only if it has not been tried yet. Rejected
 * addresses (-21), lookup failures (-22) and retries with no new address (-6) are logged and then
 * replaced by the next interceptor's response when one exists.
 */
package com.vivo.httpdns.interceptor;

import android.text.TextUtils;

import com.vivo.httpdns.chain.Pipeline.Chain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.interceptor.Interceptor;
import com.vivo.httpdns.log.Logger;
import com.vivo.httpdns.http.DnsLookupRequest;
import com.vivo.httpdns.response.DnsResponse;
import com.vivo.httpdns.response.provider.DnsProvider;
import com.vivo.httpdns.cache.DnsRecord;
import com.vivo.httpdns.util.CommonUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;

public class LocalDnsInterceptor extends Interceptor<DnsResponse> {

    private static final String TAG = "LocalDnsInterceptor";

    public LocalDnsInterceptor() {
        super("local");
    }

    @Override
    public DnsResponse intercept(Chain<DnsResponse> chain) throws IOException {

        DnsLookupRequest dnsLookupRequest = chain.context().getRequest();
        String hostName = dnsLookupRequest.getHost();

        int code;
        String info = "";
        //判断是否为重试流程
        if (dnsLookupRequest.isRetry()) {
            //有本地解析引擎则移除
            if (dnsLookupRequest.hasMode(2)) {
                // Clears bit 2 from the request's applicable modes once local DNS is attempted on
                // a retry.
                dnsLookupRequest.removeMode(2);
            } else {
                if (chain.next() != null) {
                    if (Logger.enabled)
                        Logger.warn(TAG, "[Retry] no mode for local dns! next to request " + chain.next().getName() + " dns.");
                    return chain.proceed();
                } else {
                    if (Logger.enabled)
                        Logger.error(TAG, "[Retry] local dns is the last interceptor");
                    return new DnsResponse.Builder(chain, this).setCode(-44).setMessage("[Retry] local dns is the last interceptor").build();
                }
            }
        }
        String ip = "";
        String exception = "";

        //解析Host
        try {
            // getByName yields one address. Any exception, such as an unknown host, is caught, and
            // its text is kept for the -22 message.
            InetAddress address = InetAddress.getByName(hostName);
            ip = address != null ? address.getHostAddress() : "";
        } catch (Exception e) {
            exception = e.toString();
            if (Logger.enabled)
                Logger.error(TAG, e.toString());
        }
        DnsResponse.Builder builder;
        if (!TextUtils.isEmpty(ip)) {
            // The inline provider ignores the response and config and builds a one-IP record from
            // the request host and the answer string.
            builder = new DnsResponse.Builder(chain, this).setAnswer(ip, new DnsProvider() {
                @Override
                public DnsRecord parse(DnsResponse response, DnsLookupRequest request, Config config,
                                     String answer) {
                    return DnsRecord.create(request.getHost(), new String[]{answer});
                }
            });
            //配置IP有效
            if (CommonUtil.isValid(ip, chain.context().getConfig().getErrorIpsOrRegexs())) {
                //非重试流程，直接返回解析到的IP
                if (!dnsLookupRequest.isRetry()) {
                    info = "request dns ip from local successfully! ip:" + ip;
                    if (Logger.enabled)
                        Logger.debug(TAG, info);
                    return builder.setCode(20).setSuccess(true).setMode(2).setMessage(info).build();
                } //重试流程，则需取出没有请求过的ip进来使用
                else {
                    String[] finalIps = new String[]{ip};
                    // With a single address, a retry has new IPs only when
                    // CommonUtil.getUntriedIps keeps it against the tried list; otherwise it is
                    // code -6.
                    String[] newIps = CommonUtil.getUntriedIps(finalIps, dnsLookupRequest.getTriedIps());
                    if (newIps != null && newIps.length > 0) {
                        builder.setRecord(DnsRecord.create(dnsLookupRequest.getHost(), CommonUtil.mergeIps(finalIps, newIps)));
                        // The merged record and retry IPs are set on the builder before build, so
                        // the success response carries both.
                        builder.setRetryIps(newIps);
                        info = "[Retry] request dns ip from local successfully! ip:" + Arrays.asList(newIps);
                        if (Logger.enabled)
                            Logger.debug(TAG, info);
                        return builder.setCode(20).setSuccess(true).setMode(2).setMessage(info).build();
                    } //没有新的ip
                    else {
                        info = "[Retry] no new ip by local retry";
                        code = -6;
                    }
                }
            }//配置IP无效 
            else {
                info = "request local dns is invalid for config! ip :" + ip;
                code = -21;
            }

        } //解析失败
        else {
            info = "local dns is null! exception:" + exception;
            code = -22;
            // After a failed lookup there is no answer, so the builder is created without one.
            builder = new DnsResponse.Builder(chain, this);
        }

        // Each path reaching this line has assigned code, so the failure response carries the
        // specific reason.
        DnsResponse response = builder.setCode(code).setMessage(info).build();
        if (Logger.enabled)
            Logger.error(TAG, info);
        if (chain.next() != null) {
            if (Logger.enabled)
                Logger.warn(TAG, "request local dns failed! next to request " + chain.next().getName() + " dns.");
            response = chain.proceed();
        }
        return response;
    }
}
