/*
 * Checked exception carrying an ErrorInfo, thrown by SyncWifiTask when joining the target Wi-Fi
 * fails.
 */
package com.evrebex.maxhub.screensharesdk.connection;

import com.evrebex.maxhub.screensharesdk.common.exception.ErrorInfo;

public class ConnectFailException extends Exception {
    private ErrorInfo errorInfo;

    public ConnectFailException(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;

    }
}
