/*
 * Defines a protocol-buffer message, ResponseBody, holding an int32 resuleType (field 1), a string
 * failReason (2) and int32 videoPort and audioPort (3, 4), along with its builder and static
 * descriptor setup. Bytes enter through PARSER, which runs the private parsing constructor, and
 * leave through writeTo. Values set on a ResponseBodyBuilder are copied into a new immutable
 * message by buildPartial. Each side tracks which fields are present with its own bitField0_. The
 * outer class's static block builds the file descriptor and the accessor table that
 * reflection-based calls rely on.
 */
package com.evrebex.maxhub.mobile.protocol.connectresponse;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

@SuppressWarnings("all")
public final class CameraResponseInfo {
    /**
     * Declares no accessors of its own, so code typed against it gets only the generic reflective
     * methods of MessageOrBuilder.
     */
    public interface ResponseBodyOrBuilder
            extends com.google.protobuf.MessageOrBuilder {
    }

    /**
     * Instances come from the parsing constructor, from buildPartial or from the static default;
     * field values do not change after construction.
     */
    public static final class ResponseBody extends
            GeneratedMessage implements ResponseBodyOrBuilder {
        private static final long serialVersionUID = 0L;
        /**
         * Set once in the static block at the end of this class; mergeBody skips a merge when
         * handed this exact object.
         */
        private static final ResponseBody defaultInstance;

        /**
         * Used by buildPartial, which assigns the field values and bits itself afterwards; this
         * constructor only takes over the builder's unknown fields.
         */
        private ResponseBody(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Used only for the default instance; the flag is ignored and the fields keep Java
         * defaults until the static block calls initFields.
         */
        private ResponseBody(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static ResponseBody getDefaultInstance() {
            return defaultInstance;
        }

        public ResponseBody getDefaultInstanceForType() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;

        @java.lang.Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Reads tags until the end of input (tag 0) or until parseUnknownField reports an
         * end-group tag. A tag is the field number shifted left by three, OR'd with the wire type:
         * 8 is field 1 as a varint, 18 is field 2 length-delimited (2<<3|2), and 24 and 32 are
         * fields 3 and 4 as varints. When a field number repeats, the later value overwrites the
         * earlier one.
         */
        private ResponseBody(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Sets defaults first, so absent fields read as 0 or the empty string while their
            // presence bits stay clear.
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
                        // Java matches switch cases by value, so this branch handles only tags not
                        // listed below. Unrecognized fields are kept so writeTo can emit them
                        // again.
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 8: {
                            bitField0_ |= 0x00000001;
                            resuleType_ = input.readInt32();
                            break;
                        }
                        case 18: {
                            bitField0_ |= 0x00000002;
                            // Kept as raw UTF-8 bytes; the bytes are decoded to a String only when
                            // getFailReason is called.
                            failReason_ = input.readBytes();
                            break;
                        }
                        case 24: {
                            bitField0_ |= 0x00000004;
                            videoPort_ = input.readInt32();
                            break;
                        }
                        case 32: {
                            bitField0_ |= 0x00000008;
                            audioPort_ = input.readInt32();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled message so that the builder's mergeFrom can still
                // merge whatever was read before the error.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Wraps other I/O errors so that callers only ever see
                // InvalidProtocolBufferException.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Runs on failure as well, so an unfinished message still carries the unknown
                // fields read up to that point.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        /**
         * Binds the shared accessor table to this class and its builder on first reflective use;
         * the table itself is created in the outer static block.
         */
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return com.evrebex.maxhub.mobile.protocol.connectresponse.CameraResponseInfo.responseBodyFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ResponseBody.class, ResponseBodyBuilder.class);
        }

        /**
         * parseFrom and the builder's stream mergeFrom both go through this parser, which simply
         * runs the parsing constructor.
         */
        public static Parser<ResponseBody> PARSER =
                new AbstractParser<ResponseBody>() {
                    public ResponseBody parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new ResponseBody(input, extensionRegistry);
                    }
                };

        @java.lang.Override
        public Parser<ResponseBody> getParserForType() {
            return PARSER;
        }

        /**
         * Presence bits: 0x1 is resuleType_, 0x2 is failReason_, 0x4 is videoPort_ and 0x8 is
         * audioPort_. A present field may equal its default; for example, videoPort_ 0 with bit
         * 0x4 set is still written.
         */
        private int bitField0_;
        private int resuleType_;

        public boolean hasResuleType() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public int getResuleType() {
            return resuleType_;
        }

        /**
         * Holds a String (the default, or a value from the builder) or a ByteString (from
         * parsing); the getters below accept either form.
         */
        private Object failReason_;

        public boolean hasFailReason() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * Encodes a String value to UTF-8 once and puts the ByteString back in the field, so later
         * calls and writeTo reuse it without encoding again.
         */
        public ByteString
        getFailReasonBytes() {
            Object ref = failReason_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                failReason_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private int videoPort_;

        public boolean hasVideoPort() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        public int getVideoPort() {
            return videoPort_;
        }

        private int audioPort_;

        public boolean hasAudioPort() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        public int getAudioPort() {
            return audioPort_;
        }

        /**
         * Decodes the bytes on every call; the String result is not cached.
         */
        public String getFailReason() {
            return getFailReasonBytes().toStringUtf8();
        }

        /**
         * Called by the parsing constructor and by the default-instance setup; it leaves
         * bitField0_ unchanged, so every field stays absent.
         */
        private void initFields() {
            resuleType_ = 0;
            failReason_ = "";
            videoPort_ = 0;
            audioPort_ = 0;
        }

        /**
         * -1 means not yet checked; 1 means checked and valid.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * No field of ResponseBody is checked, so the first call stores 1 and every call returns
         * true; build() therefore never throws for this type.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Computes and caches the size first, then writes only the present fields in field-number
         * order, followed by any unknown fields kept from parsing.
         */
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeInt32(1, resuleType_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeBytes(2, getFailReasonBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeInt32(3, videoPort_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeInt32(4, audioPort_);
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        /**
         * Caching is valid because field values never change after construction. Example: with
         * only resuleType_ = 1 present, the size is 1 tag byte plus 1 varint byte, which is 2. A
         * negative int32 is sign-extended to 10 varint bytes, so -1 gives 11.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(1, resuleType_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBytesSize(2, getFailReasonBytes());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(3, videoPort_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(4, audioPort_);
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Defers to GeneratedMessage, so Java serialization stores the protobuf-encoded form of
         * the message.
         */
        @java.lang.Override
        protected Object writeReplace()
                throws java.io.ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Throws InvalidProtocolBufferException on malformed data; because isInitialized always
         * returns true, a well-formed input is never rejected for missing fields.
         */
        public static ResponseBody parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ResponseBodyBuilder newBuilder() {
            return ResponseBodyBuilder.create();
        }

        public ResponseBodyBuilder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies only the prototype's present fields; passing the default instance returns an
         * empty builder.
         */
        public static ResponseBodyBuilder newBuilder(ResponseBody prototype) {
            return newBuilder().mergeBody(prototype);
        }

        public ResponseBodyBuilder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Gives the builder a parent, so that changes to the builder are reported to that parent
         * through onChanged.
         */
        @java.lang.Override
        protected Message.Builder newBuilderForType(
                BuilderParent parent) {
            ResponseBodyBuilder builder = new ResponseBodyBuilder(parent);
            return builder;
        }

        protected ResponseBodyBuilder newBuilder(BuilderParent parent) {
            return new ResponseBodyBuilder(parent);
        }

        /**
         * Holds its own copies of the four values and presence bits. buildPartial copies them into
         * a new message, so the builder can keep being changed after a build.
         */
        public static final class ResponseBodyBuilder extends
                Builder<ResponseBodyBuilder>
                implements ResponseBodyOrBuilder {
            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return com.evrebex.maxhub.mobile.protocol.connectresponse.CameraResponseInfo.responseBodyFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                com.evrebex.maxhub.mobile.protocol.connectresponse.CameraResponseInfo.ResponseBody.class, ResponseBodyBuilder.class);
            }

            private ResponseBodyBuilder() {
                maybeForceBuilderInitialization();
            }

            private ResponseBodyBuilder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * Empty because the message has no nested-message fields whose builders would need
             * creating.
             */
            private void maybeForceBuilderInitialization() {
            }

            private static ResponseBodyBuilder create() {
                return new ResponseBodyBuilder();
            }

            /**
             * Resets every value and presence bit; super.clear also drops any merged unknown
             * fields.
             */
            public ResponseBodyBuilder clear() {
                super.clear();
                resuleType_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                failReason_ = "";
                bitField0_ = (bitField0_ & ~0x00000002);
                videoPort_ = 0;
                bitField0_ = (bitField0_ & ~0x00000004);
                audioPort_ = 0;
                bitField0_ = (bitField0_ & ~0x00000008);
                return this;
            }

            /**
             * Copies this builder by building a partial message and merging it into a fresh
             * builder, so the copy carries only the present fields.
             */
            public ResponseBodyBuilder clone() {
                return create().mergeBody(buildPartial());
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return com.evrebex.maxhub.mobile.protocol.connectresponse.CameraResponseInfo.responseBodyDescriptor;
            }

            public ResponseBody getDefaultInstanceForType() {
                return com.evrebex.maxhub.mobile.protocol.connectresponse.CameraResponseInfo.ResponseBody.getDefaultInstance();
            }

            /**
             * The check never fails for this type because isInitialized always returns true.
             */
            public ResponseBody build() {
                ResponseBody result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies every value but only the presence bits that are set. Unset builder fields
             * already hold their defaults, so a message with bit 0x2 clear still has failReason_
             * equal to "". The failReason_ reference is shared with the message, which works
             * because String and ByteString are immutable.
             */
            public ResponseBody buildPartial() {
                ResponseBody result = new ResponseBody(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.resuleType_ = resuleType_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.failReason_ = failReason_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.videoPort_ = videoPort_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.audioPort_ = audioPort_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            /**
             * Same-type messages take the field-by-field path; any other Message goes to the base
             * class's reflective merge, which matches fields by descriptor.
             */
            public ResponseBodyBuilder mergeFrom(Message other) {
                if (other instanceof ResponseBody) {
                    return mergeBody((ResponseBody) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Present fields in other overwrite this builder's values; absent fields leave them as
             * they are. Unknown fields are added to the existing ones, not substituted for them.
             */
            public ResponseBodyBuilder mergeBody(ResponseBody other) {
                if (other == com.evrebex.maxhub.mobile.protocol.connectresponse.CameraResponseInfo.ResponseBody.getDefaultInstance())
                    return this;
                if (other.hasResuleType()) {
                    setResuleType(other.getResuleType());
                }
                if (other.hasFailReason()) {
                    // The bit and raw value, String or ByteString, are copied directly.
                    bitField0_ |= 0x00000002;
                    failReason_ = other.failReason_;
                    onChanged();
                }
                if (other.hasVideoPort()) {
                    setVideoPort(other.getVideoPort());
                }
                if (other.hasAudioPort()) {
                    setAudioPort(other.getAudioPort());
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Matches the message: the builder checks no fields, so it always reports true.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * If parsing fails, the finally block still merges the unfinished message taken from
             * the exception before the exception propagates, so the builder keeps the fields read
             * before the error.
             */
            public ResponseBodyBuilder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                ResponseBody parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ResponseBody) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeBody(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Uses the same bit layout as the message's bitField0_, but is a separate copy.
             */
            private int bitField0_;
            private int resuleType_;

            /**
             * Setting any value, including 0, marks the field present, so writeTo will emit it.
             */
            public ResponseBodyBuilder setResuleType(int value) {
                bitField0_ |= 0x00000001;
                resuleType_ = value;
                onChanged();
                return this;
            }

            /**
             * Starts as the empty String and becomes a ByteString only when mergeBody copies a
             * parsed value.
             */
            private Object failReason_ = "";

            private int videoPort_;

            public ResponseBodyBuilder setVideoPort(int value) {
                bitField0_ |= 0x00000004;
                videoPort_ = value;
                onChanged();
                return this;
            }

            private int audioPort_;

            public ResponseBodyBuilder setAudioPort(int value) {
                bitField0_ |= 0x00000008;
                audioPort_ = value;
                onChanged();
                return this;
            }

            public boolean hasResuleType() {
                return (bitField0_ & 0x00000001) == 0x00000001;
            }

            public int getResuleType() {
                return resuleType_;
            }

            public ResponseBodyBuilder clearResuleType() {
                bitField0_ &= ~0x00000001;
                resuleType_ = 0;
                onChanged();
                return this;
            }

            public boolean hasFailReason() {
                return (bitField0_ & 0x00000002) == 0x00000002;
            }

            /**
             * Decodes a ByteString again on every call; unlike the message getter, it never
             * converts or stores the value.
             */
            public String getFailReason() {
                Object ref = failReason_;
                return ref instanceof String ? (String) ref : ((ByteString) ref).toStringUtf8();
            }

            /**
             * Rejects null with NullPointerException; the empty string is accepted and counts as
             * present.
             */
            public ResponseBodyBuilder setFailReason(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000002;
                failReason_ = value;
                onChanged();
                return this;
            }

            /**
             * Restores the default and clears the presence bit, so the next build omits the field
             * from the output.
             */
            public ResponseBodyBuilder clearFailReason() {
                bitField0_ &= ~0x00000002;
                failReason_ = "";
                onChanged();
                return this;
            }

            public boolean hasVideoPort() {
                return (bitField0_ & 0x00000004) == 0x00000004;
            }

            public int getVideoPort() {
                return videoPort_;
            }

            public ResponseBodyBuilder clearVideoPort() {
                bitField0_ &= ~0x00000004;
                videoPort_ = 0;
                onChanged();
                return this;
            }

            public boolean hasAudioPort() {
                return (bitField0_ & 0x00000008) == 0x00000008;
            }

            public int getAudioPort() {
                return audioPort_;
            }

            public ResponseBodyBuilder clearAudioPort() {
                bitField0_ &= ~0x00000008;
                audioPort_ = 0;
                onChanged();
                return this;
            }
        }

        static {
            // Runs when ResponseBody is first initialized; initFields gives the shared default its
            // zero and empty-string values with no presence bits set.
            defaultInstance = new ResponseBody(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Both are assigned in the outer static block below; message and builder bind the accessor
     * table to their classes lazily.
     */
    private static final Descriptors.Descriptor
            responseBodyDescriptor;
    private static
    GeneratedMessage.FieldAccessorTable
            responseBodyFieldAccessorTable;

    /**
     * Returns the file descriptor that the assigner stored during class initialization.
     */
    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    private static Descriptors.FileDescriptor
            descriptor;

    static {
        // Serialized form of cameraresponseinfo.proto
        String[] descriptorData = {
                "\n\030cameraresponseinfo.proto\022\035com.renvivex.sw" +
                        "stclient.model\"\\\n\014ResponseBody\022\022\n\nresule" +
                        "Type\030\001 \001(\005\022\022\n\nfailReason\030\002 \001(\t\022\021\n\tvideoP" +
                        "ort\030\003 \001(\005\022\021\n\taudioPort\030\004 \001(\005B9\n#com.seew" +
                        "o.swstclient.model.protobufB\022CameraRespo" +
                        "nseInfo"
        };
        // Called back by internalBuildGeneratedFileFrom with the finished descriptor, which it
        // stores before the lines below read it; returning null registers no extensions.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        return null;
                    }
                };
        // Builds the file descriptor from the serialized data with no dependency files; this must
        // complete before getDescriptor is used on the next line.
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[]{
                        }, assigner);
        // The file declares a single message type, so index 0 is ResponseBody.
        responseBodyDescriptor =
                getDescriptor().getMessageTypes().get(0);
        // The names are in field-number order and must match the accessor method names
        // (getResuleType, hasResuleType and so on), because reflective access looks the methods up
        // from them.
        responseBodyFieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                responseBodyDescriptor,
                new String[]{"ResuleType", "FailReason", "VideoPort", "AudioPort",});
    }
}
