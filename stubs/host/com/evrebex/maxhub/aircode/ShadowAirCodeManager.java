/*
 * Stand-in for the native library air_code_lib behind AirCodeManager: a Robolectric shadow of its
 * natives, with one plain format of its own.
 *
 * QR content: "maxhubmobile:?v=VERSION&ap=AP_IP&ip=LOCAL_IP&port=PORT&ssid=SSID&pwd=PASSWORD", each
 * value URL-encoded. Version "1" is the first (old) protocol, "2" the second (new) one, and an empty
 * version is a display that names none (parsed as null, the old protocol). Content with the prefix
 * but another version is a protocol this app does not know: it exists, but does not parse.
 *
 * Pin code: 15 digits, the IPv4 address as a 32-bit number times 65536 plus the port.
 */
package com.evrebex.maxhub.aircode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@Implements(AirCodeManager.class)
public class ShadowAirCodeManager {
    private static final String PREFIX = "maxhubmobile:?";
    private static final String FIRST_VERSION = "1";
    private static final String SECOND_VERSION = "2";
    private static final long PIN_LIMIT = 1L << 48;

    @Implementation
    protected static String nativeGeneratePinCode(String ip, int port) {
        long address = ipToLong(ip);
        if (address < 0 || port < 0 || port > 65535) {
            return "";
        }
        return String.format("%015d", (address << 16) | port);
    }

    @Implementation
    protected static HashMap nativeParsePinCode(String pinCode) {
        if (!nativeCheckPin(pinCode)) {
            return null;
        }
        long value = Long.parseLong(pinCode);
        long address = value >>> 16;
        HashMap<String, Object> result = new HashMap<>();
        result.put("ip", (address >>> 24) + "." + ((address >>> 16) & 0xFF) + "."
                + ((address >>> 8) & 0xFF) + "." + (address & 0xFF));
        result.put("port", (int) (value & 0xFFFF));
        return result;
    }

    @Implementation
    protected static boolean nativeCheckPin(String pinCode) {
        return pinCode != null && pinCode.matches("\\d{15}") && Long.parseLong(pinCode) < PIN_LIMIT;
    }

    @Implementation
    protected static String nativeGenerateQrcodeContent(String version, String apIp, String ip, int port,
                                                         String wifiSSID, String wifiPassword) {
        return PREFIX + "v=" + encode(version) + "&ap=" + encode(apIp)
                + "&ip=" + encode(ip) + "&port=" + port + "&ssid=" + encode(wifiSSID)
                + "&pwd=" + encode(wifiPassword);
    }

    @Implementation
    protected static QrcodeContent nativeParseQrcodeContent(String content) {
        if (!nativeIsProtocolExisted(content)) {
            return null;
        }
        Map<String, String> fields = new HashMap<>();
        for (String pair : content.substring(PREFIX.length()).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(pair.substring(0, equals), decode(pair.substring(equals + 1)));
            }
        }
        String version = fields.get("v");
        String port = fields.get("port");
        if (version == null || !(version.isEmpty() || FIRST_VERSION.equals(version) || SECOND_VERSION.equals(version))
                || fields.get("ap") == null || fields.get("ip") == null || port == null || !port.matches("\\d{1,5}")
                || Integer.parseInt(port) > 65535) {
            return null;
        }
        QrcodeContent qrcodeContent = new QrcodeContent();
        qrcodeContent.setVersion(version.isEmpty() ? null : version);
        qrcodeContent.setApIp(fields.get("ap"));
        qrcodeContent.setLocalIp(fields.get("ip"));
        qrcodeContent.setPort(Integer.parseInt(port));
        qrcodeContent.setSSID(fields.get("ssid"));
        qrcodeContent.setPassword(fields.get("pwd"));
        return qrcodeContent;
    }

    @Implementation
    protected static boolean nativeIsProtocolExisted(String content) {
        return content.startsWith(PREFIX);
    }

    @Implementation
    protected static boolean nativeIsFirstVersion(String content) {
        return FIRST_VERSION.equals(content);
    }

    @Implementation
    protected static boolean nativeIsSecondVersion(String content) {
        return SECOND_VERSION.equals(content);
    }

    /**
     * The IPv4 address as an unsigned 32-bit number, or -1 when it is not one.
     */
    private static long ipToLong(String ip) {
        if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return -1;
        }
        long address = 0;
        for (String part : ip.split("\\.")) {
            int octet = Integer.parseInt(part);
            if (octet > 255) {
                return -1;
            }
            address = (address << 8) | octet;
        }
        return address;
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return null;
        }
    }
}
