/*
 * Defines a protobuf message with a single double field, progress, together with its builder and
 * the descriptor used for reflective access. Incoming bytes go through PARSER into the streaming
 * constructor, and writeTo emits the field only when its presence bit 0x1 is set. The builder
 * holds its own value and bit, and buildPartial copies both into a new SeekRequest. The outer
 * static block builds the file descriptor and accessor table, which must exist before
 * internalGetFieldAccessorTable or getDescriptorForType is called.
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

public final class VideoProgressInfo {
  /**
   * Empty marker interface shared by the message and its builder; it adds nothing beyond
   * MessageOrBuilder.
   */
  public interface ProgressBodyOrBuilder
      extends MessageOrBuilder {
  }
  public static final class SeekRequest extends
      GeneratedMessage
      implements ProgressBodyOrBuilder {

    /**
     * Empty shared instance with no presence bit and no unknown fields; mergeProgressBody skips
     * merging it by identity check.
     */
    private static final SeekRequest defaultInstance;

    static {
      defaultInstance = new SeekRequest(true);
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
     * Used by buildPartial, which sets progress and the presence bit afterwards.
     */
    private SeekRequest(
        GeneratedMessage.Builder<?> builder) {
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }

    /**
     * Used only for the default instance; progress is set later by the static block's initFields
     * call.
     */
    private SeekRequest(boolean noInit) {
      this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    public static SeekRequest getDefaultInstance() {
      return defaultInstance;
    }

    public SeekRequest getDefaultInstanceForType() {
      return defaultInstance;
    }

    public final UnknownFieldSet
    getUnknownFields() {
      return this.unknownFields;
    }

    /**
     * Reads tags until 0, or until parseUnknownField returns false. Tag 9 is field 1 with wire
     * type 1, a fixed 64-bit value, read as a double; a repeated tag keeps the last value, and any
     * other tag goes into unknownFields.
     */
    private SeekRequest(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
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
            case 9: {
              bitField |= 0x00000001;
              progress = input.readDouble();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Passes the partly filled message along, so the builder's stream mergeFrom can still
        // merge what was read.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs even on failure, so an unfinished message still has a built unknown-field set.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }

    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
      return VideoProgressInfo.fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              SeekRequest.class, ProgressBodyBuilder.class);
    }

    /**
     * AbstractParser's whole-message parse methods wrap parsePartialFrom; isInitialized always
     * ends up true, so no parse is rejected as incomplete.
     */
    public static Parser<SeekRequest> PARSER =
        new AbstractParser<SeekRequest>() {
          public SeekRequest parsePartialFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
            return new SeekRequest(input, extensionRegistry);
          }
        };

    @Override
    public Parser<SeekRequest> getParserForType() {
      return PARSER;
    }

    /**
     * Bit 0x1 marks progress as present; a value of 0.0 with the bit set is still written.
     */
    private int bitField;
    private double progress;

    public boolean hasProgress() {
      return ((bitField & 0x00000001) == 0x00000001);
    }

    public double getProgress() {
      return progress;
    }

    private void initFields() {
      progress = 0D;
    }
    /**
     * -1 means not yet checked; with no required fields the first call stores 1 and returns true.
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
      // Caches the size first, so later getSerializedSize calls return the stored value.
      getSerializedSize();
      if (((bitField & 0x00000001) == 0x00000001)) {
        // Field number 1 must match tag 9 accepted by the streaming constructor.
        output.writeDouble(1, progress);
      }
      getUnknownFields().writeTo(output);
    }

    /**
     * -1 marks "not computed", because 0 is a valid size for a message with nothing present.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField & 0x00000001) == 0x00000001)) {
        // A double always takes 9 bytes: one tag byte plus 8 data bytes, so a present progress
        // adds exactly 9.
        size += CodedOutputStream
            .computeDoubleSize(1, progress);
      }
      // Unknown fields are counted, so they survive a read-and-write round trip.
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


    public static ProgressBodyBuilder newBuilder() {
      return ProgressBodyBuilder.create();
    }
    public ProgressBodyBuilder newBuilderForType() {
      return newBuilder();
    }
    public static ProgressBodyBuilder newBuilderFrom(
        SeekRequest prototype) {
      // Copies the prototype's progress only if it is present, plus its unknown fields.
      return newBuilder().mergeProgressBody(prototype);
    }
    public ProgressBodyBuilder toBuilder() {
      return newBuilderFrom(this);
    }

    /**
     * The base class uses this builder variant when a parent must receive change notifications
     * from onChanged.
     */
    protected ProgressBodyBuilder newBuilder(
        BuilderParent parent) {
      ProgressBodyBuilder builder = new ProgressBodyBuilder(parent);
      return builder;
    }

    /**
     * Holds its own progress and presence bit; setProgress sets both and calls onChanged, and
     * buildPartial copies them into a new message.
     */
    public static final class ProgressBodyBuilder extends
        GeneratedMessage.Builder<ProgressBodyBuilder>
        implements ProgressBodyOrBuilder {

      static ProgressBodyBuilder create() {
        return new ProgressBodyBuilder();
      }

      protected FieldAccessorTable
      internalGetFieldAccessorTable() {
        return VideoProgressInfo.fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                SeekRequest.class, ProgressBodyBuilder.class);
      }

      private ProgressBodyBuilder() {
        initFields();
      }

      private ProgressBodyBuilder(
          GeneratedMessage.BuilderParent parent) {
        super(parent);
        initFields();
      }

      private void initFields() {
      }
      /**
       * Clears the value and the bit together, so a later build has progress absent.
       */
      public ProgressBodyBuilder clear() {
        super.clear();
        progress = 0D;
        bitField = (bitField & ~0x00000001);
        return this;
      }

      /**
       * Snapshots through buildPartial and merges into a fresh builder, carrying over progress
       * only if it is present.
       */
      public ProgressBodyBuilder clone() {
        return create().mergeProgressBody(
            buildPartial());
      }

      public Descriptors.Descriptor
      getDescriptorForType() {
        return VideoProgressInfo.messageDescriptor;
      }

      public SeekRequest getDefaultInstanceForType() {
        return SeekRequest.getDefaultInstance();
      }

      /**
       * The exception branch is never taken for this message, since isInitialized always ends up
       * true.
       */
      public SeekRequest build() {
        SeekRequest result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * The value is copied even when absent, but the bit is copied only if set; an absent
       * progress therefore reads as the builder's current value, normally 0.0.
       */
      public SeekRequest buildPartial() {
        SeekRequest result = new SeekRequest(this);
        int from_bitField = bitField;
        int to_bitField = 0;
        if (((from_bitField & 0x00000001) == 0x00000001)) {
          to_bitField |= 0x00000001;
        }
        result.progress = progress;
        result.bitField = to_bitField;
        onBuilt();
        return result;
      }

      /**
       * A SeekRequest takes the typed merge; any other message uses the base class's reflective
       * merge.
       */
      public ProgressBodyBuilder mergeFrom(Message other) {
        if (other instanceof SeekRequest) {
          return mergeProgressBody((SeekRequest) other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Replaces progress only when other has it present; for example, merging a message with
       * progress 0.5 sets the builder's value to 0.5 and its bit.
       */
      public ProgressBodyBuilder mergeProgressBody(SeekRequest other) {
        if (other == SeekRequest.getDefaultInstance())
          return this;
        if (other.hasProgress()) {
          setProgress(other.getProgress());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      /**
       * If parsing throws, the finally block merges the partially parsed message before
       * rethrowing, so the builder keeps whatever was decoded.
       */
      public ProgressBodyBuilder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        SeekRequest parsedMessage = null;
        try {
          parsedMessage = SeekRequest.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (SeekRequest) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeProgressBody(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Uses the same 0x1 bit as the message's bitField.
       */
      private int bitField;

      private double progress ;

      public ProgressBodyBuilder setProgress(double value) {
        bitField |= 0x00000001;
        progress = value;
        onChanged();
        return this;
      }

      public boolean hasProgress() {
        return (bitField & 0x00000001) == 0x00000001;
      }

      public double getProgress() {
        return progress;
      }

      public ProgressBodyBuilder clearProgress() {
        bitField &= ~0x00000001;
        progress = 0D;
        onChanged();
        return this;
      }
    }

  }

  /**
   * The file's only message type, assigned in the static block.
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
    // Serialized file-descriptor bytes, parsed by internalBuildGeneratedFileFrom with no
    // dependencies.
    String[] descriptorData = {
        "\n\027videoprogressinfo.proto\022\035com.renvivex.swst" +
            "client.model\" \n\014ProgressBody\022\020\n\010progress" +
            "\030\001 \001(\001B;\n&com.renvivex.swstclient.model.pro" +
            "tobufB\021VideoProgressInfo"
    };
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          // Stores the built root for getDescriptor; returning null registers no extensions.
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
    // The name "Progress" lets the accessor table find the progress accessors by reflection when
    // ensureFieldAccessorsInitialized first runs.
    fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
        messageDescriptor,
        new String[] { "Progress", });
  }
}
