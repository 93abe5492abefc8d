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

public final class ConnectResponseInfo
{
    private static GeneratedMessage.FieldAccessorTable fieldAccessorTable;
    private static final Descriptors.Descriptor connectResponseDescriptor;
    private static Descriptors.FileDescriptor descriptor;

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        // Serialized descriptor of ConnectResponseInfo.proto
        final String[] descriptorData = { "\n\u0019ConnectResponseInfo.proto\"\u0096\u0001\n\u000fConnectResponse\u0012\u0012\n\nresultType\u0018\u0001 \u0001(\u0005\u0012\u0012\n\nfailReason\u0018\u0002 \u0001(\t\u0012\u0014\n\freceiverType\u0018\u0003 \u0001(\u0005\u0012\u0014\n\freceiverName\u0018\u0004 \u0001(\t\u0012\u0017\n\u000freceiverVersion\u0018\u0005 \u0001(\t\u0012\u0016\n\u000emaxWindowCount\u0018\u0006 \u0001(\u0005B\u0015B\u0013ConnectResponseInfo" };
        final Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(final Descriptors.FileDescriptor root) {
                ConnectResponseInfo.descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
        connectResponseDescriptor = getDescriptor().getMessageTypes().get(0);
        ConnectResponseInfo.fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(ConnectResponseInfo.connectResponseDescriptor, new String[] { "ResultType", "FailReason", "ReceiverType", "ReceiverName", "ReceiverVersion", "MaxWindowCount" });
    }

    public interface ConnectResponseOrBuilder extends MessageOrBuilder
    {
    }

    public static final class ConnectResponse extends GeneratedMessage implements ConnectResponseOrBuilder
    {
        private static final long serialVersionUID = 0L;
        private int bitField0_;
        private int resultType;
        private Object failReason;
        private int receiverType;
        private Object receiverName;
        private Object receiverVersion;
        private int maxWindowCount;
        private final UnknownFieldSet unknownFields;
        private byte memoizedIsInitialized;
        private int memoizedSerializedSize;
        public static Parser<ConnectResponse> PARSER;
        private static final ConnectResponse defaultInstance;

        protected Message.Builder newBuilderForType(final BuilderParent parent) {
            final Builder builder = this.newBuilder(parent);
            return builder;
        }

        private ConnectResponse(final GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = builder.getUnknownFields();
        }

        private ConnectResponse(final boolean noInit) {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static ConnectResponse getDefaultInstance() {
            return ConnectResponse.defaultInstance;
        }

        public ConnectResponse getDefaultInstanceForType() {
            return ConnectResponse.defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private ConnectResponse(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this.memoizedIsInitialized = -1;
            this.memoizedSerializedSize = -1;
            this.initFields();
            final UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    final int tag = input.readTag();
                    switch (tag) {
                        case 0: {
                            done = true;
                            break;
                        }
                        case 8: {
                            this.bitField0_ |= 0x1;
                            this.resultType = input.readInt32();
                            break;
                        }
                        case 18: {
                            this.bitField0_ |= 0x2;
                            this.failReason = input.readBytes();
                            break;
                        }
                        case 24: {
                            this.bitField0_ |= 0x4;
                            this.receiverType = input.readInt32();
                            break;
                        }
                        case 34: {
                            this.bitField0_ |= 0x8;
                            this.receiverName = input.readBytes();
                            break;
                        }
                        case 42: {
                            this.bitField0_ |= 0x10;
                            this.receiverVersion = input.readBytes();
                            break;
                        }
                        case 48: {
                            this.bitField0_ |= 0x20;
                            this.maxWindowCount = input.readInt32();
                            break;
                        }
                        default: {
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                                continue;
                            }
                            continue;
                        }
                    }
                }
            }
            catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            }
            catch (IOException e2) {
                throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
            }
            finally {
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }
        }

        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return ConnectResponseInfo.fieldAccessorTable.ensureFieldAccessorsInitialized(ConnectResponse.class, Builder.class);
        }

        public Parser<ConnectResponse> getParserForType() {
            return ConnectResponse.PARSER;
        }

        public boolean hasResultType() {
            return (this.bitField0_ & 0x1) == 0x1;
        }

        public int getResultType() {
            return this.resultType;
        }

        public boolean hasFailReason() {
            return (this.bitField0_ & 0x2) == 0x2;
        }

        public ByteString getFailReasonBytes() {
            final Object ref = this.failReason;
            if (ref instanceof String) {
                final ByteString b = ByteString.copyFromUtf8((String)ref);
                this.failReason = b;
                return b;
            }
            return (ByteString)ref;
        }

        public boolean hasReceiverType() {
            return (this.bitField0_ & 0x4) == 0x4;
        }

        public int getReceiverType() {
            return this.receiverType;
        }

        public boolean hasReceiverName() {
            return (this.bitField0_ & 0x8) == 0x8;
        }

        public ByteString getReceiverNameBytes() {
            final Object ref = this.receiverName;
            if (ref instanceof String) {
                final ByteString b = ByteString.copyFromUtf8((String)ref);
                this.receiverName = b;
                return b;
            }
            return (ByteString)ref;
        }

        public boolean hasReceiverVersion() {
            return (this.bitField0_ & 0x10) == 0x10;
        }

        public ByteString getReceiverVersionBytes() {
            final Object ref = this.receiverVersion;
            if (ref instanceof String) {
                final ByteString b = ByteString.copyFromUtf8((String)ref);
                this.receiverVersion = b;
                return b;
            }
            return (ByteString)ref;
        }

        public boolean hasMaxWindowCount() {
            return (this.bitField0_ & 0x20) == 0x20;
        }

        public int getMaxWindowCount() {
            return this.maxWindowCount;
        }

        public String getFailReason() {
            return getFailReasonBytes().toStringUtf8();
        }

        public String getReceiverName() {
            return getReceiverNameBytes().toStringUtf8();
        }

        public String getReceiverVersion() {
            return getReceiverVersionBytes().toStringUtf8();
        }

        private void initFields() {
            this.resultType = 0;
            this.failReason = "";
            this.receiverType = 0;
            this.receiverName = "";
            this.receiverVersion = "";
            this.maxWindowCount = 0;
        }

        public final boolean isInitialized() {
            final byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(final CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 0x1) == 0x1) {
                output.writeInt32(1, this.resultType);
            }
            if ((this.bitField0_ & 0x2) == 0x2) {
                output.writeBytes(2, this.getFailReasonBytes());
            }
            if ((this.bitField0_ & 0x4) == 0x4) {
                output.writeInt32(3, this.receiverType);
            }
            if ((this.bitField0_ & 0x8) == 0x8) {
                output.writeBytes(4, this.getReceiverNameBytes());
            }
            if ((this.bitField0_ & 0x10) == 0x10) {
                output.writeBytes(5, this.getReceiverVersionBytes());
            }
            if ((this.bitField0_ & 0x20) == 0x20) {
                output.writeInt32(6, this.maxWindowCount);
            }
            this.getUnknownFields().writeTo(output);
        }

        public int getSerializedSize() {
            final int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int n = 0;
            if ((this.bitField0_ & 0x1) == 0x1) {
                n += CodedOutputStream.computeInt32Size(1, this.resultType);
            }
            if ((this.bitField0_ & 0x2) == 0x2) {
                n += CodedOutputStream.computeBytesSize(2, this.getFailReasonBytes());
            }
            if ((this.bitField0_ & 0x4) == 0x4) {
                n += CodedOutputStream.computeInt32Size(3, this.receiverType);
            }
            if ((this.bitField0_ & 0x8) == 0x8) {
                n += CodedOutputStream.computeBytesSize(4, this.getReceiverNameBytes());
            }
            if ((this.bitField0_ & 0x10) == 0x10) {
                n += CodedOutputStream.computeBytesSize(5, this.getReceiverVersionBytes());
            }
            if ((this.bitField0_ & 0x20) == 0x20) {
                n += CodedOutputStream.computeInt32Size(6, this.maxWindowCount);
            }
            this.memoizedSerializedSize = n + this.getUnknownFields().getSerializedSize();
            return this.memoizedSerializedSize;
        }

        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        public static ConnectResponse parseFrom(final byte[] data) throws InvalidProtocolBufferException {
            return ConnectResponse.PARSER.parseFrom(data);
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(final ConnectResponse prototype) {
            return newBuilder().mergeFromConnectResponse(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        protected Builder newBuilder(final BuilderParent parent) {
            final Builder builder = new Builder(parent);
            return builder;
        }

        static {
            defaultInstance = new ConnectResponse(true);
            ConnectResponse.PARSER = new AbstractParser<ConnectResponse>() {
                public ConnectResponse parsePartialFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new ConnectResponse(input, extensionRegistry);
                }
            };
            ConnectResponse.defaultInstance.initFields();
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements ConnectResponseOrBuilder
        {
            private int bitField0_;
            private int resultType;
            private Object failReason;
            private int receiverType;
            private Object receiverName;
            private Object receiverVersion;
            private int maxWindowCount;

            protected FieldAccessorTable internalGetFieldAccessorTable() {
                return ConnectResponseInfo.fieldAccessorTable.ensureFieldAccessorsInitialized(ConnectResponse.class, Builder.class);
            }

            private Builder() {
                this.failReason = "";
                this.receiverName = "";
                this.receiverVersion = "";
                this.initFields();
            }

            private Builder(final BuilderParent parent) {
                super(parent);
                this.failReason = "";
                this.receiverName = "";
                this.receiverVersion = "";
                this.initFields();
            }

            private static Builder create() {
                return new Builder();
            }

            public Builder clear() {
                super.clear();
                this.resultType = 0;
                this.bitField0_ &= 0xFFFFFFFE;
                this.failReason = "";
                this.bitField0_ &= 0xFFFFFFFD;
                this.receiverType = 0;
                this.bitField0_ &= 0xFFFFFFFB;
                this.receiverName = "";
                this.bitField0_ &= 0xFFFFFFF7;
                this.receiverVersion = "";
                this.bitField0_ &= 0xFFFFFFEF;
                this.maxWindowCount = 0;
                this.bitField0_ &= 0xFFFFFFDF;
                return this;
            }

            public Builder clone() {
                return create().mergeFromConnectResponse(this.buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return ConnectResponseInfo.connectResponseDescriptor;
            }

            public ConnectResponse getDefaultInstanceForType() {
                return ConnectResponse.getDefaultInstance();
            }

            public ConnectResponse build() {
                final ConnectResponse result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public ConnectResponse buildPartial() {
                final ConnectResponse result = new ConnectResponse(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) == 0x1) {
                    to_bitField0_ |= 0x1;
                }
                result.resultType = this.resultType;
                if ((from_bitField0_ & 0x2) == 0x2) {
                    to_bitField0_ |= 0x2;
                }
                result.failReason = this.failReason;
                if ((from_bitField0_ & 0x4) == 0x4) {
                    to_bitField0_ |= 0x4;
                }
                result.receiverType = this.receiverType;
                if ((from_bitField0_ & 0x8) == 0x8) {
                    to_bitField0_ |= 0x8;
                }
                result.receiverName = this.receiverName;
                if ((from_bitField0_ & 0x10) == 0x10) {
                    to_bitField0_ |= 0x10;
                }
                result.receiverVersion = this.receiverVersion;
                if ((from_bitField0_ & 0x20) == 0x20) {
                    to_bitField0_ |= 0x20;
                }
                result.maxWindowCount = this.maxWindowCount;
                result.bitField0_ = to_bitField0_;
                this.onBuilt();
                return result;
            }

            public Builder mergeFrom(final Message other) {
                if (other instanceof ConnectResponse) {
                    return this.mergeFromConnectResponse((ConnectResponse)other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFromConnectResponse(final ConnectResponse other) {
                if (other == ConnectResponse.getDefaultInstance()) {
                    return this;
                }
                if (other.hasResultType()) {
                    this.setResultType(other.getResultType());
                }
                if (other.hasFailReason()) {
                    this.bitField0_ |= 0x2;
                    this.failReason = other.failReason;
                    this.onChanged();
                }
                if (other.hasReceiverType()) {
                    this.setReceiverType(other.getReceiverType());
                }
                if (other.hasReceiverName()) {
                    this.bitField0_ |= 0x8;
                    this.receiverName = other.receiverName;
                    this.onChanged();
                }
                if (other.hasReceiverVersion()) {
                    this.bitField0_ |= 0x10;
                    this.receiverVersion = other.receiverVersion;
                    this.onChanged();
                }
                if (other.hasMaxWindowCount()) {
                    this.setMaxWindowCount(other.getMaxWindowCount());
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
                ConnectResponse parsedMessage = null;
                try {
                    parsedMessage = ConnectResponse.PARSER.parsePartialFrom(input, extensionRegistry);
                }
                catch (InvalidProtocolBufferException e) {
                    parsedMessage = (ConnectResponse)e.getUnfinishedMessage();
                    throw e;
                }
                finally {
                    if (parsedMessage != null) {
                        this.mergeFromConnectResponse(parsedMessage);
                    }
                }
                return this;
            }

            public Builder setResultType(final int value) {
                this.bitField0_ |= 0x1;
                this.resultType = value;
                this.onChanged();
                return this;
            }

            public Builder setReceiverType(final int value) {
                this.bitField0_ |= 0x4;
                this.receiverType = value;
                this.onChanged();
                return this;
            }

            public Builder setMaxWindowCount(final int value) {
                this.bitField0_ |= 0x20;
                this.maxWindowCount = value;
                this.onChanged();
                return this;
            }

            public boolean hasResultType() {
                return (this.bitField0_ & 0x1) == 0x1;
            }

            public int getResultType() {
                return this.resultType;
            }

            public Builder clearResultType() {
                this.bitField0_ &= ~0x1;
                this.resultType = 0;
                this.onChanged();
                return this;
            }

            public boolean hasFailReason() {
                return (this.bitField0_ & 0x2) == 0x2;
            }

            public String getFailReason() {
                Object ref = this.failReason;
                return ref instanceof String ? (String) ref : ((ByteString) ref).toStringUtf8();
            }

            public Builder setFailReason(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 0x2;
                this.failReason = value;
                this.onChanged();
                return this;
            }

            public Builder clearFailReason() {
                this.bitField0_ &= ~0x2;
                this.failReason = "";
                this.onChanged();
                return this;
            }

            public boolean hasReceiverType() {
                return (this.bitField0_ & 0x4) == 0x4;
            }

            public int getReceiverType() {
                return this.receiverType;
            }

            public Builder clearReceiverType() {
                this.bitField0_ &= ~0x4;
                this.receiverType = 0;
                this.onChanged();
                return this;
            }

            public boolean hasReceiverName() {
                return (this.bitField0_ & 0x8) == 0x8;
            }

            public String getReceiverName() {
                Object ref = this.receiverName;
                return ref instanceof String ? (String) ref : ((ByteString) ref).toStringUtf8();
            }

            public Builder setReceiverName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 0x8;
                this.receiverName = value;
                this.onChanged();
                return this;
            }

            public Builder clearReceiverName() {
                this.bitField0_ &= ~0x8;
                this.receiverName = "";
                this.onChanged();
                return this;
            }

            public boolean hasReceiverVersion() {
                return (this.bitField0_ & 0x10) == 0x10;
            }

            public String getReceiverVersion() {
                Object ref = this.receiverVersion;
                return ref instanceof String ? (String) ref : ((ByteString) ref).toStringUtf8();
            }

            public Builder setReceiverVersion(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 0x10;
                this.receiverVersion = value;
                this.onChanged();
                return this;
            }

            public Builder clearReceiverVersion() {
                this.bitField0_ &= ~0x10;
                this.receiverVersion = "";
                this.onChanged();
                return this;
            }

            public boolean hasMaxWindowCount() {
                return (this.bitField0_ & 0x20) == 0x20;
            }

            public int getMaxWindowCount() {
                return this.maxWindowCount;
            }

            public Builder clearMaxWindowCount() {
                this.bitField0_ &= ~0x20;
                this.maxWindowCount = 0;
                this.onChanged();
                return this;
            }

            private void initFields() {
            }
        }
    }
}
