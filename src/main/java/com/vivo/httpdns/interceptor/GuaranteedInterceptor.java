/*
 * Serves fixed fallback IPs configured per host when the ipDirectGuaranteed switch is on, as mode
 * 8 with success code 30. The configured comma-separated list is filtered against the config's
 * error IPs or regexes. On a retry, only IPs not yet tried count: the record holds the merge of
 * the valid and untried IPs, and the untried ones are set as its retry IPs. A retry whose request
 * lacks mode 8 skips this interceptor entirely. A forbidden config (-2) or a closed switch (-33)
 * returns at once without reaching later interceptors; other failures build an error response and
 * hand off to the next interceptor if there is one.
 */
package com.vivo.httpdns.interceptor;

import android.text.TextUtils;

import com.vivo.httpdns.chain.Pipeline.Chain;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.interceptor.Interceptor;
import com.vivo.httpdns.log.Logger;
import com.vivo.httpdns.http.DnsLookupRequest;
import com.vivo.httpdns.response.DnsResponse;
import com.vivo.httpdns.cache.DnsRecord;
import com.vivo.httpdns.util.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GuaranteedInterceptor extends Interceptor<DnsResponse> {

    private static final String TAG = "GuaranteedInterceptor";

    public GuaranteedInterceptor() {
        super("guaranteed");
    }

    @Override
    protected DnsResponse intercept(Chain<DnsResponse> chain) throws IOException {
        Config config = chain.context().getConfig();
        DnsLookupRequest dnsLookupRequest = chain.context().getRequest();
        String hostName = dnsLookupRequest.getHost();
        int code;
        String info = "";
        //需要重试
        if (dnsLookupRequest.isRetry()) {
            //有对应的引擎并移除
            if (dnsLookupRequest.hasMode(8)) {
                dnsLookupRequest.removeMode(8);
            }//无对应的引擎
            else {
                // Without mode 8 the request passes straight through; if nothing follows, it ends
                // with -46.
                if (chain.next() != null) {
                    if (Logger.enabled)
                        Logger.warn(TAG, "[Retry] no mode for guaranteed dns! next to request " + chain.next().getName() + " dns.");
                    return chain.proceed();
                } else {
                    if (Logger.enabled)
                        Logger.error(TAG, "[Retry] guaranteed dns is the last interceptor");
                    return new DnsResponse.Builder(chain, this).setCode(-46).setMessage("[Retry] guaranteed dns is the last interceptor").build();
                }
            }
        }

        // Unlike the other failure cases, a forbidden config returns here and does not try later
        // interceptors.
        if (config.isForbiden()) {
            info = "dns is forbidden!";
            code = -2;
            return new DnsResponse.Builder(chain, this).setCode(code).setMessage(info).build();
        }
        //需要开启ipDirectGuaranteed开关
        else if (config.isIpGuaranteedEnable()) {
            String ipList = config.getGuaranteedIps(hostName);
            //获取配置成功
            if (!TextUtils.isEmpty(ipList)) {
                // split keeps empty middle entries but drops trailing ones, so a value of only
                // commas such as ",," yields an empty array and takes the -32 path.
                String[] ips = ipList.split(",");
                //IP列表中有IP
                if (ips.length > 0) {
                    List<String> validateIp = new ArrayList<String>();
                    for (String ip : ips) {
                        // Each entry is checked on its own; invalid ones are dropped. If none
                        // survive, the result is -31.
                        if (CommonUtil.isValid(ip, config.getErrorIpsOrRegexs())) {
                            validateIp.add(ip);
                        }
                    }
                    //IP列表有效
                    if (validateIp.size() > 0) {
                        String[] validIps = validateIp.toArray(new String[0]);
                        //在非重试情况下，直接请求结束即可
                        if (!dnsLookupRequest.isRetry()) {
                            DnsRecord dnsRecord = DnsRecord.create(hostName, validIps);
                            String notice = "get ip from guaranteed successfully! host: " +
                                    hostName + ", ips: " + validateIp;
                            if (Logger.enabled) Logger.debug(TAG, notice);
                            return new DnsResponse.Builder(chain, this).setSuccess(true).setCode(30).setRecord(dnsRecord).setMode(8).setMessage(notice).build();
                        }
                        //重试情况下需要计算最终IP
                        else {
                            // Untried IPs come from CommonUtil.getUntriedIps against the request's
                            // tried IPs; a null or empty result means code -6.
                            String[] lastIps = CommonUtil.getUntriedIps(validIps, dnsLookupRequest.getTriedIps());
                            if (lastIps != null && lastIps.length > 0) {
                                DnsRecord dnsRecord = DnsRecord.create(hostName, CommonUtil.mergeIps(validIps, lastIps));
                                dnsRecord.setRetryIps(lastIps);
                                String notice = "[Retry] get ip from guaranteed successfully! host: " +
                                        hostName + ", ips: " + validateIp;
                                if (Logger.enabled) Logger.debug(TAG, notice);
                                return new DnsResponse.Builder(chain, this).setSuccess(true).setCode(30).setRecord(dnsRecord).setMode(8).setMessage(notice).build();
                            } else {
                                info = "[Retry] no new ip by guaranteed retry";
                                code = -6;
                            }
                        }
                    }//IP列表无效
                    else {
                        info = "Guaranteed ip is invalid!";
                        code = -31;
                    }
                }//IP列表中无IP
                else {
                    info = "no guaranteed ip for the host!";
                    code = -32;
                }
            }//获取配置失败
            else {
                info = "no guaranteed ip for the host!";
                code = -32;
            }
        }//没有开启开关
        else {
            info = "ipDirectGuaranteed switch is closed!";
            code = -33;
            if (Logger.enabled) Logger.error(TAG, "ipDirectGuaranteed switch is closed!");
            return new DnsResponse.Builder(chain, this).setCode(code).setMessage(info).build();
        }
        //响应信息
        DnsResponse response = new DnsResponse.Builder(chain, this).setCode(code).setMessage(info).build();
        if (Logger.enabled) Logger.error(TAG, info);
        if (chain.next() != null) {
            if (Logger.enabled) Logger.warn(TAG, "get ip from guaranteed failed! next to request " + chain.next().getName() + " dns.");
            response = chain.proceed();
        }
        return response;
    }
}
