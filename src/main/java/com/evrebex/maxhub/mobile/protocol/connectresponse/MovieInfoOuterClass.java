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

public final class MovieInfoOuterClass {
    private static Descriptors.FileDescriptor fileDescriptor;

    private static final Descriptors.Descriptor descriptor;
    private static GeneratedMessage.FieldAccessorTable fieldAccessorTable;

    public interface MovieInfoOrBuilder extends MessageOrBuilder {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return fileDescriptor;
    }

    static {
        String[] strings = {"\n\u000fMovieInfo.proto\">\n\u0005Movie\u0012\f\n\u0004port\u0018\u0001 \u0001(\u0005\u0012\u000b\n\u0003uri\u0018\u0002 \u0001(\t\u0012\f\n\u0004type\u0018\u0003 \u0001(\u0005\u0012\f\n\u0004name\u0018\u0004 \u0001(\tB\u000bB\tMovieInfo"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                fileDescriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(strings, new Descriptors.FileDescriptor[0], assigner);
        descriptor = getDescriptor().getMessageTypes().get(0);
        fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(descriptor, new String[]{"Port", "Uri", "Type", "Name"});
    }

    public static final class MediaPlayRequest extends GeneratedMessage implements MovieInfoOrBuilder {
        private static final MediaPlayRequest defaultInstance;
        private static final long serialVersionUID = 0L;
        private int bitField0_;
        private int port;
        private Object uri;
        private int type;
        private Object name;
        private final UnknownFieldSet unknownFields;
        public static Parser<MediaPlayRequest> PARSER = new AbstractParser<MediaPlayRequest>() {

            @Override
            public MediaPlayRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new MediaPlayRequest(input, extensionRegistry);
            }
        };
        private byte memoizedIsInitialized;
        private int memoizedSize;

        private MediaPlayRequest(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        private MediaPlayRequest(boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static MediaPlayRequest getDefaultInstance() {
            return defaultInstance;
        }

        @Override
        public MediaPlayRequest getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private MediaPlayRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = -1;
            this.memoizedSize = -1;
            initFields();
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.bitField0_ |= 1;
                            this.port = input.readInt32();
                            break;
                        case 18:
                            ByteString bs = input.readBytes();
                            this.bitField0_ |= 2;
                            this.uri = bs;
                            break;
                        case 24:
                            this.bitField0_ |= 4;
                            this.type = input.readInt32();
                            break;
                        case 34:
                            ByteString bs2 = input.readBytes();
                            this.bitField0_ |= 8;
                            this.name = bs2;
                            break;
                        default:
                            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        @Override
        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return MovieInfoOuterClass.fieldAccessorTable.ensureFieldAccessorsInitialized(MediaPlayRequest.class, Builder.class);
        }

        @Override
        public Parser<MediaPlayRequest> getParserForType() {
            return PARSER;
        }

        public boolean hasPort() {
            return (this.bitField0_ & 1) == 1;
        }

        public int getPort() {
            return this.port;
        }

        public boolean hasUri() {
            return (this.bitField0_ & 2) == 2;
        }

        public ByteString getUriBytes() {
            Object ref = this.uri;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.uri = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasType() {
            return (this.bitField0_ & 4) == 4;
        }

        public int getType() {
            return this.type;
        }

        public boolean hasName() {
            return (this.bitField0_ & 8) == 8;
        }

        public ByteString getNameBytes() {
            Object ref = this.name;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.name = b;
                return b;
            }
            return (ByteString) ref;
        }

        public String getUri() {
            return getUriBytes().toStringUtf8();
        }

        public String getName() {
            return getNameBytes().toStringUtf8();
        }

        private void initFields() {
            this.port = 0;
            this.uri = "";
            this.type = 0;
            this.name = "";
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                output.writeInt32(1, this.port);
            }
            if ((this.bitField0_ & 2) == 2) {
                output.writeBytes(2, getUriBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                output.writeInt32(3, this.type);
            }
            if ((this.bitField0_ & 8) == 8) {
                output.writeBytes(4, getNameBytes());
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if ((this.bitField0_ & 1) == 1) {
                size2 = 0 + CodedOutputStream.computeInt32Size(1, this.port);
            }
            if ((this.bitField0_ & 2) == 2) {
                size2 += CodedOutputStream.computeBytesSize(2, getUriBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                size2 += CodedOutputStream.computeInt32Size(3, this.type);
            }
            if ((this.bitField0_ & 8) == 8) {
                size2 += CodedOutputStream.computeBytesSize(4, getNameBytes());
            }
            int size3 = size2 + getUnknownFields().getSerializedSize();
            this.memoizedSize = size3;
            return size3;
        }

        @Override
        protected Object writeReplace() throws java.io.ObjectStreamException {
            return super.writeReplace();
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(MediaPlayRequest prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            MediaPlayRequest mediaPlayRequest = new MediaPlayRequest(true);
            defaultInstance = mediaPlayRequest;
            mediaPlayRequest.initFields();
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
            return createBuilder(parent);
        }

        protected Builder createBuilder(GeneratedMessage.BuilderParent parent) {
            return new Builder(parent);
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements MovieInfoOrBuilder {
            private int bitField0_;
            private int port;
            private Object uri;
            private int type;
            private Object name;

            @Override
            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return MovieInfoOuterClass.fieldAccessorTable.ensureFieldAccessorsInitialized(MediaPlayRequest.class, Builder.class);
            }

            private Builder() {
                this.uri = "";
                this.name = "";
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent) {
                super(parent);
                this.uri = "";
                this.name = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Builder create() {
                return new Builder();
            }

            @Override
            public Builder clear() {
                super.clear();
                int i = this.bitField0_ & (-2);
                this.bitField0_ = i;
                this.port = 0;
                int i2 = i & (-3);
                this.bitField0_ = i2;
                this.uri = "";
                int i3 = i2 & (-5);
                this.bitField0_ = i3;
                this.type = 0;
                int i4 = i3 & (-9);
                this.bitField0_ = i4;
                this.name = "";
                return this;
            }

            @Override
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return MovieInfoOuterClass.descriptor;
            }

            @Override
            public MediaPlayRequest getDefaultInstanceForType() {
                return MediaPlayRequest.getDefaultInstance();
            }

            @Override
            public MediaPlayRequest build() {
                MediaPlayRequest result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            @Override
            public MediaPlayRequest buildPartial() {
                MediaPlayRequest result = new MediaPlayRequest(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) == 1) {
                    to_bitField0_ = 0 | 1;
                }
                result.port = this.port;
                if ((from_bitField0_ & 2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.uri = this.uri;
                if ((from_bitField0_ & 4) == 4) {
                    to_bitField0_ |= 4;
                }
                result.type = this.type;
                if ((from_bitField0_ & 8) == 8) {
                    to_bitField0_ |= 8;
                }
                result.name = this.name;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof MediaPlayRequest) {
                    return mergeFrom((MediaPlayRequest) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(MediaPlayRequest other) {
                if (other == MediaPlayRequest.getDefaultInstance()) {
                    return this;
                }
                if (other.hasPort()) {
                    setPort(other.getPort());
                }
                if (other.hasUri()) {
                    this.bitField0_ |= 2;
                    this.uri = other.uri;
                    onChanged();
                }
                if (other.hasType()) {
                    setType(other.getType());
                }
                if (other.hasName()) {
                    this.bitField0_ |= 8;
                    this.name = other.name;
                    onChanged();
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                MediaPlayRequest parsedMessage = null;
                try {
                    try {
                        MediaPlayRequest parsedMessage2 = MediaPlayRequest.PARSER.parsePartialFrom(input, extensionRegistry);
                        if (parsedMessage2 != null) {
                            mergeFrom(parsedMessage2);
                        }
                        return this;
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (MediaPlayRequest) e.getUnfinishedMessage();
                        throw e;
                    }
                } catch (Throwable th) {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                    throw th;
                }
            }

            public Builder setPort(int value) {
                this.bitField0_ |= 1;
                this.port = value;
                onChanged();
                return this;
            }

            public Builder setUri(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 2;
                this.uri = value;
                onChanged();
                return this;
            }

            public Builder setType(int value) {
                this.bitField0_ |= 4;
                this.type = value;
                onChanged();
                return this;
            }

            public Builder setName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 8;
                this.name = value;
                onChanged();
                return this;
            }

            public boolean hasPort() {
                return (this.bitField0_ & 1) == 1;
            }

            public int getPort() {
                return this.port;
            }

            public Builder clearPort() {
                this.bitField0_ &= ~1;
                this.port = 0;
                onChanged();
                return this;
            }

            public boolean hasUri() {
                return (this.bitField0_ & 2) == 2;
            }

            public String getUri() {
                Object ref = this.uri;
                return ref instanceof String ? (String) ref : ((ByteString) ref).toStringUtf8();
            }

            public Builder clearUri() {
                this.bitField0_ &= ~2;
                this.uri = "";
                onChanged();
                return this;
            }

            public boolean hasType() {
                return (this.bitField0_ & 4) == 4;
            }

            public int getType() {
                return this.type;
            }

            public Builder clearType() {
                this.bitField0_ &= ~4;
                this.type = 0;
                onChanged();
                return this;
            }

            public boolean hasName() {
                return (this.bitField0_ & 8) == 8;
            }

            public String getName() {
                Object ref = this.name;
                return ref instanceof String ? (String) ref : ((ByteString) ref).toStringUtf8();
            }

            public Builder clearName() {
                this.bitField0_ &= ~8;
                this.name = "";
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }
        }
    }
}
