package com.evrebex.maxhub.mobile.protocol.newprotocol.mirror.sender;

import com.evrebex.maxhub.mobile.protocol.base.MirrorDataSender;

/**
 * Passes mirror data to the shared DataController; connect and stop do nothing here, so sending is
 * gated only by the controller's running flag.
 */
public class MirrorDataForwarder implements MirrorDataSender.MirrorDataListener {

	@Override
	public void stopTransfer() {

	}

	@Override
	public void sendData(byte[] data, int length, int type) {
		DataControllerManager.getInstance().getDataController().pushData(data, length, type);
	}

	@Override
	public void connectTransfer(String host, int port, MirrorDataSender.TransferListener listener) {

	}
}
