/*
 * Base for services added to ServiceManager; constructor arguments pass unchanged to NativeObject.
 */
package com.evrebex.maxhub.crcp;

abstract public class Service extends NativeObject {
    public Service(Object... args) {
        super(args);
    }
}
