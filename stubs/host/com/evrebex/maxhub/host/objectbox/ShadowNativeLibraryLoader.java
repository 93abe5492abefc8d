/*
 * Stand-in for the loading of ObjectBox's native library (objectbox-jni): a Robolectric shadow of
 * io.objectbox.internal.NativeLibraryLoader. Its static initializer, which unpacks and loads the
 * library, does nothing here: the natives that the app's DB code reaches are the shadows beside it
 * (ShadowBoxStore, ShadowTransaction, ShadowCursor, ShadowQueryBuilder, ShadowQuery), on Arm and x86 alike.
 */
package com.evrebex.maxhub.host.objectbox;

import io.objectbox.internal.NativeLibraryLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeLibraryLoader.class)
public class ShadowNativeLibraryLoader {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
