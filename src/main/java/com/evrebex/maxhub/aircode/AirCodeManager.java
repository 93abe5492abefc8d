package com.evrebex.maxhub.aircode;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Description: Air code manager
 */
public class AirCodeManager {

    private static final String TAG = "AirCodeManager";

    static {
        // The native library loads once, when the class is first touched; every native method
        // below fails to link if it cannot be found.
        System.loadLibrary("air_code_lib");
    }

    /**
     * Generate pinCode
     *
     * @param ipString ip of the device
     *
     * @param port port of the connecting
     *
     * @return PIN code
     */
    public static String generatePinCode(String ipString, int port) {
        return nativeGeneratePinCode(ipString, port);
    }

    /**
     * Parse pinCode
     *
     * @param pinCode String PIN code
     *
     * @return the resolution of ip, port
     */
    public static AirParseResult parsePinCode(String pinCode) {
        // The native map must hold the keys "ip" and "port".
        HashMap<String, Object> result = nativeParsePinCode(pinCode);
        // A pin that does not parse gives no map, and no result.
        if (result == null) {
            return null;
        }
        String ip = (String) result.get("ip");
        // If "port" is missing or null, this unboxing throws NullPointerException; a value that is
        // not an Integer throws ClassCastException.
        int port = (Integer) result.get("port");
        return new AirParseResult(ip, port);
    }

    /**
     * Check if the PIN is correct
     *
     * @param pinCode String PIN code
     *
     * @return true if the PIN is correct
     */
    public static boolean checkPin(String pinCode) {
        return nativeCheckPin(pinCode);
    }

    /**
     * generate qrcode content according to the parameters, with an empty protocol version
     *
     * @param deviceIp   the device ip, AP's host ip, like 192.168.1.173
     *
     * @param hostIp  the local device ip, like 192.168.8.11
     *
     * @param port   server port, like 37118
     *
     * @param wifiSSID wifi ssid
     *
     * @param wifiPassword password of wifi
     *
     * @return the QRCode content, or empty string if any argument is invalid
     */
    public static String generateQrcodeContent(String deviceIp, String hostIp, int port,
                                        String wifiSSID, String wifiPassword) {
        // An empty protocol version is passed to the native side in place of a version string.
        return generateQrcodeContent("", deviceIp, hostIp, port, wifiSSID, wifiPassword);
    }

    /**
     * generate qrcode content according to the parameters
     *
     * @param protocolVersion  protocol version, may be empty
     *
     * @param deviceIp   the device ip, AP's host ip, like 192.168.1.173
     *
     * @param hostIp  the local device ip, like 192.168.1.110
     *
     * @param port   server port, like 37118
     *
     * @param wifiSSID wifi ssid
     *
     * @param wifiPassword password of wifi
     *
     * @return the QRCode content, or empty string if any argument is invalid
     */
    public static String generateQrcodeContent(String protocolVersion, String deviceIp,
                                              String hostIp, int port,
                                              String wifiSSID, String wifiPassword) {
        // The port must lie in 0..65535, so both 0 and 65535 are accepted. The protocol version is
        // not checked for null.
        if (null == deviceIp || null == hostIp || null == wifiSSID
                || null == wifiPassword || port < 0 || port > 65535) {
            return "";
        }
        return nativeGenerateQrcodeContent(protocolVersion, deviceIp, hostIp, port, wifiSSID, wifiPassword);
    }

    /**
     * generate qrcode content according to the parameters
     *
     * @param content see {@link QrcodeContent}
     *
     * @return the QRCode content, or empty string if content is null
     */
    public static String generateQrcodeContent(QrcodeContent content) {
        // Unlike the argument overload, this path does not check for null fields or the port
        // range, and it always sends an empty protocol version, so any version set on the content
        // is ignored.
        if (null == content)
        {
            return "";
        }
        String protocolVersion = "";
        String deviceIp = content.getApIp();
        String hostIp =  content.getLocalIp();
        int port = content.getPort();
        String wifiSSID = content.getSSID();
        String wifiPassword = content.getPassword();
        return nativeGenerateQrcodeContent(protocolVersion, deviceIp, hostIp, port, wifiSSID, wifiPassword);
    }

    /**
     * Parse qrcode content
     *
     * @param content qrcode content
     *
     * @return the parsed QrcodeContent, or null if content is empty
     */
    public static QrcodeContent parseQrcodeContent(String content) {
        // A null or empty string returns null without reaching the native parser.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return nativeParseQrcodeContent(content);
    }

    /**
     * Check if is legal qrcode content
     *
     * @param content qrcode content
     *
     * @return true if is legal
     */
    public static boolean isLegalQrcode(String content) {
        // A null or empty string is reported as not legal without calling into native code.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        return nativeIsProtocolExisted(content);
    }

    /**
     * Check protocol version if is the first version
     *
     * @param content qrcode content
     *
     * @return true if is first version
     */
    public static boolean isFirstVersion(String content) {
        // A null or empty string counts as not first version.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        return nativeIsFirstVersion(content);
    }

    /**
     * Check if input is second version
     *
     * @param content qrcode content
     *
     * @return true if is second version
     */
    public static boolean isSecondVersion(String content) {
        // A null or empty string counts as not second version.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        return nativeIsSecondVersion(content);
    }

    private static native String nativeGeneratePinCode(String ip, int port);
    /**
     * The raw HashMap is read by string key in parsePinCode.
     */
    private static native HashMap nativeParsePinCode(String pinCode);
    private static native boolean nativeCheckPin(String pinCode);
    private static native String nativeGenerateQrcodeContent(String version, String apIp, String ip, int port,
                                                          String wifiSSID, String wifiPassword);
    private static native QrcodeContent nativeParseQrcodeContent(String content);
    private static native boolean nativeIsProtocolExisted(String content);
    private static native boolean nativeIsFirstVersion(String content);

    private static native boolean nativeIsSecondVersion(String content);
}
