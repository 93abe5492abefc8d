/*
 * Stand-in for the receiver half of the native library mirror_video_android (MirrorReceiver, its
 * VideoReceiverController and ResponsMirror), as Robolectric shadows over the crcp stand-in. A
 * sender's "play" asks the IDecoderFactory for a decoder (requestMirrorVideo, with the session as
 * the uri); the decoder it hands to ResponsMirror.notify takes the stream, and the sender is told
 * the size from its getResolution ("accept"); notify(null) refuses. The stream's chunks go to the
 * decoder's receiveData with the offset of their first byte in the stream; a teardown from the
 * sender ends it with the decoder's teardown and onTeardown; teardownFrom ends it from here.
 */
package com.evrebex.maxhub.crcp.video;

import com.evrebex.maxhub.crcp.ShadowCrcp;
import com.evrebex.maxhub.crcp.ShadowService;
import com.evrebex.maxhub.crcp.video.receiver.IDecoderController;
import com.evrebex.maxhub.crcp.video.receiver.IDecoderFactory;
import com.evrebex.maxhub.crcp.video.receiver.MirrorReceiver;
import com.evrebex.maxhub.crcp.video.receiver.RendererDescription;
import com.evrebex.maxhub.crcp.video.receiver.ResponsMirror;
import com.evrebex.maxhub.crcp.video.receiver.VideoReceiverController;
import com.evrebex.maxhub.crcp.video.receiver.VideoReceiverListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(MirrorReceiver.class)
public class ShadowMirrorReceiver extends ShadowService {
    private IDecoderFactory factory;
    private volatile VideoReceiverListener listener;
    private final Map<String, IDecoderController> streams = new ConcurrentHashMap<>();
    private final Map<String, Long> offsets = new ConcurrentHashMap<>();

    @Implementation
    protected long nativeCreateMirrorReceiver(IDecoderFactory decoderFactory) {
        factory = decoderFactory;
        return newHandle();
    }

    @Implementation
    protected String nativeGetServiceName() {
        return getName();
    }

    @Implementation
    protected void nativeSetListener(VideoReceiverListener receiverListener) {
        listener = receiverListener;
    }

    @Implementation
    protected VideoReceiverController nativeGetController() {
        VideoReceiverController controller = new VideoReceiverController();
        ReflectionHelpers.setField(controller, "instance", newHandle());
        ShadowVideoReceiverController shadow = Shadow.extract(controller);
        shadow.receiver = this;
        return controller;
    }

    @Override
    protected void onMessage(String session, String method, Object[] args) {
        IDecoderController decoder = streams.get(session);
        if ("play".equals(method)) {
            ResponsMirror answer = new ResponsMirror();
            ReflectionHelpers.setField(answer, "instance", newHandle());
            ShadowResponsMirror shadow = Shadow.extract(answer);
            shadow.receiver = this;
            shadow.session = session;
            factory.requestMirrorVideo(session, null, false, ShadowCrcp.VERSION, answer);
        } else if ("data".equals(method) && decoder != null) {
            byte[] chunk = (byte[]) args[0];
            long offset = offsets.merge(session, (long) chunk.length, Long::sum) - chunk.length;
            decoder.receiveData(ByteBuffer.wrap(chunk), offset);
        } else if ("teardown".equals(method) && streams.remove(session) != null) {
            decoder.teardown();
            if (listener != null) {
                listener.onTeardown(session);
            }
        }
    }

    private void answer(String session, IDecoderController decoder) {
        if (decoder == null) {
            send(session, "refuse", -1);
            return;
        }
        streams.put(session, decoder);
        offsets.put(session, 0L);
        RendererDescription size = decoder.getResolution();
        send(session, "accept", size.width, size.height);
        if (listener != null) {
            listener.onPlay(session);
        }
    }

    @Implements(ResponsMirror.class)
    public static class ShadowResponsMirror {
        private ShadowMirrorReceiver receiver;
        private String session;

        @Implementation
        protected void notify(IDecoderController decoder) {
            receiver.answer(session, decoder);
        }
    }

    @Implements(VideoReceiverController.class)
    public static class ShadowVideoReceiverController {
        private ShadowMirrorReceiver receiver;

        @Implementation
        protected void nativeTeardownFrom(String session) {
            if (receiver.streams.remove(session) != null) {
                receiver.send(session, "teardown");
            }
        }
    }
}
