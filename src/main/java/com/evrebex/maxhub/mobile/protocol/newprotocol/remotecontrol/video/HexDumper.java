/*
 * Formats at most maxSize leading bytes as unpadded lowercase hex inside brackets, so bytes 0x0A
 * and 0xFF give "[a, ff]"; a null buffer throws.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.remotecontrol.video;

public class HexDumper {

  public static String hexDump(byte[] buffer, final int maxSize) {
    final int len;
    if (buffer.length <= maxSize) {
      len = buffer.length;
    } else {
      len = maxSize;
    }
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("[");
    for (int i = 0; i < len; i++) {
      if (i != 0) {
        stringBuilder.append(", ");
      }
      stringBuilder.append(Integer.toHexString(buffer[i] & 0xFF));
    }
    stringBuilder.append("]");
    return stringBuilder.toString();
  }
}
