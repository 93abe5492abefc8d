/*
 * Protobuf message holding one optional 32-bit integer volume value, with its immutable message
 * class, a mutable Builder and the file descriptor that drives reflection. A message comes either
 * from a Builder, whose presence bit and value are copied by buildPartial, or from PARSER, which
 * reads wire tags in a private constructor and keeps fields it does not recognize. Both classes
 * track presence with bit 0 of bitField0_, so an explicit 0 and an absent value differ on the wire
 * and in hasVolumeValue. The outer static block must build the descriptor before any reflective
 * access through the field accessor table.
 */
package com.evrebex.maxhub.mobile.protocol.connectresponse;

import com.google.protobuf.AbstractParser;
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

public final class VideoVolumeInfo {
  /**
   * Shared read view of the message and its Builder; it adds nothing to MessageOrBuilder, so
   * callers reach the value through the concrete classes.
   */
  public interface VolumeBodyOrBuilder
      extends MessageOrBuilder {
  }
  /**
   * Protobuf type {@code VolumeBody}
   */
  public static final class VolumeRequest extends
      GeneratedMessage implements
      VolumeBodyOrBuilder {
    // Use VolumeRequest.newBuilder() to construct.
    private VolumeRequest(GeneratedMessage.Builder<?> builder) {
      // Takes the builder's unknown fields so that fields read but not recognized survive a build.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only for the default instance; the flag is ignored and unknown fields start empty.
     */
    private VolumeRequest(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

    /**
     * Shared empty message set up in the static block below; Builder.mergeFrom compares against it
     * by identity to skip merging.
     */
    private static final VolumeRequest defaultInstance;
    public static VolumeRequest getDefaultInstance() {
      return defaultInstance;
    }

    public VolumeRequest getDefaultInstanceForType() {
      return defaultInstance;
    }

    private final UnknownFieldSet unknownFields;
    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return this.unknownFields;
    }
    private VolumeRequest(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Sets the value to 0 first, so a stream without field 1 yields 0 with the presence bit
      // clear.
      initFields();
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 at end of input, which ends the loop.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Unrecognized tags are stored in unknownFields; a false return means an end-group
              // tag, which also stops the loop.
              if (!parseUnknownField(input, unknownFields,
                                     extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 8 is field number 1 with varint wire type 0, since (1 << 3) | 0 = 8; field 1 in
            // any other wire type falls to the default branch as unknown.
            case 8: {
              bitField0_ |= 0x00000001;
              volumeValue_ = input.readInt32();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partly read message so Builder.mergeFrom can still merge what was read
        // before the exception propagates.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs on success and failure alike, so even an unfinished message carries the unknown
        // fields read so far.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }

    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Binds the reflection table to this class and its Builder on first use; the table itself
      // comes from the outer static block.
      return com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.internal_static_VolumeRequest_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.VolumeRequest.class, com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.VolumeRequest.Builder.class);
    }

    /**
     * Each parse builds a fresh message through the stream constructor; parsePartialFrom does not
     * check isInitialized.
     */
    public static Parser<VolumeRequest> PARSER =
        new AbstractParser<VolumeRequest>() {
      public VolumeRequest parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new VolumeRequest(input, extensionRegistry);
      }
    };

    @Override
    public Parser<VolumeRequest> getParserForType() {
      return PARSER;
    }

    /**
     * Bit 0x1 records whether volumeValue was present; it is set only by the parser or copied from
     * a Builder.
     */
    private int bitField0_;
    // optional int32 volumeValue = 1;
    private int volumeValue_;
    /**
     * <code>optional int32 volumeValue = 1;</code>
     */
    public boolean hasVolumeValue() {
      // True only when bit 0 is set: a message built after setVolumeValue(0) returns true, while
      // the default instance returns false.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>optional int32 volumeValue = 1;</code>
     */
    public int getVolumeValue() {
      // Returns 0 when the value is absent, because initFields left it at 0.
      return volumeValue_;
    }

    private void initFields() {
      volumeValue_ = 0;
    }
    /**
     * -1 means not yet computed and 1 means initialized; with no required fields the first call
     * stores 1.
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
      // Computes and caches the size before writing; the returned value is not needed here.
      getSerializedSize();
      // Only a present value is written, so an absent value adds no bytes.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeInt32(1, volumeValue_);
      }
      getUnknownFields().writeTo(output);
    }

    /**
     * -1 marks the size as not yet computed; the message is immutable, so the cached value stays
     * valid.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        // Tag plus varint: volumeValue 5 costs 1 + 1 = 2 bytes, while a negative value is
        // sign-extended to a 10-byte varint, 11 bytes in all.
        size += CodedOutputStream
          .computeInt32Size(1, volumeValue_);
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    private static final long serialVersionUID = 0L;
    @Override
    protected Object writeReplace()
        throws ObjectStreamException {
      return super.writeReplace();
    }

    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starts from an empty builder and merges in only the prototype's present value and its
     * unknown fields.
     */
    public static Builder newBuilder(com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.VolumeRequest prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    public Builder toBuilder() { return newBuilder(this); }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code VolumeBody}
     */
    public static final class Builder extends
        GeneratedMessage.Builder<Builder>
       implements com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.VolumeBodyOrBuilder {

      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.internal_static_VolumeRequest_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.VolumeRequest.class, com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.VolumeRequest.Builder.class);
      }

      // Construct using com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.VolumeRequest.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Resets the value to 0 and drops the presence bit, so a message built next reports
       * hasVolumeValue false.
       */
      public Builder clear() {
        super.clear();
        volumeValue_ = 0;
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
      }

      public Builder clone() {
        // Copies by snapshotting this builder into a message and merging that into a new builder.
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
          getDescriptorForType() {
        return com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.internal_static_VolumeRequest_descriptor;
      }

      public com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.VolumeRequest getDefaultInstanceForType() {
        return getDefaultInstance();
      }

      public com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.VolumeRequest build() {
        com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.VolumeRequest result = buildPartial();
        // isInitialized always returns true for this message, so this branch is never taken.
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      public com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.VolumeRequest buildPartial() {
        com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.VolumeRequest result = new com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.VolumeRequest(this);
        // Only the presence bit is translated; the value is copied unconditionally, and
        // hasVolumeValue decides whether it counts.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.volumeValue_ = volumeValue_;
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      public Builder mergeFrom(Message other) {
        if (other instanceof com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.VolumeRequest) {
          return mergeFrom((com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.VolumeRequest)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.VolumeRequest other) {
        // Merging the default instance changes nothing, so it returns early by identity.
        if (other == com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.VolumeRequest.getDefaultInstance()) return this;
        // Only a present value overwrites; an absent one in other leaves this builder's value
        // unchanged.
        if (other.hasVolumeValue()) {
          setVolumeValue(other.getVolumeValue());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      public final boolean isInitialized() {
        return true;
      }

      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.VolumeRequest parsedMessage = null;
        try {
          // On a parse error the partial message is taken from the exception and merged in the
          // finally block before the exception propagates.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (com.evrebex.maxhub.mobile.protocol.connectresponse.VideoVolumeInfo.VolumeRequest) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      private int bitField0_;

      // optional int32 volumeValue = 1;
      private int volumeValue_ ;
      /**
       * <code>optional int32 volumeValue = 1;</code>
       */
      public Builder setVolumeValue(int value) {
        // Marks the value present even for 0, so it is written on the wire.
        bitField0_ |= 0x00000001;
        volumeValue_ = value;
        // Notifies a parent builder, if one was given, that this builder changed.
        onChanged();
        return this;
      }

      public boolean hasVolumeValue() {
        return (bitField0_ & 0x00000001) == 0x00000001;
      }

      public int getVolumeValue() {
        return volumeValue_;
      }

      public Builder clearVolumeValue() {
        bitField0_ &= ~0x00000001;
        volumeValue_ = 0;
        onChanged();
        return this;
      }
    }

    static {
      // Built without a builder, so it has empty unknown fields, value 0 and no presence bit.
      defaultInstance = new VolumeRequest(true);
      defaultInstance.initFields();
    }
  }

  private static final Descriptors.Descriptor
    internal_static_VolumeRequest_descriptor;
  private static
    GeneratedMessage.FieldAccessorTable internal_static_VolumeRequest_fieldAccessorTable;

  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor of the proto file, turned into a FileDescriptor below with no
    // dependencies.
    String[] descriptorData = {
      "\n\025videovolumeinfo.proto\022\035com.renvivex.swstc" +
      "lient.model\"!\n\nVolumeBody\022\023\n\013volumeValue" +
      "\030\001 \001(\005B9\n&com.renvivex.swstclient.model.pro" +
      "tobufB\017VideoVolumeInfo"
    };
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        public ExtensionRegistry assignDescriptors(
            Descriptors.FileDescriptor root) {
          // Stores the built descriptor so getDescriptor works; no extension registry is needed,
          // so it returns null.
          descriptor = root;
          return null;
        }
      };
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
    // Must run after the build above has assigned descriptor; index 0 is the first message type in
    // the file.
    internal_static_VolumeRequest_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Reflection locates the field's accessors by this camel-case name.
    internal_static_VolumeRequest_fieldAccessorTable = new
      GeneratedMessage.FieldAccessorTable(
        internal_static_VolumeRequest_descriptor,
        new String[] { "VolumeValue", });
  }
}
