/*
 * Builds transport Requests for commands: every request gets type 1, the given mode and status,
 * and either a serialized protobuf body with its byte length or an empty payload.
 */
package com.evrebex.maxhub.mobile.protocol.command;

import com.evrebex.maxhub.mobile.protocol.transport.Request;
import com.google.protobuf.GeneratedMessage;

public class PacketFactory {

    public static Request buildCommand(byte type, byte status, GeneratedMessage body) {
        // A null body yields an empty command rather than a failure.
        if (body == null) {
            return buildEmptyCommand(type, status);
        }

        Request request = createCommand(type);
        request.setStatus(status);
        byte[] payload = body.toByteArray();
        // The length is the serialized byte count; a body that serializes to 2 bytes sets length
        // 2.
        request.setLength(payload.length);
        request.setPayload(payload);
        return request;
    }

    public static Request buildEmptyCommand(byte mode, byte status) {
        Request request = createCommand(mode);
        request.setStatus(status);
        request.setPayload(new byte[0]);
        return request;
    }

    private static Request createCommand(byte mode) {
        Request request = new Request();
        request.setType((byte) 1);
        request.setMode(mode);
        return request;
    }
}
