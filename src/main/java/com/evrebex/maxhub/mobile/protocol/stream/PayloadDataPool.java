/*
 * Hands out and takes back PayloadData objects for MirrorDataSender and PayloadEncoder, so frame
 * buffers can be reused.
 */
package com.evrebex.maxhub.mobile.protocol.stream;

import android.util.Log;

import androidx.core.util.Pools;

/**
 * 影像或者图片数据对象池
 */
public class PayloadDataPool {

    private static Pools.SynchronizedPool<PayloadData> pool = new Pools.SynchronizedPool<>(10);

    /**
     * 获取影像或图片对象
     */
    public static PayloadData obtain() {
        PayloadData payloadData = pool.acquire();
        // When nothing comes back, a new PayloadData is handed to the pool and the lookup is
        // repeated. The result can still be null, which sendData checks.
        if (payloadData == null) {
            pool.release(new PayloadData());
            payloadData = pool.acquire();
        }
        return payloadData;
    }

    /**
     * 对象入池
     */
    public static void recycle(PayloadData data) {
        try {
            // Any exception here is logged and swallowed, so a failed recycle only loses that
            // object.
            pool.release(data);
        } catch (Exception e) {
            Log.e("PayloadDataPool", "recycle:" + e.toString());
        }
    }
}
