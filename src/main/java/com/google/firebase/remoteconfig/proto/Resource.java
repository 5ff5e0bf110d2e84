/*
 * Holds one message of three optional fields (an int id, a fixed 64-bit time and a string) on the
 * protobuf lite runtime. Parsing runs through the MERGE_FROM_STREAM case of dynamicMethod, which
 * sets a presence bit in bitField0_ as each known tag arrives. writeTo and getSerializedSize then
 * emit or size only the fields whose bit is set, followed by any unknown fields kept from the
 * input. One immutable DEFAULT_INSTANCE backs the builder and the parser, and the parser is
 * created lazily only once.
 */
package com.google.firebase.remoteconfig.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * A resource applied to the config: its id (field 1), the app's update time (field 2) and its
 * namespace (field 3). Bits 1, 2 and 4 of bitField0_ record which fields were read, so a zero or
 * empty value can still count as present.
 */
public final class Resource extends GeneratedMessageLite<Resource, Resource.Builder> implements ResourceOrBuilder {
    /**
     * Made immutable in the static block and returned by dynamicMethod for IS_INITIALIZED and
     * GET_DEFAULT_INSTANCE, the latter by falling through to the final return.
     */
    private static final Resource DEFAULT_INSTANCE;
    /**
     * Volatile so that a thread passing the unlocked null check in GET_PARSER sees a fully built
     * parser.
     */
    private static volatile Parser<Resource> PARSER;
    private int bitField0_;
    private int resourceId_;
    private long appUpdateTime_;
    /**
     * Starts as the empty string rather than null, and parsing only ever assigns the result of
     * readString.
     */
    private String namespace_ = "";

    static {
        DEFAULT_INSTANCE = new Resource();
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Private, so new instances come only from the NEW_MUTABLE_INSTANCE case or the builder.
     */
    private Resource() {
    }

    /**
     * Presence of field 2, the app's update time.
     */
    public boolean hasAppUpdateTime() {
        return (this.bitField0_ & 2) == 2;
    }

    /**
     * Presence of field 3, the namespace.
     */
    public boolean hasNamespace() {
        return (this.bitField0_ & 4) == 4;
    }

    /**
     * Presence of field 1, the resource id.
     */
    public boolean hasResourceId() {
        return (this.bitField0_ & 1) == 1;
    }

    /**
     * Writes each field whose presence bit is set, then the unknown fields kept from parsing.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((this.bitField0_ & 1) == 1) {
            output.writeInt32(1, this.resourceId_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeFixed64(2, this.appUpdateTime_);
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeString(3, this.namespace_);
        }
        this.unknownFields.writeTo(output);
    }

    /**
     * Size of what writeTo writes, computed once and kept in memoizedSerializedSize.
     */
    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        // A value of -1 means the size has not been computed yet; any other cached value is
        // returned without looking at the fields again.
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField0_ & 1) == 1) {
            // Field 1 costs one tag byte plus a varint: an id of 5 takes 1 + 1 = 2 bytes, while a
            // negative id such as -1 is sign-extended to 10 bytes, giving 11.
            size += CodedOutputStream.computeInt32Size(1, this.resourceId_);
        }
        if ((this.bitField0_ & 2) == 2) {
            // Fixed64 is always one tag byte plus 8 data bytes, 9 bytes whatever the time value.
            size += CodedOutputStream.computeFixed64Size(2, this.appUpdateTime_);
        }
        if ((this.bitField0_ & 4) == 4) {
            // A tag byte, a varint length and the UTF-8 bytes: an 8-byte namespace takes 1 + 1 + 8
            // = 10 bytes.
            size += CodedOutputStream.computeStringSize(3, this.namespace_);
        }
        size += this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Resource();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Resource other = (Resource) arg1;
                // Each visit combines this field with the other message's field, passing both
                // presence flags so that the visitor can tell a set zero or empty value from an
                // unset one.
                this.resourceId_ = visitor.visitInt(hasResourceId(), this.resourceId_, other.hasResourceId(), other.resourceId_);
                this.appUpdateTime_ = visitor.visitLong(hasAppUpdateTime(), this.appUpdateTime_, other.hasAppUpdateTime(), other.appUpdateTime_);
                this.namespace_ = visitor.visitString(hasNamespace(), this.namespace_, other.hasNamespace(), other.namespace_);
                // Only a merge ORs in the other message's presence bits, so a field set in either
                // message stays marked present afterwards.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            // A tag is the field number shifted left by 3, ORed with the wire
                            // type: 8 = (1<<3)|0 is a varint for field 1, 17 = (2<<3)|1 is fixed64
                            // for field 2, 26 = (3<<3)|2 is length-delimited for field 3, and 0
                            // means the input has ended.
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                this.bitField0_ |= 1;
                                this.resourceId_ = input.readInt32();
                            } else if (tag == 17) {
                                this.bitField0_ |= 2;
                                this.appUpdateTime_ = input.readFixed64();
                            } else if (tag == 26) {
                                // The string is read before bit 4 is set, so an exception thrown
                                // by readString leaves the namespace marked absent.
                                String value = input.readString();
                                this.bitField0_ |= 4;
                                this.namespace_ = value;
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors leave the loop wrapped in a RuntimeException, with the
                            // partly filled message attached as the unfinished message.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            // A plain IOException is first converted to an
                            // InvalidProtocolBufferException so that callers receive the same
                            // wrapped type.
                            throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                        }
                    } catch (Throwable th) {
                        throw th;
                    }
                }
                break;
            }
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                if (PARSER == null) {
                    // Double-checked locking on the class makes sure that only one parser is ever
                    // built, even when several threads race here.
                    synchronized (Resource.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                // Every operation not listed above is rejected.
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    /**
     * Parser that PersistedConfig uses for each element of its repeated field 5.
     */
    public static Parser<Resource> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<Resource, Builder> implements ResourceOrBuilder {
        /**
         * Builders start from the shared default instance and can only be created inside Resource,
         * through the NEW_BUILDER case.
         */
        private Builder() {
            super(Resource.DEFAULT_INSTANCE);
        }
    }
}
