/*
 * Protobuf-lite message with an optional int32 and an optional bool, each written and counted only
 * when its presence bit is set. The lite runtime parses, merges and builds it through
 * dynamicMethod; PersistedConfig reads it with parser() for its field 4 and merges a repeated
 * occurrence through toBuilder().
 */
package com.google.firebase.remoteconfig.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Persisted config metadata, kept by PersistedConfig in field 4: the last fetch status (field 1,
 * int32) and whether developer mode was on (field 2, bool). Bits 1 and 2 of bitField0_ record which
 * fields were read. Other field numbers are kept as unknown fields.
 */
public final class Metadata extends GeneratedMessageLite<Metadata, Metadata.Builder> {
    private static final Metadata DEFAULT_INSTANCE;
    private static volatile Parser<Metadata> PARSER;
    private int bitField0_;
    /**
     * Meaningful only when bit 1 is set; an unread field keeps 0 and is not written.
     */
    private int lastFetchStatus_;
    /**
     * Bit 2 tells a stored false apart from a field never read.
     */
    private boolean developerModeEnabled_;

    static {
        DEFAULT_INSTANCE = new Metadata();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private Metadata() {
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((this.bitField0_ & 1) == 1) {
            output.writeInt32(1, this.lastFetchStatus_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeBool(2, this.developerModeEnabled_);
        }
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // Example: status 2 and flag true cost 2 bytes each (tag plus a one-byte value), 4 in
        // total; a negative status is sign-extended to a 10-byte varint, so it alone costs 11
        // bytes.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField0_ & 1) == 1) {
            size += CodedOutputStream.computeInt32Size(1, this.lastFetchStatus_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeBoolSize(2, this.developerModeEnabled_);
        }
        size += this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Metadata();
            case IS_INITIALIZED:
                // A non-null result counts as initialized; no field is required.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // All fields are primitives, so there is nothing to freeze.
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Metadata other = (Metadata) arg1;
                // Each visit gets both presence flags, so a merge takes only the fields that other
                // has set.
                this.lastFetchStatus_ = visitor.visitInt((this.bitField0_ & 1) == 1, this.lastFetchStatus_, (other.bitField0_ & 1) == 1, other.lastFetchStatus_);
                this.developerModeEnabled_ = visitor.visitBoolean((this.bitField0_ & 2) == 2, this.developerModeEnabled_, (other.bitField0_ & 2) == 2, other.developerModeEnabled_);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    // Bits are ORed only for a merge, so a field set on either side stays present.
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            // Tag 8 is field 1, wire type 0 (varint).
                            this.bitField0_ |= 1;
                            // A negative value arrives as a 10-byte varint and is cut back to int
                            // here.
                            this.lastFetchStatus_ = input.readInt32();
                        } else if (tag == 16) {
                            // Tag 16 is field 2, also a varint.
                            this.bitField0_ |= 2;
                            // Any nonzero varint reads as true.
                            this.developerModeEnabled_ = input.readBool();
                        } else if (!parseUnknownField(tag, input)) {
                            // An end-group tag makes parseUnknownField return false; other unknown
                            // tags are stored in unknownFields and written back by writeTo.
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse failures are rethrown unchecked with the partial message attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            }
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                if (PARSER == null) {
                    // Double-checked locking on the volatile PARSER, so at most one parser is
                    // built and the unlocked read never sees a half-built one.
                    synchronized (Metadata.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE both return the prototype from here.
        return DEFAULT_INSTANCE;
    }

    /**
     * Parser that PersistedConfig uses for its field 4.
     */
    public static Parser<Metadata> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Made only through NEW_BUILDER, as toBuilder() does when PersistedConfig merges a repeated
     * field 4.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<Metadata, Builder> {
        private Builder() {
            super(Metadata.DEFAULT_INSTANCE);
        }
    }
}
