/*
 * How a connection's details were obtained; ConnectionInfo defaults to QR_CODE.
 */
package com.evrebex.maxhub.screensharesdk.connection;

public enum ConnectType {
    QR_CODE,NSD,DB_RECORD
}
