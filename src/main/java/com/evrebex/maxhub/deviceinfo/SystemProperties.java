/*
 * Reads and writes Android system properties by looking up the hidden android.os.SystemProperties
 * class through reflection on every call. Each method catches any exception, prints its stack
 * trace and falls back. The get variants then return the supplied default, or an empty string for
 * the one-argument get, and set does nothing.
 */
package com.evrebex.maxhub.deviceinfo;

import java.lang.reflect.Method;

/**
* 系统属性工具类
*/
public class SystemProperties {

    /**
     * get属性方法
     * @param key 属性key
     * @param defaultValue 默认值
     * @return 属性
     */
    public static String get(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // Off Android, or if the class cannot be found, this throws and the catch returns
            // defaultValue.
            Class<?> TheClass = Class.forName("android.os.SystemProperties");
            // The class and method are looked up again on every call; nothing is cached.
            Method get = TheClass.getMethod("get", String.class, String.class);
            // A missing key, or a failed reflection, yields defaultValue.
            value = (String) get.invoke(TheClass, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;

    }

    /**
     * get属性方法
     * @param key 属性key
     * @return 属性
     */
    public static String get(String key) {
        // Starts as an empty string, so a failed lookup returns an empty string rather than null.
        String value = "";
        try {
            Class<?> TheClass = Class.forName("android.os.SystemProperties");
            Method get = TheClass.getMethod("get", String.class);
            value = (String) get.invoke(TheClass, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * set属性方法
     * @param key 属性key
     * @param value 属性值
     */
    public static void set(String key, String value) {
        try {
            Class<?> TheClass = Class.forName("android.os.SystemProperties");
            Method set = TheClass.getMethod("set", String.class, String.class);
            // invoke gets the Class object as its receiver, which reflection ignores for a static
            // method. Any failure is only printed, so the caller cannot tell that the write did
            // not happen.
            set.invoke(TheClass, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get属性方法
     * @param key 属性key
     * @param defaultValue 默认值
     * @return 属性
     */
    public static int getInt(String key, int defaultValue) {
        int value = defaultValue;
        try {
            Class<?> TheClass = Class.forName("android.os.SystemProperties");
            Method getInt = TheClass.getMethod("getInt", String.class, int.class);
            // defaultValue is boxed for invoke, and the cast unboxes the returned Integer.
            value = (int) getInt.invoke(TheClass, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * get属性方法
     * @param key 属性key
     * @param defaultValue 默认值
     * @return 属性
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            Class<?> TheClass = Class.forName("android.os.SystemProperties");
            Method getBoolean =
                    TheClass.getMethod("getBoolean", String.class, boolean.class);
            // The boxed Boolean result is unboxed by the cast; on failure the supplied default
            // stays.
            value = (boolean) getBoolean.invoke(TheClass, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
