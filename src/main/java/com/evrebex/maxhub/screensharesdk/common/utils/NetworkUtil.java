/*
 * Static helpers that read Wi-Fi and connectivity state through Android system services and keep a
 * small record of the last Wi-Fi name. The IP helpers turn WifiManager's packed address into
 * dotted text and compare its first three octets with an access point address. The two-argument
 * access point check also requires the current SSID to match; getWifiName finds the SSID first
 * through WifiInfo and then through the active network's extra info. saveNetworkInfo and
 * clearNetworkInfo write an SSID and a timestamp to a private preferences file, and
 * isNetworkChange reads them back to decide whether the Wi-Fi name changed within the last ten
 * minutes.
 */
package com.evrebex.maxhub.screensharesdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bellevan.library.clog.Logger;
import com.evrebex.maxhub.screensharesdk.ScreenShare;

public class NetworkUtil {

    private static final String TAG = "NetworkUtil";

    /**
     * Calls getSystemService on the context held by the ScreenShare instance, so that context must
     * be set before this is used. The result is the packed Wi-Fi address, which is 0 when there is
     * none.
     */
    public static int getLocalIp() {
        WifiManager wifiManager = (WifiManager) ScreenShare.getInstance().getContext()
                .getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        if (ipAddress == 0) {
            return 0;
        } else {
            return ipAddress;
        }
    }

    /**
     * The first octet is in the low byte. For example, 0x0101A8C0 gives 192.168.1.1. Masking each
     * shift with 0xFF keeps sign extension from corrupting octets of 128 or more.
     */
    public static String intIpToString(int ipAddress) {
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }

    public static String getWifiIpString() {
        int ipAddress = getLocalIp();
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }

    public static boolean isConnectAp(String apIp){
        String myIp = getWifiIpString();

        String myPre = myIp.substring(0, myIp.lastIndexOf('.'));
        String apPre = apIp.substring(0, apIp.lastIndexOf('.'));

        if (myPre.equals(apPre)) {
            return true;
        }

        return false;
    }

    /**
     * wifi开关是否打开
     * @param context
     * @return
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        return wifiManager.isWifiEnabled();
    }

    /**
     * 判断wifi 是否是 ap 热点 ss 名称
     *
     * @param apIp
     * @param targetSSID
     * @return
     */
    public static boolean isConnectAp(String apIp, String targetSSID) {
        try {
            String myIp = getWifiIpString();

            String myPre = myIp.substring(0, myIp.lastIndexOf('.'));
            String apPre = apIp.substring(0, apIp.lastIndexOf('.'));
            String wifiName = getWifiName(ScreenShare.getInstance().getContext().getApplicationContext());

            if ((myPre.equals(apPre)) && (wifiName.equals(targetSSID))) {
                return true;
            } else {
                return false;
            }
        }catch (StringIndexOutOfBoundsException e){
            e.printStackTrace();
            Logger.e("ap获取有问题 apIp:" + apIp + "targetSSID: " + targetSSID);
            return false;
        }

    }

    /**
     * 获取wifi名称
     * @param context
     * @return
     */
    public static String getWifiName(Context context) {
        String name = "";
        if (SystemUtil.isOpenLocationPermission(context)) {
            name = getWifiNameWithLocation(context);
        }
        if (TextUtils.isEmpty(name)) {
            name = getWifiNameNoLocation(context);
        }
        Logger.d(TAG,"getWifiName  "+name);
        return name;
    }

    private static String getWifiNameWithLocation(Context context) {
        String ssid = "";
        WifiManager wifiManager = getWifiManager(context);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        ssid = wifiInfo.getSSID();
        // 去掉SSID两端的引号；未连接或无定位时系统返回的占位名不算名称
        if (!TextUtils.isEmpty(ssid) && !WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return ssid.substring(1, ssid.length() - 1);
        }

        return "";
    }

    /**
     * Gives "" when there is no active network, when it is unavailable, when it has no extra info,
     * or when any exception is thrown. Otherwise it drops the first and last characters, as the
     * WifiInfo route does.
     */
    private static String getWifiNameNoLocation(Context context) {
        String name = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            try {
                if (activeNetwork.isAvailable()) {
                    name = activeNetwork.getExtraInfo();
                    if (!TextUtils.isEmpty(name)) {
                        return name.substring(1, name.length() - 1);
                    }
                }
            } catch (Exception e) {
            }
        }

        return "";
    }

    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 判断网络是否连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            return activeNetwork.isAvailable();
        }
        return false;
    }

    /**
     * 获取网络类型
     *
     * @param context
     * @return 1-WiFi 2-2g 3-3g 4-4g
     */
    public static int getNetworkType(Context context) {
        int netType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                int nSubType = networkInfo.getSubtype();
                if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                        || nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                        || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                        || nSubType == TelephonyManager.NETWORK_TYPE_IDEN) {
                    netType = 2;
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                        || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || nSubType == TelephonyManager.NETWORK_TYPE_HSUPA
                        || nSubType == TelephonyManager.NETWORK_TYPE_HSPA
                        || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_B
                        || nSubType == TelephonyManager.NETWORK_TYPE_EHRPD
                        || nSubType == TelephonyManager.NETWORK_TYPE_HSPAP) {
                    netType = 3;
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_LTE) {
                    netType = 4;
                } else {
                    netType = -1;
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            }
        }
        return netType;
    }

    /**
     * A null context, a missing ConnectivityManager or no active network all give false. The
     * service comes from the application context.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable() && info.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存网络SSID的标志名
     */
    private static final String SAVE_NETWORK_SSID = "save_network_ssid";
    /**
     * 记录网络SSID时间的标志名
     */
    private static final String SAVE_NETWORK_TIME = "save_network_time";
    /**
     * 默认的网络SSID
     */
    private static final String SAVE_NETWORK_DEFAULT = "default_maxhub";

    /**
     * 保存在SharedPreferences中的文件名
     */
    private static final String FILE_NAME = "maxhub";
    /**
     * 10 * 60 * 1000 = 600000 ms, which is ten minutes.
     */
    private static final long SAVE_NETWORK_INTERVAL =  10 * 60 * 1000;

    /**
     * 网络是否发生切换
     * @return
     */
    public static boolean isNetworkChange(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String lastSSID = sharedPreferences.getString(SAVE_NETWORK_SSID, "");
        long lastSSIDTime = sharedPreferences.getLong(SAVE_NETWORK_TIME, 0);
        String thisSSID = getWifiName(context);
        long thisSSIDTime = System.currentTimeMillis();

        // 无上次WiFi SSID
        if (lastSSID.equals("") || lastSSID.equals(SAVE_NETWORK_DEFAULT)) {
            return false;
        } else {
            // 不在切换的合理的时间范围内
            if (thisSSIDTime - lastSSIDTime > SAVE_NETWORK_INTERVAL) {
                return false;
            }

            // 没切换
            if (lastSSID.equals(thisSSID)){
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 将网络SSID保存至SharedPreferences文件SAVE_NETWORK_SSID中
     * @param context
     * @param ssid SSID
     */
    public static void saveNetworkInfo(Context context, String ssid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SAVE_NETWORK_SSID, ssid);
        editor.putLong(SAVE_NETWORK_TIME, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * 清除
     * @param context
     */
    public static void clearNetworkInfo(Context context) {
        saveNetworkInfo(context, SAVE_NETWORK_DEFAULT);
    }
}
