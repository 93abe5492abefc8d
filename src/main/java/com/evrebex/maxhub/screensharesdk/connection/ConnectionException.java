/*
 * Checked exception that SessionManager throws when a connect or safe-mode wait fails or times
 * out, carrying the cause as an ErrorInfo.
 */
package com.evrebex.maxhub.screensharesdk.connection;

import com.evrebex.maxhub.screensharesdk.common.exception.ErrorInfo;

public class ConnectionException extends Exception {
    private ErrorInfo errorInfo;

    public ConnectionException(ErrorInfo info) {
        this.errorInfo = info;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
