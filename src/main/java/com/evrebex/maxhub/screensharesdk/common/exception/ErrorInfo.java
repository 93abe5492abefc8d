/*
 * Lists screen-share failure kinds, each with a fixed numeric id (0, 101–104, 201–205, 301–306).
 * getDescription maps each kind to a localized message from the app's string resources. A caller
 * may attach a separate error code to a constant; getErrorCode reports that code when one is set
 * and otherwise falls back to the id.
 */
package com.evrebex.maxhub.screensharesdk.common.exception;

import android.content.Context;

import com.evrebex.maxhub.mobile.business.R;

public enum ErrorInfo {
    ERROR_UNKNOWN(0),
    ERROR_PARSE_QRCODE(101),
    ERROR_ILLEGAL_QRCODE(102),
    ERROR_UNSUPPORT_PROTOCOL(103),
    ERROR_PARSE_PIN_CODE(104),

    ERROR_WIFI_CONFIG_CHANGED(201),
    ERROR_WIFI_NOT_SUPPORT_5G(202),
    ERROR_WIFI_NOT_ENABLEED(203),
    ERROR_WIFI_ENABLE_FAIL(204),
    ERROR_WIFI_CONNECT_FAIL(205),
    ERROR_CONNECT_TIMEOUT(301),
    ERROR_REQUEST_MIRROR_REJECTED(302),
    ERROR_PROTOCOL_BUFFER_EXCEPTION(303),
    ERROR_SAFEMODE_RESPONSE_TIMEOUT(304),
    ERROR_LAN_IP_IS_NULL(305),
    ERROR_CONNECT_FAIL(306),
    ;

    /** 无效的错误码 **/
    public static final int DEFAULT_ERROR_CODE = -97531;

    private int mID;

    /**
     * Each enum constant is one shared instance, so a code set here is seen by every user of that
     * constant until it is set again. It starts at the sentinel, so getErrorCode returns the id
     * until a real code is attached.
     */
    private int mErrorCode = DEFAULT_ERROR_CODE;

    /**
     * Any input other than ERROR_CONNECT_FAIL, null included, becomes ERROR_CONNECT_TIMEOUT; for
     * example, ERROR_WIFI_CONNECT_FAIL in gives ERROR_CONNECT_TIMEOUT out.
     */
    public static ErrorInfo genConnectFailError(ErrorInfo error) {
        if (error == null || error != ERROR_CONNECT_FAIL) {
            error = ERROR_CONNECT_TIMEOUT;
        }
        return error;
    }

    ErrorInfo(int id) {
        mID = id;
    }

    /**
     * ERROR_CONNECT_TIMEOUT and ERROR_CONNECT_FAIL share one message. ERROR_UNKNOWN,
     * ERROR_WIFI_CONNECT_FAIL and any constant without its own case get the unknown-reason string.
     */
    public String getDescription(Context ctx) {
        switch (this) {
            case ERROR_PARSE_QRCODE:
                return ctx.getResources().getString(R.string.error_parse_qrcode);
            case ERROR_ILLEGAL_QRCODE:
                return ctx.getResources().getString(R.string.error_illegal_qrcode);
            case ERROR_UNSUPPORT_PROTOCOL:
                return ctx.getResources().getString(R.string.error_unsupport_qrcode);
            case ERROR_PARSE_PIN_CODE:
                return ctx.getResources().getString(R.string.error_parse_pin_code);
            case ERROR_REQUEST_MIRROR_REJECTED:
                return ctx.getResources().getString(R.string.error_server_reject);
            case ERROR_PROTOCOL_BUFFER_EXCEPTION:
                return ctx.getResources().getString(R.string.error_parse_data);
            case ERROR_WIFI_ENABLE_FAIL:
                return ctx.getResources().getString(R.string.error_wifi_enable_failed);
            case ERROR_WIFI_CONFIG_CHANGED:
                return ctx.getResources().getString(R.string.error_wifi_configuration_changed);
            case ERROR_WIFI_NOT_SUPPORT_5G:
                return ctx.getResources().getString(R.string.error_wifi_not_support_5G);
            case ERROR_WIFI_NOT_ENABLEED:
                return ctx.getResources().getString(R.string.error_wifi_not_enabled);
            case ERROR_CONNECT_TIMEOUT:
            case ERROR_CONNECT_FAIL:
                return ctx.getResources().getString(R.string.error_connect_to_server_timeout);
            case ERROR_SAFEMODE_RESPONSE_TIMEOUT:
                return ctx.getResources().getString(R.string.error_safemode_response_timeout);
            case ERROR_LAN_IP_IS_NULL:
                return ctx.getResources().getString(R.string.error_lan_ip_is_null);
            default:
                return ctx.getResources().getString(R.string.error_unknown_reason);
        }
    }

    public int getId() {
        return mID;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    private boolean isDefaultCode() {
        return mErrorCode == DEFAULT_ERROR_CODE;
    }

    /**
     * With no code set, ERROR_CONNECT_TIMEOUT returns its id 301. After setErrorCode(-5) it
     * returns -5, and setting -97531 again restores the id.
     */
    public int getErrorCode() {
        if (!isDefaultCode()) {
            return mErrorCode;
        } else {
            return getId();
        }
    }
}
