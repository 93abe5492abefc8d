/*
 * Checks the running device's brand and manufacturer against fixed values.
 */
package com.evrebex.maxhub.mobile.common.util;

/**
 * 与设备有关的工具类
 *
 */

public class DeviceUtils {

    private static final String[] blockedBrands = {
            "",

            "",

            "",
    };

    /**
     * 判断该设备是否在模块屏蔽列表上
     */
    public static boolean isBlockedDevice() {
        for (String brand : blockedBrands) {
            // Both values are upper-cased, so list entries must be uppercase to match. A hit on
            // either field returns true at once.
            if (android.os.Build.BRAND.toUpperCase().contains(brand) || android.os.Build.MANUFACTURER.toUpperCase().contains(brand)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断该设备的品牌是否为特定品牌
     */
    public static boolean isSpecialBrand(){
        // An exact match on the upper-cased brand, unlike the substring test above.
        if(android.os.Build.BRAND.toUpperCase().equals("")){
            return true;
        }
        return false;
    }
}
