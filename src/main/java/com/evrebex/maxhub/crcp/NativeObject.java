package com.evrebex.maxhub.crcp;

import android.util.Log;

/**
 * Each subclass owns one native instance, created in the constructor and freed by release or
 * finalize.
 */
public abstract class NativeObject {

    private long instance = 0;
    private long member = 0;

    protected NativeObject(Object... args) {
        // This virtual call runs before subclass field initialisers, so anything assigned here can
        // later be overwritten by a field initialiser.
        instance = createNativeInstance(args);
    }

    /**
     * Create the native instance before this object can be used.
     * The arguments are provided by the inherit constructor.
     *
     * @param args the arguments
     *
     * @return the pointer to the native instance
     */
    protected abstract long createNativeInstance(Object... args);

    public final void release() {
        // The zero check makes release idempotent; a second call does nothing.
        if (instance != 0) {
            releaseNativeInstance();
            instance = 0;
        }
    }

    /**
     * Release the native instance before this object can be recycled.
     */
    protected abstract void releaseNativeInstance();

    @Override
    protected void finalize() throws Throwable {
        Log.i(TAG, "finalize: delete a native object");
        super.finalize();
        // Release runs after super.finalize(), so it is skipped if that call throws.
        release();
    }

    private static final String TAG = "NativeObject";
}
