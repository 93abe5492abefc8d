/*
 * Implements the photo monitor with no behaviour: init ignores its listener, and stop does
 * nothing.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.photo;

import com.evrebex.maxhub.mobile.protocol.base.PhotoMonitor;

public class EmptyPhotoMonitorService implements PhotoMonitor.Service {
	@Override
	public void init(PhotoMonitor.Listener listener) {

	}

	@Override
	public void sendPhotoBrowseStop() {

	}
}
