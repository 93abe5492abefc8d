/*
 * Defines a protobuf message with two int32 values, playTime and isInitiative, and a videoId
 * string, together with its builder and the descriptor used for reflective access. Bytes come in
 * through PARSER or parseFrom, which run the streaming constructor, and go out through writeTo,
 * whose size is cached by getSerializedSize. A bitField bit for each field (0x1, 0x2, 0x4) records
 * whether that field is present. The parser, the setters, buildPartial and both writers read or
 * set these bits, so only present fields are serialized. The outer static block must build the
 * file descriptor before the accessor table or getDescriptorForType is used.
 */
package com.evrebex.maxhub.mobile.protocol.connectresponse;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.ObjectStreamException;

public final class VideoPlayTimeInfo {
  /**
   * Empty marker interface: both the message and its builder implement it, but it adds no
   * accessors beyond MessageOrBuilder.
   */
  public interface PlayTimeBodyOrBuilder
      extends MessageOrBuilder {
  }
  public static final class PlayTimeResponse extends
      GeneratedMessage
      implements PlayTimeBodyOrBuilder {

    /**
     * Shared empty instance, built with the noInit constructor, so it has no presence bits and no
     * unknown fields; mergePlayTimeBody compares against it by identity to skip work.
     */
    private static final PlayTimeResponse defaultInstance;

    static {
      defaultInstance = new PlayTimeResponse(true);
      defaultInstance.initFields();
    }
    private final UnknownFieldSet unknownFields;

    private static final long serialVersionUID = 0L;

    @Override
    protected Message.Builder newBuilderForType(
        BuilderParent parent) {
      return newBuilder(parent);
    }

    /**
     * Used by buildPartial, which fills the field values and presence bits right after this
     * constructor returns.
     */
    private PlayTimeResponse(
        GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for the default instance; field values are set afterwards by the static block's
     * initFields call.
     */
    private PlayTimeResponse(boolean noInit) {
      this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static PlayTimeResponse getDefaultInstance() {
      return defaultInstance;
    }

    public PlayTimeResponse getDefaultInstanceForType() {
      return defaultInstance;
    }

    public final UnknownFieldSet
    getUnknownFields() {
      return this.unknownFields;
    }

    /**
     * Reads tags until 0 (end of input), or until parseUnknownField returns false for an end-group
     * tag. A tag is the field number shifted left by 3, ORed with the wire type: 8 is field 1
     * varint, 16 is field 2 varint and 26 is field 3 length-delimited. A repeated tag overwrites
     * the earlier value, and any other tag is kept in unknownFields so it is written back out.
     */
    private PlayTimeResponse(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Ensures absent fields read as 0 and "" instead of leaving videoId null.
      initFields();
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(input, unknownFields,
                  extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            case 8: {
              bitField |= 0x00000001;
              playTime = input.readInt32();
              break;
            }
            case 16: {
              bitField |= 0x00000002;
              isInitiative = input.readInt32();
              break;
            }
            case 26: {
              bitField |= 0x00000004;
              // Stored as a ByteString; getVideoIdBytes returns it without conversion.
              videoId = input.readBytes();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches this partly filled object so that the builder's stream mergeFrom can still
        // merge the fields read before the error.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs on success and on failure, so even an unfinished message has a built unknown-field
        // set.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }

    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
      return VideoPlayTimeInfo.fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              PlayTimeResponse.class, PlayTimeBodyBuilder.class);
    }

    /**
     * AbstractParser's whole-message parse methods wrap parsePartialFrom; because isInitialized
     * always ends up true here, full and partial parses give the same result.
     */
    public static Parser<PlayTimeResponse> PARSER =
        new AbstractParser<PlayTimeResponse>() {
          public PlayTimeResponse parsePartialFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
            return new PlayTimeResponse(input, extensionRegistry);
          }
        };

    @Override
    public Parser<PlayTimeResponse> getParserForType() {
      return PARSER;
    }

    /**
     * Presence bits: 0x1 for playTime, 0x2 for isInitiative, 0x4 for videoId. A field set to 0
     * still counts as present and is written.
     */
    private int bitField;
    private int playTime;

    public boolean hasPlayTime() {
      return ((bitField & 0x00000001) == 0x00000001);
    }

    public int getPlayTime() {
      return playTime;
    }

    private int isInitiative;

    public boolean hasIsInitiative() {
      return ((bitField & 0x00000002) == 0x00000002);
    }

    public int getIsInitiative() {
      return isInitiative;
    }

    /**
     * Holds either a String (the "" from initFields) or a ByteString (from parsing), and is
     * converted lazily.
     */
    private Object videoId;

    public boolean hasVideoId() {
      return ((bitField & 0x00000004) == 0x00000004);
    }

    /**
     * Encodes a String as UTF-8 once and stores the ByteString back into the field, so later calls
     * and writeTo reuse it; the default "" becomes an empty ByteString.
     */
    public ByteString getVideoIdBytes() {
      Object ref = videoId;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        videoId = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public String getVideoId() {
      return getVideoIdBytes().toStringUtf8();
    }

    private void initFields() {
      playTime = 0;
      isInitiative = 0;
      videoId = "";
    }
    /**
     * -1 means not yet checked; with no required fields, the first call stores 1.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    public void writeTo(CodedOutputStream output)
        throws IOException {
      // Fills the cached size before writing, so a later getSerializedSize call returns the stored
      // value.
      getSerializedSize();
      if (((bitField & 0x00000001) == 0x00000001)) {
        // Field numbers 1, 2 and 3 must match the tags the streaming constructor accepts.
        output.writeInt32(1, playTime);
      }
      if (((bitField & 0x00000002) == 0x00000002)) {
        output.writeInt32(2, isInitiative);
      }
      if (((bitField & 0x00000004) == 0x00000004)) {
        output.writeBytes(3, getVideoIdBytes());
      }
      getUnknownFields().writeTo(output);
    }

    /**
     * -1 is the "not computed" marker, because 0 is a real size: a message with no present and no
     * unknown fields has size 0.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField & 0x00000001) == 0x00000001)) {
        // Example: a playTime of 5 takes one tag byte plus one varint byte, which is 2 bytes; a
        // negative int32 is encoded as a 10-byte varint, which is 11 bytes.
        size += CodedOutputStream
            .computeInt32Size(1, playTime);
      }
      if (((bitField & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
            .computeInt32Size(2, isInitiative);
      }
      if (((bitField & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
            .computeBytesSize(3, getVideoIdBytes());
      }
      // Unknown fields add their own size, so data that is read and rewritten keeps them.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      // Java serialization uses the base class's replacement object.
      return super.writeReplace();
    }

    public static PlayTimeResponse parseFrom(
        byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }

    public static PlayTimeBodyBuilder newBuilder() {
      return PlayTimeBodyBuilder.create();
    }
    public PlayTimeBodyBuilder newBuilderForType() {
      return newBuilder();
    }
    public static PlayTimeBodyBuilder newBuilderFrom(
        PlayTimeResponse prototype) {
      // Copies only the prototype's present fields plus its unknown fields.
      return newBuilder().mergePlayTimeBody(prototype);
    }
    public PlayTimeBodyBuilder toBuilder() {
      return newBuilderFrom(this);
    }

    /**
     * The base class uses this builder variant when a parent must receive change notifications
     * from onChanged.
     */
    protected PlayTimeBodyBuilder newBuilder(
        BuilderParent parent) {
      PlayTimeBodyBuilder builder = new PlayTimeBodyBuilder(parent);
      return builder;
    }

    /**
     * Mirrors the message fields with its own bitField. Setters set the bit and call onChanged,
     * and buildPartial copies the state into a new message.
     */
    public static final class PlayTimeBodyBuilder extends
        GeneratedMessage.Builder<PlayTimeBodyBuilder>
        implements PlayTimeBodyOrBuilder {

      static PlayTimeBodyBuilder create() {
        return new PlayTimeBodyBuilder();
      }

      protected FieldAccessorTable
      internalGetFieldAccessorTable() {
        return VideoPlayTimeInfo.fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                PlayTimeResponse.class, PlayTimeBodyBuilder.class);
      }

      private PlayTimeBodyBuilder() {
        initFields();
      }

      private PlayTimeBodyBuilder(
          GeneratedMessage.BuilderParent parent) {
        super(parent);
        initFields();
      }

      private void initFields() {
      }
      /**
       * Resets each value together with its bit, so a message built afterwards has no present
       * fields.
       */
      public PlayTimeBodyBuilder clear() {
        super.clear();
        playTime = 0;
        bitField = (bitField & ~0x00000001);
        isInitiative = 0;
        bitField = (bitField & ~0x00000002);
        videoId = "";
        bitField = (bitField & ~0x00000004);
        return this;
      }

      /**
       * Copies present fields and unknown fields through a built snapshot into a fresh builder.
       */
      public PlayTimeBodyBuilder clone() {
        return create().mergePlayTimeBody(
            buildPartial());
      }

      public Descriptors.Descriptor
      getDescriptorForType() {
        return VideoPlayTimeInfo.messageDescriptor;
      }

      public PlayTimeResponse getDefaultInstanceForType() {
        return PlayTimeResponse.getDefaultInstance();
      }

      /**
       * Would throw only if isInitialized were false, which never happens for this message.
       */
      public PlayTimeResponse build() {
        PlayTimeResponse result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Values are copied unconditionally but bits only if they are set, so an absent field
       * carries the builder's current value (normally 0 or ""). videoId is shared as whichever
       * object it holds, String or ByteString.
       */
      public PlayTimeResponse buildPartial() {
        PlayTimeResponse result = new PlayTimeResponse(this);
        int from_bitField = bitField;
        int to_bitField = 0;
        if (((from_bitField & 0x00000001) == 0x00000001)) {
          to_bitField |= 0x00000001;
        }
        result.playTime = playTime;
        if (((from_bitField & 0x00000002) == 0x00000002)) {
          to_bitField |= 0x00000002;
        }
        result.isInitiative = isInitiative;
        if (((from_bitField & 0x00000004) == 0x00000004)) {
          to_bitField |= 0x00000004;
        }
        result.videoId = videoId;
        result.bitField = to_bitField;
        onBuilt();
        return result;
      }
      /**
       * A message of this type takes the typed merge; any other message falls back to the base
       * class's reflective merge.
       */
      public PlayTimeBodyBuilder mergeFrom(Message other) {
        if (other instanceof PlayTimeResponse) {
          return mergePlayTimeBody((PlayTimeResponse) other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Overwrites only the fields present in other. Example: if other has only playTime 7, the
       * builder's playTime becomes 7 and isInitiative keeps its value.
       */
      public PlayTimeBodyBuilder mergePlayTimeBody(PlayTimeResponse other) {
        if (other == PlayTimeResponse.getDefaultInstance())
          return this;
        if (other.hasPlayTime()) {
          setPlayTime(other.getPlayTime());
        }
        if (other.hasIsInitiative()) {
          setIsInitiative(other.getIsInitiative());
        }
        if (other.hasVideoId()) {
          bitField |= 0x00000004;
          // Copies the raw object with no UTF-8 conversion and sets the bit directly.
          videoId = other.videoId;
          onChanged();
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      /**
       * If parsing fails, the finally block merges the unfinished message before the exception
       * propagates, so the builder keeps the fields read before the error.
       */
      public PlayTimeBodyBuilder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        PlayTimeResponse parsedMessage = null;
        try {
          parsedMessage = PlayTimeResponse.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (PlayTimeResponse) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergePlayTimeBody(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Uses the same bit layout as the message's bitField.
       */
      private int bitField;

      private int playTime ;

      public PlayTimeBodyBuilder setPlayTime(int value) {
        bitField |= 0x00000001;
        playTime = value;
        onChanged();
        return this;
      }

      private int isInitiative ;

      public PlayTimeBodyBuilder setIsInitiative(int value) {
        bitField |= 0x00000002;
        isInitiative = value;
        onChanged();
        return this;
      }

      /**
       * Starts as "" to match the message default.
       */
      private Object videoId = "";

      public boolean hasPlayTime() {
        return (bitField & 0x00000001) == 0x00000001;
      }

      public int getPlayTime() {
        return playTime;
      }

      public PlayTimeBodyBuilder clearPlayTime() {
        bitField &= ~0x00000001;
        playTime = 0;
        onChanged();
        return this;
      }

      public boolean hasIsInitiative() {
        return (bitField & 0x00000002) == 0x00000002;
      }

      public int getIsInitiative() {
        return isInitiative;
      }

      public PlayTimeBodyBuilder clearIsInitiative() {
        bitField &= ~0x00000002;
        isInitiative = 0;
        onChanged();
        return this;
      }

      public boolean hasVideoId() {
        return (bitField & 0x00000004) == 0x00000004;
      }

      public String getVideoId() {
        Object ref = videoId;
        return ref instanceof String ? (String) ref : ((ByteString) ref).toStringUtf8();
      }

      public PlayTimeBodyBuilder setVideoId(String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField |= 0x00000004;
        videoId = value;
        onChanged();
        return this;
      }

      public PlayTimeBodyBuilder clearVideoId() {
        bitField &= ~0x00000004;
        videoId = "";
        onChanged();
        return this;
      }
    }

  }

  /**
   * The single message type in the file descriptor, assigned in the static block.
   */
  private static final Descriptors.Descriptor
      messageDescriptor;
  private static GeneratedMessage.FieldAccessorTable
      fieldAccessorTable;

  public static Descriptors.FileDescriptor
  getDescriptor() {
    return fileDescriptor;
  }
  private static Descriptors.FileDescriptor
      fileDescriptor;
  static {
    // Serialized file-descriptor bytes, parsed by internalBuildGeneratedFileFrom with an empty
    // dependency array.
    String[] descriptorData = {
        "\n\027videoplaytimeinfo.proto\022\035com.renvivex.swst" +
            "client.model\"G\n\014PlayTimeBody\022\020\n\010playTime\030" +
            "\001 \001(\005\022\024\n\014isInitiative\030\002 \001(\005\022\017\n\007videoId\030\003" +
            " \001(\tB;\n&com.renvivex.swstclient.model.proto" +
            "bufB\021VideoPlayTimeInfo"
    };
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          // Captures the built root; returning null means there are no extensions to register.
          public ExtensionRegistry assignDescriptors(
              Descriptors.FileDescriptor root) {
            fileDescriptor = root;
            return null;
          }
        };
    Descriptors.FileDescriptor
        .internalBuildGeneratedFileFrom(descriptorData,
            new Descriptors.FileDescriptor[] {
            }, assigner);
    messageDescriptor = getDescriptor().getMessageTypes().get(0);
    // These camel-case names let the accessor table find the accessor methods by reflection when
    // ensureFieldAccessorsInitialized first runs; their order must match the field order in the
    // descriptor.
    fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
        messageDescriptor,
        new String[] { "PlayTime", "IsInitiative", "VideoId", });
  }
}
