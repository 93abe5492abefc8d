package com.evrebex.maxhub.mobile.protocol.newprotocol.c.a;

import com.evrebex.maxhub.mobile.protocol.base.MirrorDataSender;

/**
 * Passes mirror data to the shared DataController; start and stop do nothing here, so sending is
 * gated only by the controller's running flag.
 */
public class MirrorDataForwarder implements MirrorDataSender.MirrorDataListener {

	@Override
	public void stop() {

	}

	@Override
	public void forwardData(byte[] data, int offset, int length) {
		DataControllerManager.getInstance().getDataController().pushData(data, offset, length);
	}

	@Override
	public void start(String name, int role, MirrorDataSender.Sender mSender) {

	}
}
