/*
 * Keeps a Java list of added services next to a native service registry, loading crcp-android
 * before first use.
 */
package com.evrebex.maxhub.crcp;

import java.util.LinkedList;

public class ServiceManager extends NativeObject {
	private LinkedList<Service> mServices;

	public ServiceManager() {
		super();
	}

	public void addService(Service service) {
		mServices.add(service);
		addServiceToNative(service);
	}

	public native String[] getAllServices();

	@Override
	protected long createNativeInstance(Object... args) {
		// The list is built here because NativeObject's constructor calls this method, which runs
		// before this class's field initializers.
		mServices = new LinkedList<>();
		return createNativeInstance();
	}

	@Override
	protected native void releaseNativeInstance();

	private native long createNativeInstance();

	private native void addServiceToNative(Service service);

	static {
		System.loadLibrary("crcp-android");
	}
}
