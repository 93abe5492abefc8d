/*
 * Stand-in for the sender half of the native library mirror_video_android (MirrorSender, its
 * VideoSenderController and DataSender), as Robolectric shadows over the crcp stand-in. A
 * controller's play asks the display's MirrorReceiver ("play"); when the display's decoder takes
 * the stream ("accept", with the size it shows), the sender asks its IDataSource for a data
 * controller ("h264"), hands it a bound DataSender, sets the maximum output size, starts it and
 * tells onPlay. DataSender.sendData carries the first `length` bytes to the display ("data").
 * teardown ends the stream on both ends; a teardown from the display ends it here with onTeardown,
 * a refusal calls onError.
 */
package com.evrebex.maxhub.crcp.video;

import com.evrebex.maxhub.crcp.ShadowService;
import com.evrebex.maxhub.crcp.video.sender.DataSender;
import com.evrebex.maxhub.crcp.video.sender.IDataController;
import com.evrebex.maxhub.crcp.video.sender.IDataSource;
import com.evrebex.maxhub.crcp.video.sender.MirrorSender;
import com.evrebex.maxhub.crcp.video.sender.VideoSenderController;
import com.evrebex.maxhub.crcp.video.sender.VideoSenderListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(MirrorSender.class)
public class ShadowMirrorSender extends ShadowService {
    private IDataSource source;
    private volatile VideoSenderListener listener;
    private final Map<String, IDataController> streams = new ConcurrentHashMap<>();

    @Implementation
    protected long nativeCreateMirrorSender(IDataSource dataSource) {
        source = dataSource;
        return newHandle();
    }

    @Implementation
    protected String nativeGetServiceName() {
        return getName();
    }

    @Implementation
    protected void nativeSetListener(VideoSenderListener senderListener) {
        listener = senderListener;
    }

    @Implementation
    protected VideoSenderController nativeGetController(String session) {
        VideoSenderController controller = new VideoSenderController();
        ReflectionHelpers.setField(controller, "instance", newHandle());
        ShadowVideoSenderController shadow = Shadow.extract(controller);
        shadow.sender = this;
        shadow.session = session;
        return controller;
    }

    @Override
    protected void onMessage(String session, String method, Object[] args) {
        VideoSenderListener senderListener = listener;
        if ("accept".equals(method)) {
            IDataController controller = source.createDataController("h264");
            DataSender dataSender = new DataSender();
            ReflectionHelpers.setField(dataSender, "instance", newHandle());
            ShadowDataSender shadow = Shadow.extract(dataSender);
            shadow.sender = this;
            shadow.session = session;
            controller.setSender(dataSender);
            controller.setMaxOutputSize((Integer) args[0], (Integer) args[1]);
            streams.put(session, controller);
            controller.start();
            if (senderListener != null) {
                senderListener.onPlay(session);
            }
        } else if ("refuse".equals(method) && senderListener != null) {
            senderListener.onError(session, (Integer) args[0]);
        } else if ("teardown".equals(method) && end(session) && senderListener != null) {
            senderListener.onTeardown(session);
        }
    }

    private boolean end(String session) {
        IDataController controller = streams.remove(session);
        if (controller != null) {
            controller.teardown();
        }
        return controller != null;
    }

    @Implements(VideoSenderController.class)
    public static class ShadowVideoSenderController {
        private ShadowMirrorSender sender;
        private String session;

        @Implementation
        protected boolean nativePlay(int layout) {
            return sender.send(session, "play", layout);
        }

        @Implementation
        protected boolean nativeTeardown() {
            sender.end(session);
            return sender.send(session, "teardown");
        }
    }

    @Implements(DataSender.class)
    public static class ShadowDataSender {
        private ShadowMirrorSender sender;
        private String session;

        @Implementation
        protected boolean sendData(byte[] data, int length, int type, long timestamp) {
            return sender.send(session, "data", Arrays.copyOf(data, length), type, timestamp);
        }
    }
}
