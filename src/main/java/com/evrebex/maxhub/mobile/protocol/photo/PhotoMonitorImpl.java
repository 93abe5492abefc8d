/*
 * Watches command 9 traffic only for progress notices. Its frame listener, registered with the
 * shared command service at construction, calls onPhotoProgress on the listener given to init
 * whenever sub-command 103 arrives. It can also send the bare command 9 sub-command 2 packet to
 * end photo browsing.
 */
package com.evrebex.maxhub.mobile.protocol.photo;

import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.base.CommandContract;
import com.evrebex.maxhub.mobile.protocol.base.PhotoMonitor;
import com.evrebex.maxhub.mobile.protocol.command.PacketFactory;
import com.evrebex.maxhub.mobile.protocol.transport.FrameListener;
import com.evrebex.maxhub.mobile.protocol.transport.Packet;
import com.evrebex.maxhub.mobile.protocol.transport.Request;

public class PhotoMonitorImpl implements PhotoMonitor.Service {
    private PhotoMonitor.Listener listener;
    private CommandContract.CommandListener commandService;

    /**
     * 命令回调
     */
    private FrameListener commandListener = new FrameListener() {
        @Override
        public void onPacket(Packet packet) {
            if (packet.getCommand() != 9) {
                return;
            }
            dispatchCommand(packet);
        }

        /**
         * 处理收到的指令
         */
        private void dispatchCommand(Packet packet) {
            // Only 103 matters here; the 101, 102 and 104 replies are handled by PhotoController.
            switch (packet.getSubCommand()) {
                case 103:
                    listener.onPhotoProgress();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDisconnect() {

        }
    };

    public PhotoMonitorImpl() {
        commandService = ClientManager.getInstance().getCommandService();
        commandService.addFrameListener(commandListener);
    }

    /**
     * 设置监听回调
     */
    @Override
    public void init(PhotoMonitor.Listener listener){
        // init must run before any 103 packet arrives, since dispatchCommand calls the listener
        // without a null check.
        this.listener = listener;
    }

    /**
     * 发送关闭照片进度回调命令
     */
    @Override
    public void sendPhotoBrowseStop() {
        Request request = PacketFactory.buildEmptyCommand((byte) 9, (byte) 2);
        commandService.sendCommand(request);
    }
}
