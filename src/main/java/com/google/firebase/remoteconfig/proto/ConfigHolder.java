/*
 * Protobuf-lite message that carries an optional int64 and a list of byte strings, with
 * serialization and parsing written out by hand. The lite runtime drives parsing, merging,
 * freezing and builder creation through dynamicMethod, while writeTo and getSerializedSize emit
 * only what is present. PersistedConfig reads it with parser() for its fields 1–3, merges a
 * repeated occurrence through toBuilder(), and falls back to getDefaultInstance() when a field is
 * unset.
 */
package com.google.firebase.remoteconfig.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * One persisted set of config values, kept by PersistedConfig in fields 1–3: the time it was
 * fetched (field 2, int64) and its experiment payloads (repeated bytes field 3). Bit 1 of bitField0_
 * records whether field 2 was read. Other field numbers are kept as unknown fields.
 */
public final class ConfigHolder extends GeneratedMessageLite<ConfigHolder, ConfigHolder.Builder> {
    private static final ConfigHolder DEFAULT_INSTANCE;
    private static volatile Parser<ConfigHolder> PARSER;
    private int bitField0_;
    private long timestamp_;
    /**
     * Starts as the shared empty list, which cannot be added to; the stream parser swaps in a
     * mutable copy before its first append.
     */
    private Internal.ProtobufList<ByteString> experimentPayload_ = GeneratedMessageLite.emptyProtobufList();

    static {
        DEFAULT_INSTANCE = new ConfigHolder();
        // Freezing runs the MAKE_IMMUTABLE case, so the prototype's list can no longer be changed
        // by a parse or merge.
        DEFAULT_INSTANCE.makeImmutable();
    }

    private ConfigHolder() {
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Presence, not value, decides: a timestamp read as 0 is written back, while one never
        // read is left out.
        if ((this.bitField0_ & 1) == 1) {
            output.writeInt64(2, this.timestamp_);
        }
        for (int index = 0; index < this.experimentPayload_.size(); index++) {
            output.writeBytes(3, this.experimentPayload_.get(index));
        }
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; once stored, the size is reused, so it holds only while the
        // fields stay unchanged. Example: a timestamp of 1000 costs 1 tag byte plus 2 varint
        // bytes, and a 5-byte payload costs 1 tag byte, 1 length byte and 5 data bytes, 10 in
        // total.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField0_ & 1) == 1) {
            size += CodedOutputStream.computeInt64Size(2, this.timestamp_);
        }
        for (int index = 0; index < this.experimentPayload_.size(); index++) {
            size += CodedOutputStream.computeBytesSize(3, this.experimentPayload_.get(index));
        }
        size += this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ConfigHolder();
            case IS_INITIALIZED:
                // Any non-null result counts as initialized; no field is required, so nothing is
                // checked.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                this.experimentPayload_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ConfigHolder other = (ConfigHolder) arg1;
                // For a merge, other's timestamp replaces this one only when other's presence bit
                // is set.
                this.timestamp_ = visitor.visitLong((this.bitField0_ & 1) == 1, this.timestamp_, (other.bitField0_ & 1) == 1, other.timestamp_);
                this.experimentPayload_ = visitor.visitList(this.experimentPayload_, other.experimentPayload_);
                // Presence bits are ORed only for a merge, matching the values just taken from
                // other.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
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
                        } else if (tag == 16) {
                            // Tag 16 is field 2, wire type 0 (varint).
                            this.bitField0_ |= 1;
                            this.timestamp_ = input.readInt64();
                        } else if (tag == 26) {
                            // Tag 26 is field 3; each occurrence appends one payload.
                            if (!this.experimentPayload_.isModifiable()) {
                                // The list may be the shared empty one or a frozen one, so it is
                                // copied before the first append.
                                this.experimentPayload_ = GeneratedMessageLite.mutableCopy(this.experimentPayload_);
                            }
                            this.experimentPayload_.add(input.readBytes());
                        } else if (!parseUnknownField(tag, input)) {
                            // parseUnknownField stores other tags in unknownFields and returns
                            // false at an end-group tag, which ends this message.
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Checked parse errors leave as RuntimeException, with the partly filled
                        // message attached to the cause.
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
                    // Double-checked creation: the volatile PARSER keeps the unlocked read from
                    // seeing a half-built parser, and the lock lets only one be created.
                    synchronized (ConfigHolder.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    /**
     * The default instance: what PersistedConfig's getters return for an unset field.
     */
    public static ConfigHolder getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Parser that PersistedConfig uses for its fields 1–3.
     */
    public static Parser<ConfigHolder> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Made only through NEW_BUILDER, as toBuilder() does before PersistedConfig merges into it and
     * finishes with buildPartial().
     */
    public static final class Builder extends GeneratedMessageLite.Builder<ConfigHolder, Builder> {
        private Builder() {
            super(ConfigHolder.DEFAULT_INSTANCE);
        }
    }
}
