/*
 * Reads the device's network state through Android system services, reached via the application
 * context from ShareApi or a passed context. getDeviceIp picks an IPv4 source by connection type.
 * With mobile data up it scans network interfaces; otherwise, with Wi-Fi up, it formats the
 * address Wi-Fi reports. The other methods answer single questions: the Wi-Fi name, whether Wi-Fi
 * or mobile data is connected, and whether a URL has the web-connect shape.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.webshare.ShareApi;

public class NetworkUtils2 {
    private static String getLocalIpv4Address() {
        String localip = null;
        Enumeration<NetworkInterface> networkInterfaces;
        try {
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            LogUtils.logErrorWithTag("localip", e.toString());
            return null;
        }
        if (networkInterfaces == null) {
            return null;
        }
        // Every interface and address is visited and each match overwrites the last. The final
        // non-loopback IPv4 address found is returned, or null when there is none.
        for (NetworkInterface networkInterface : Collections.list(networkInterfaces)) {
            for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                    localip = inetAddress.getHostAddress();
                }
            }
        }

        return localip;
    }

    public static String getWifiSsid() {
        // 获取wifi名称
        WifiManager wifiManager = (WifiManager) ShareApi.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssidResult = null;
        wifiManager.getWifiState();
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            // Android reports an SSID in double quotes when it decodes as UTF-8, and all quote
            // marks are stripped here.
            ssidResult = info.getSSID().replace("\"", "");
        }

        return ssidResult;
    }

    private static String formatIpv4(final int ipAddress) {
        // The int holds the first octet in its lowest byte, so 0x1200A8C0 reads as 192.168.0.18.
        // Each shift and 0xFF mask takes one byte.
        return (ipAddress & 0xFF) + "." + (0xFF & ipAddress >> 8) + "." + (0xFF & ipAddress >> 16) + "." + (0xFF & ipAddress >> 24);
    }

    /**
     * 获取设备的IPv4地址，返回示例：192.168.0.18
     *
     * @return IPv4地址
     */
    public static String getDeviceIp() {
        String deviceIp = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) ShareApi.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Mobile data wins when both are connected, and with neither connected the result is null.
        if (mobNetInfo != null && mobNetInfo.isConnected()) {//移动网络已连接，使用本地地址
            deviceIp = NetworkUtils2.getLocalIpv4Address();
            LogUtils.logDebug("本地ip-----" + deviceIp);
        } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) ShareApi.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                final int ipAddress = wifiInfo.getIpAddress();
                deviceIp = formatIpv4(ipAddress);
                LogUtils.logDebug("wifi_ip地址为------" + deviceIp);
            }

        }
        return deviceIp;
    }

    /**
     * web_connect url匹配
     *
     * @param url
     * @return
     */
    public static boolean isWebConnectUrl(String url) {
        boolean ret = false;

        // matches() requires the whole URL to fit, with webconnectid=, psh=, psp= and psid=
        // appearing in this order after the host text. The leading http also admits https.
        Pattern uriPattern = Pattern.compile("(http)(.*)webshare.example(.*)webconnectid=(.*)psh=(.*)psp=(.*)psid=(.*)"); // astrict http https

        Matcher matcher = uriPattern.matcher(url);
        if (matcher.matches()) {
            ret = true;
        }

        return ret;
    }

    /**
     * wifi连接状态检测
     * @param context
     * @return
     */
    public static  boolean isWifiConnected(Context context){
        ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Judged only by the type of the active network, and no active network gives false.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
            return true;
        }
        return false;
    }

    public static boolean isMobileDataConnected(@NonNull Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            LogUtils.logError("TelephonyManager is null.");
            return false;
        }
        //dataState对应值如下：
        //DATA_DISCONNECTED = 0;
        //DATA_CONNECTING = 1;
        //DATA_CONNECTED = 2;
        //DATA_SUSPENDED = 3;
        //DATA_DISCONNECTING = 4;
        //DATA_HANDOVERINPROGRESS = 5;
        //DATA_UNKNOWN = -1;
        final int dataState = telephonyManager.getDataState();
        LogUtils.logDebug("dataState: " + dataState);
        // Only DATA_CONNECTED counts, so connecting, suspended or other states give false.
        return dataState == TelephonyManager.DATA_CONNECTED;
    }

}
