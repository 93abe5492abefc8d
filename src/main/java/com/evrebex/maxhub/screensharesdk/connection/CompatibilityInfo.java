/*
 * Holds the compatibility code the peer reported; only the value 1 counts as compatible, and the
 * default is 0.
 */
package com.evrebex.maxhub.screensharesdk.connection;

public class CompatibilityInfo {
    private  int value ;

    public CompatibilityInfo() {
        this.value = 0;
    }

    public CompatibilityInfo(int value) {
        this.value = value;
    }
    public boolean isCompatible(){
        return value==1;
    }
}
