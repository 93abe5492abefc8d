/*
 * Defines a protocol-buffer message, ScaleBody, holding three doubles, CenterX, CenterY and scale
 * (fields 1 to 3), and a string imageId (field 4), along with a builder and the descriptor wiring
 * used for reflection. Encoded bytes are decoded by the private parsing constructor behind PARSER,
 * and writeTo encodes the present fields again. A ScaleBodyBuilder collects values and presence
 * bits, and buildPartial copies them into a new message that is not changed afterwards. The static
 * block at the bottom must build the file descriptor before the field accessor table, which the
 * message and builder then bind to lazily.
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
public final class PhotoScaleInfo {
    /**
     * Adds no accessors, so code holding this type sees only the generic MessageOrBuilder methods.
     */
    public interface ScaleBodyOrBuilder
            extends com.google.protobuf.MessageOrBuilder {

    }

    /**
     * Each double has a presence bit, so an explicit 0.0 can be told apart from a value that was
     * never set.
     */
    public static final class ScaleBody extends
            GeneratedMessage implements ScaleBodyOrBuilder {
        private static final long serialVersionUID = 0L;
        /**
         * The single empty instance, created in this class's static block; mergeBody compares
         * against it by identity.
         */
        private static final ScaleBody defaultInstance;
        /**
         * Receives only the builder's unknown fields; buildPartial fills in the values and
         * presence bits after this runs.
         */
        private ScaleBody(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }
        /**
         * Used solely for the default instance; values stay at Java defaults until the static
         * block runs initFields.
         */
        private ScaleBody(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

        public static ScaleBody getDefaultInstance() {
            return defaultInstance;
        }

        public ScaleBody getDefaultInstanceForType() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;
        @java.lang.Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }
        /**
         * Loops over tags until tag 0 marks the end of input, or until parseUnknownField returns
         * false for an end-group tag. Tags combine the field number and wire type as (number << 3)
         * | type: 9 = 1<<3|1 is field 1 as a fixed 64-bit value, 17 and 25 are fields 2 and 3 the
         * same way, and 34 = 4<<3|2 is field 4 length-delimited. A field seen twice keeps its last
         * value.
         */
        private ScaleBody(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Defaults are set first, so any field absent from the input reads as 0.0 or "" with
            // its presence bit clear.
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
                        // Handles only tags not listed below, despite sitting first; these fields
                        // are kept so they survive re-encoding.
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // A field 1 sent with another wire type gets a different tag and is kept
                        // as an unknown field instead of being read here.
                        case 9: {
                            bitField0_ |= 0x00000001;
                            centerX_ = input.readDouble();
                            break;
                        }
                        case 17: {
                            bitField0_ |= 0x00000002;
                            centerY_ = input.readDouble();
                            break;
                        }
                        case 25: {
                            bitField0_ |= 0x00000004;
                            scale_ = input.readDouble();
                            break;
                        }
                        case 34: {
                            bitField0_ |= 0x00000008;
                            // Stored as raw bytes; decoding happens only when getImageId is
                            // called.
                            imageId_ = input.readBytes();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Passes on the partly parsed message with the error, so the builder's stream
                // merge can keep it.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Converts any other I/O error into the single exception type this constructor
                // declares.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Runs on success and failure alike, so even an unfinished message gets the
                // unknown fields read so far.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        /**
         * Binds the outer class's accessor table to ScaleBody and its builder the first time
         * reflection needs it.
         */
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return com.evrebex.maxhub.mobile.protocol.connectresponse.PhotoScaleInfo.scaleBodyFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ScaleBody.class, ScaleBodyBuilder.class);
        }

        /**
         * The entry point for both parseFrom and the builder's stream mergeFrom; it only runs the
         * parsing constructor.
         */
        public static Parser<ScaleBody> PARSER =
                new AbstractParser<ScaleBody>() {
                    public ScaleBody parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new ScaleBody(input, extensionRegistry);
                    }
                };

        @java.lang.Override
        public Parser<ScaleBody> getParserForType() {
            return PARSER;
        }

        /**
         * Bit 0x1 is centerX_, 0x2 is centerY_, 0x4 is scale_ and 0x8 is imageId_; only set bits
         * are encoded.
         */
        private int bitField0_;
        private double centerX_;

        public boolean hasCenterX() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public double getCenterX() {
            return centerX_;
        }

        private double centerY_;

        public boolean hasCenterY() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        public double getCenterY() {
            return centerY_;
        }

        private double scale_;

        public boolean hasScale() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        public double getScale() {
            return scale_;
        }

        /**
         * Holds a String (the default, or set through the builder) or a ByteString (after
         * parsing).
         */
        private Object imageId_;

        public boolean hasImageId() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        /**
         * On first use, a String value is encoded to UTF-8 and stored back in the field as a
         * ByteString, so repeated calls and writeTo do not encode it again.
         */
        public ByteString
        getImageIdBytes() {
            Object ref = imageId_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                imageId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Decodes the bytes anew each time; the String is not kept.
         */
        public String getImageId() {
            return getImageIdBytes().toStringUtf8();
        }

        /**
         * Shared by the parsing constructor and the default-instance setup; presence bits are not
         * touched, so every field starts absent.
         */
        private void initFields() {
            centerX_ = 0D;
            centerY_ = 0D;
            scale_ = 0D;
            imageId_ = "";
        }
        /**
         * -1 means unchecked; 1 means valid.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * No field is checked, so the first call records 1 and every call returns true, and
         * build() cannot fail for this message.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Fills the size cache first, then writes present fields in number order and finally any
         * unknown fields from parsing.
         */
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeDouble(1, centerX_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeDouble(2, centerY_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeDouble(3, scale_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeBytes(4, getImageIdBytes());
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;
        /**
         * The result is cached, which stays correct because field values never change after
         * construction. Each present double costs 1 tag byte plus 8 bytes, so 9. imageId "abc"
         * costs 1 tag byte, 1 length byte and 3 data bytes, so 5. All four fields present with
         * "abc" gives 27 + 5 = 32.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeDoubleSize(1, centerX_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeDoubleSize(2, centerY_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeDoubleSize(3, scale_);
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBytesSize(4, getImageIdBytes());
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Lets GeneratedMessage supply the object used for Java serialization, which carries the
         * protobuf encoding.
         */
        @java.lang.Override
        protected Object writeReplace()
                throws java.io.ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Malformed bytes raise InvalidProtocolBufferException; a missing field never does, since
         * isInitialized is always true.
         */
        public static ScaleBody parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ScaleBodyBuilder newBuilder() { return ScaleBodyBuilder.create(); }
        public ScaleBodyBuilder newBuilderForType() { return newBuilder(); }
        /**
         * Starts from an empty builder and merges only the prototype's present fields.
         */
        public static ScaleBodyBuilder newBuilder(ScaleBody prototype) {
            return newBuilder().mergeBody(prototype);
        }
        public ScaleBodyBuilder toBuilder() { return newBuilder(this); }

        /**
         * The parent passed here is told about builder changes through onChanged.
         */
        @java.lang.Override
        protected Message.Builder newBuilderForType(
                BuilderParent parent) {
            ScaleBodyBuilder builder = new ScaleBodyBuilder(parent);
            return builder;
        }

        protected ScaleBodyBuilder newBuilder(BuilderParent parent) {
            return new ScaleBodyBuilder(parent);
        }

        /**
         * Keeps separate values and presence bits, and copies them into a new ScaleBody on each
         * build, so later setter calls do not affect earlier results.
         */
        public static final class ScaleBodyBuilder extends
                Builder<ScaleBodyBuilder>
                implements ScaleBodyOrBuilder {
            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return com.evrebex.maxhub.mobile.protocol.connectresponse.PhotoScaleInfo.scaleBodyFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                com.evrebex.maxhub.mobile.protocol.connectresponse.PhotoScaleInfo.ScaleBody.class, ScaleBodyBuilder.class);
            }
            private ScaleBodyBuilder() {
                maybeForceBuilderInitialization();
            }

            private ScaleBodyBuilder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }
            /**
             * Empty because ScaleBody has no nested-message fields that would need builders
             * created.
             */
            private void maybeForceBuilderInitialization() {
            }
            private static ScaleBodyBuilder create() {
                return new ScaleBodyBuilder();
            }

            /**
             * Zeroes all four values and clears all four presence bits; super.clear also discards
             * unknown fields.
             */
            public ScaleBodyBuilder clear() {
                super.clear();
                centerX_ = 0D;
                bitField0_ = (bitField0_ & ~0x00000001);
                centerY_ = 0D;
                bitField0_ = (bitField0_ & ~0x00000002);
                scale_ = 0D;
                bitField0_ = (bitField0_ & ~0x00000004);
                imageId_ = "";
                bitField0_ = (bitField0_ & ~0x00000008);
                return this;
            }

            /**
             * Copies the builder through a partial build and a merge, so only present fields reach
             * the copy.
             */
            public ScaleBodyBuilder clone() {
                return create().mergeBody(buildPartial());
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return com.evrebex.maxhub.mobile.protocol.connectresponse.PhotoScaleInfo.scaleBodyDescriptor;
            }

            public ScaleBody getDefaultInstanceForType() {
                return com.evrebex.maxhub.mobile.protocol.connectresponse.PhotoScaleInfo.ScaleBody.getDefaultInstance();
            }

            /**
             * The initialization check passes for every ScaleBody, so this behaves like
             * buildPartial.
             */
            public ScaleBody build() {
                ScaleBody result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Values are copied whether or not they are present; only the presence bits are
             * filtered. An unset field still holds its default, for example scale_ 0.0. imageId_
             * is shared by reference, which works because both of its possible forms are
             * immutable.
             */
            public ScaleBody buildPartial() {
                ScaleBody result = new ScaleBody(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.centerX_ = centerX_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.centerY_ = centerY_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.scale_ = scale_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.imageId_ = imageId_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            /**
             * ScaleBody arguments use the direct field merge; other Message types fall back to the
             * base class's descriptor-based merge.
             */
            public ScaleBodyBuilder mergeFrom(Message other) {
                if (other instanceof ScaleBody) {
                    return mergeBody((ScaleBody)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Each present field in other replaces this builder's value, while absent fields are
             * kept. Merging the default instance returns at once. Unknown fields accumulate.
             */
            public ScaleBodyBuilder mergeBody(ScaleBody other) {
                if (other == com.evrebex.maxhub.mobile.protocol.connectresponse.PhotoScaleInfo.ScaleBody.getDefaultInstance()) return this;
                if (other.hasCenterX()) {
                    setCenterX(other.getCenterX());
                }
                if (other.hasCenterY()) {
                    setCenterY(other.getCenterY());
                }
                if (other.hasScale()) {
                    setScale(other.getScale());
                }
                if (other.hasImageId()) {
                    // The bit and value are copied directly, keeping other's String or
                    // ByteString form.
                    bitField0_ |= 0x00000008;
                    imageId_ = other.imageId_;
                    onChanged();
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Always true: no field is checked.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * A parse error still merges what was read: the finally block merges the unfinished
             * message from the exception before the exception reaches the caller.
             */
            public ScaleBodyBuilder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                ScaleBody parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ScaleBody) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeBody(parsedMessage);
                    }
                }
                return this;
            }
            /**
             * Laid out like the message's bitField0_, but belongs to this builder alone.
             */
            private int bitField0_;

            private double centerX_ ;

            /**
             * Any value marks the field present, including 0.0, NaN or -0.0, and it is written
             * even if it equals the default.
             */
            public ScaleBodyBuilder setCenterX(double value) {
                bitField0_ |= 0x00000001;
                centerX_ = value;
                onChanged();
                return this;
            }

            private double centerY_ ;

            public ScaleBodyBuilder setCenterY(double value) {
                bitField0_ |= 0x00000002;
                centerY_ = value;
                onChanged();
                return this;
            }

            private double scale_ ;

            public ScaleBodyBuilder setScale(double value) {
                bitField0_ |= 0x00000004;
                scale_ = value;
                onChanged();
                return this;
            }

            /**
             * The empty String until set; mergeBody may put a parsed ByteString here.
             */
            private Object imageId_ = "";

            public boolean hasCenterX() {
                return (bitField0_ & 0x00000001) == 0x00000001;
            }

            public double getCenterX() {
                return centerX_;
            }

            public ScaleBodyBuilder clearCenterX() {
                bitField0_ &= ~0x00000001;
                centerX_ = 0D;
                onChanged();
                return this;
            }

            public boolean hasCenterY() {
                return (bitField0_ & 0x00000002) == 0x00000002;
            }

            public double getCenterY() {
                return centerY_;
            }

            public ScaleBodyBuilder clearCenterY() {
                bitField0_ &= ~0x00000002;
                centerY_ = 0D;
                onChanged();
                return this;
            }

            public boolean hasScale() {
                return (bitField0_ & 0x00000004) == 0x00000004;
            }

            public double getScale() {
                return scale_;
            }

            public ScaleBodyBuilder clearScale() {
                bitField0_ &= ~0x00000004;
                scale_ = 0D;
                onChanged();
                return this;
            }

            public boolean hasImageId() {
                return (bitField0_ & 0x00000008) == 0x00000008;
            }

            /**
             * Decodes a ByteString on every call and leaves the field in its existing form.
             */
            public String getImageId() {
                Object ref = imageId_;
                return ref instanceof String ? (String) ref : ((ByteString) ref).toStringUtf8();
            }

            /**
             * null is rejected with NullPointerException; "" is accepted and still marks the field
             * present.
             */
            public ScaleBodyBuilder setImageId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                imageId_ = value;
                onChanged();
                return this;
            }

            /**
             * The field goes back to "" and absent, so the next build leaves it out of the
             * encoding.
             */
            public ScaleBodyBuilder clearImageId() {
                bitField0_ &= ~0x00000008;
                imageId_ = "";
                onChanged();
                return this;
            }
        }

        static {
            // Builds the shared default during class initialization, with zero doubles, an empty
            // imageId and no presence bits set.
            defaultInstance = new ScaleBody(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Filled in by the outer static block below; the accessor table is bound to classes lazily, on
     * first reflective use.
     */
    private static final Descriptors.Descriptor
            scaleBodyDescriptor;
    private static
    GeneratedMessage.FieldAccessorTable
            scaleBodyFieldAccessorTable;

    /**
     * Returns the file descriptor stored by the assigner during class initialization.
     */
    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }
    private static Descriptors.FileDescriptor
            descriptor;
    static {
        // Serialized form of photoscaleinfo.proto
        String[] descriptorData = {
                "\n\024photoscaleinfo.proto\022\035com.renvivex.swstclie" +
                        "nt.model\"M\n\tScaleBody\022\017\n\007CenterX\030\001 \001(\001\022\017\n" +
                        "\007CenterY\030\002 \001(\001\022\r\n\005scale\030\003 \001(\001\022\017\n\007imageId\030" +
                        "\004 \001(\tB8\n&com.renvivex.swstclient.model.proto" +
                        "bufB\016PhotoScaleInfo"
        };
        // internalBuildGeneratedFileFrom calls this back with the built descriptor, which it
        // stores so the next lines can read it; null means no extensions are registered.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        return null;
                    }
                };
        // Turns the serialized descriptor data into a FileDescriptor with no dependencies;
        // getDescriptor returns null until this has run.
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[] {
                        }, assigner);
        // ScaleBody is the only message in the file, hence index 0.
        scaleBodyDescriptor =
                getDescriptor().getMessageTypes().get(0);
        // Listed in field-number order; each name must match its accessor methods, such as
        // getCenterX and hasCenterX, because reflective access finds those methods by these names.
        scaleBodyFieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                scaleBodyDescriptor,
                new String[] { "CenterX", "CenterY", "Scale", "ImageId", });
    }
}
