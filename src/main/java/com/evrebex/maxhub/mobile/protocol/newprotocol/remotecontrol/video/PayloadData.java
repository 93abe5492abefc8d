/*
 * Holds one payload's bytes, length and timestamp. After setLength, the length can differ from the
 * array size, and copyFrom relies on it.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.remotecontrol.video;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class PayloadData {
        private int mLength;
        private long mTimeStamp;
        private byte[] mData;

        public PayloadData(int length) {
            mData = new byte[length];
            mLength = length;
        }

        //获取帧数据长度
        public int getLength() {
            return mLength;
        }

        //设置帧数据长度
        public void setLength(int length) {
            mLength = length;
        }

        public long getTimestamp() {
            return mTimeStamp;
        }

        public void setTimestamp(long timestamp) {
            mTimeStamp = timestamp;
        }

        public byte[] getData() {
            return mData;
        }

        /**
         * Reads exactly mLength bytes from the start of the buffer, because rewind resets the
         * position. mLength must not exceed the array size or the bytes before the buffer's limit,
         * or get throws. A null buffer leaves the data unchanged.
         */
        public void copyFrom(ByteBuffer buffer) {
          if (buffer==null)
            return;

          if (mData == null) {
            mData = new byte[mLength];
          }
          buffer.rewind();
          buffer.get(mData, 0, mLength);
        }

        /**
         * Shows the first 8 bytes; copyOf pads a shorter array with zeros.
         */
        @Override
        public String toString() {
            return "PayLoadData{" +
                    "mLength=" + mLength +
                    ", mTimeStamp=" + mTimeStamp +
                    ", mData=" + Arrays.toString(Arrays.copyOf(mData, 8))  +
                    '}';
        }
    }
