/*
 * Holds one message of the serialized event channel: a version, type, id and JSON body string.
 * EventManager converts it to and from JSON with Gson. With Gson's default naming the wire keys
 * are the field names as written, so renaming a field changes the message format. The static
 * receiver version is shared by all instances and is not serialized, because Gson skips static
 * fields.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.event;

import com.bellevan.library.clog.Logger;

/**
 * 序列化通道消息的model
 */
public class Event {
    // 消息的version
    private int mVersion;
    // 消息的类型
    private int mType;
    // 消息的id
    private int mId;
    // 消息的具体信息，是json的字符串
    private String mBody;

    // 用于记录当前正在使用的version
    private static int mCurrentReceiverEventVersion;

    public Event(int version, int type, int id, String body) {
        this.mVersion = version;
        this.mType = type;
        this.mId = id;
        this.mBody = body;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        this.mVersion = version;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        this.mBody = body;
    }


    public static int getCurrentReceiverEventVersion() {
        return mCurrentReceiverEventVersion;
    }

    public static void setCurrentReceiverEventVersion(int currentReceiverEventVersion) {
        Logger.info("setCurrentReceiverEventVersion", currentReceiverEventVersion + "");
        // Each incoming event overwrites this, so it always holds the version of the most recently
        // received message.
        Event.mCurrentReceiverEventVersion = currentReceiverEventVersion;
    }

    @Override
    public String toString() {
        // Used for logging; the whole body is printed.
        return "version:" + mVersion + "，type:" + mType + "，id:" + mId + "，body:" + mBody;
    }
}
