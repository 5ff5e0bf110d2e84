/*
 * Holds a remote-config snapshot saved by an earlier run, as a protobuf-lite message with three
 * config holders, a metadata message and a list of resources. The static parseFrom gives
 * DEFAULT_INSTANCE to GeneratedMessageLite, which calls back into dynamicMethod:
 * NEW_MUTABLE_INSTANCE makes an empty message, MERGE_FROM_STREAM fills it tag by tag, and
 * MAKE_IMMUTABLE freezes the list. Parsing sets presence bits in bitField0_, and writeTo and
 * getSerializedSize read those same bits, so the two must check the same fields in the same order.
 */
package com.google.firebase.remoteconfig.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * The config persisted by an earlier run: the fetched, active and defaults config holders (fields
 * 1–3), the metadata (field 4) and the applied resources (repeated field 5). Bits 1, 2, 4 and 8 of
 * bitField0_ record which singular fields have been read.
 */
public final class PersistedConfig extends GeneratedMessageLite<PersistedConfig, PersistedConfig.Builder> implements PersistedConfigOrBuilder {
    /**
     * The shared empty message, frozen in the static block. It is the prototype for parsing and
     * for every Builder, so it must never be changed after that.
     */
    private static final PersistedConfig DEFAULT_INSTANCE;
    /**
     * Created on first use in GET_PARSER and then reused.
     */
    private static volatile Parser<PersistedConfig> PARSER;
    /**
     * Only parsing and merging set these bits, and writeTo and getSerializedSize read only the
     * bits. A non-null field whose bit is clear is therefore neither written nor counted.
     */
    private int bitField0_;
    private ConfigHolder activeConfigHolder_;
    private Metadata metadata_;
    /**
     * Starts as the shared empty list, for which isModifiable() is false. The parse loop replaces
     * it with a mutable copy before it adds the first element.
     */
    private Internal.ProtobufList<Resource> appliedResource_ = GeneratedMessageLite.emptyProtobufList();
    private ConfigHolder fetchedConfigHolder_;
    private ConfigHolder defaultsConfigHolder_;

    static {
        DEFAULT_INSTANCE = new PersistedConfig();
        // Freezing the default's list means that no parse can append into the one shared instance.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Private, so instances come only from the static block and from NEW_MUTABLE_INSTANCE.
     */
    private PersistedConfig() {
    }

    /**
     * Writes fields 1–4 when their presence bits are set, each element of field 5, then the
     * unknown fields kept from parsing.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields go out in ascending field number, the same order getSerializedSize counts them
        // in.
        if ((this.bitField0_ & 1) == 1) {
            output.writeMessage(1, this.fetchedConfigHolder_);
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeMessage(2, this.activeConfigHolder_);
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeMessage(3, this.defaultsConfigHolder_);
        }
        if ((this.bitField0_ & 8) == 8) {
            output.writeMessage(4, this.metadata_);
        }
        // An empty list writes nothing, and each element is written as its own field-5 record.
        for (int index = 0; index < this.appliedResource_.size(); index++) {
            output.writeMessage(5, this.appliedResource_.get(index));
        }
        // Unknown fields kept while parsing are written back last, so they survive a read and a
        // write.
        this.unknownFields.writeTo(output);
    }

    /**
     * Size of what writeTo writes, computed once and kept in memoizedSerializedSize.
     */
    @Override
    public int getSerializedSize() {
        // -1 marks a size that has not been computed yet. Nothing in this class resets the cached
        // value.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField0_ & 1) == 1) {
            size += CodedOutputStream.computeMessageSize(1, this.fetchedConfigHolder_);
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeMessageSize(2, this.activeConfigHolder_);
        }
        if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeMessageSize(3, this.defaultsConfigHolder_);
        }
        if ((this.bitField0_ & 8) == 8) {
            size += CodedOutputStream.computeMessageSize(4, this.metadata_);
        }
        for (int index = 0; index < this.appliedResource_.size(); index++) {
            // Each element costs a tag byte, a varint length and its body; for example, a 3-byte
            // Resource adds 1 + 1 + 3 = 5.
            size += CodedOutputStream.computeMessageSize(5, this.appliedResource_.get(index));
        }
        // The retained unknown fields count toward the size because writeTo also writes them.
        size += this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * One switch serves every operation GeneratedMessageLite asks of the message: creating,
     * freezing, merging, parsing and supplying the parser.
     */
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new PersistedConfig();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Only the list needs freezing here; the singular message fields are not touched.
                this.appliedResource_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                PersistedConfig other = (PersistedConfig) arg1;
                // Each singular field is handed to the visitor together with the other message's
                // value. A merge visitor uses this to combine the two.
                this.fetchedConfigHolder_ = visitor.visitMessage(this.fetchedConfigHolder_, other.fetchedConfigHolder_);
                this.activeConfigHolder_ = visitor.visitMessage(this.activeConfigHolder_, other.activeConfigHolder_);
                this.defaultsConfigHolder_ = visitor.visitMessage(this.defaultsConfigHolder_, other.defaultsConfigHolder_);
                this.metadata_ = visitor.visitMessage(this.metadata_, other.metadata_);
                this.appliedResource_ = visitor.visitList(this.appliedResource_, other.appliedResource_);
                // Presence bits are combined only for a merge; other visitors leave bitField0_ unchanged.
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
                            // readTag returns 0 at the end of input, which ends the loop normally.
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1, length-delimited ((1 << 3) | 2). If the field
                                // was already read, the new occurrence is merged into the earlier
                                // value instead of replacing it.
                                ConfigHolder.Builder builder = (this.bitField0_ & 1) == 1 ? this.fetchedConfigHolder_.toBuilder() : null;
                                this.fetchedConfigHolder_ = input.readMessage(ConfigHolder.parser(), extensionRegistry);
                                if (builder != null) {
                                    builder.mergeFrom(this.fetchedConfigHolder_);
                                    this.fetchedConfigHolder_ = builder.buildPartial();
                                }
                                // The bit is set only after a successful read, so a failed read
                                // leaves the field's presence unchanged.
                                this.bitField0_ |= 1;
                            } else if (tag == 18) {
                                // Tag 18 is field 2 and uses the same merge-on-repeat rule,
                                // tracked by bit 2.
                                ConfigHolder.Builder builder2 = (this.bitField0_ & 2) == 2 ? this.activeConfigHolder_.toBuilder() : null;
                                this.activeConfigHolder_ = input.readMessage(ConfigHolder.parser(), extensionRegistry);
                                if (builder2 != null) {
                                    builder2.mergeFrom(this.activeConfigHolder_);
                                    this.activeConfigHolder_ = builder2.buildPartial();
                                }
                                this.bitField0_ |= 2;
                            } else if (tag == 26) {
                                // Tag 26 is field 3 and uses the same rule, tracked by bit 4.
                                ConfigHolder.Builder builder3 = (this.bitField0_ & 4) == 4 ? this.defaultsConfigHolder_.toBuilder() : null;
                                this.defaultsConfigHolder_ = input.readMessage(ConfigHolder.parser(), extensionRegistry);
                                if (builder3 != null) {
                                    builder3.mergeFrom(this.defaultsConfigHolder_);
                                    this.defaultsConfigHolder_ = builder3.buildPartial();
                                }
                                this.bitField0_ |= 4;
                            } else if (tag == 34) {
                                // Tag 34 is field 4, tracked by bit 8. It is read with Metadata's
                                // parser, not ConfigHolder's.
                                Metadata.Builder builder4 = (this.bitField0_ & 8) == 8 ? this.metadata_.toBuilder() : null;
                                this.metadata_ = input.readMessage(Metadata.parser(), extensionRegistry);
                                if (builder4 != null) {
                                    builder4.mergeFrom(this.metadata_);
                                    this.metadata_ = builder4.buildPartial();
                                }
                                this.bitField0_ |= 8;
                            } else if (tag == 42) {
                                // Tag 42 (5 << 3 | 2) is field 5. Each occurrence appends one
                                // element. A list for which isModifiable() is false is first swapped for
                                // a mutable copy, so a shared list is never written into.
                                if (!this.appliedResource_.isModifiable()) {
                                    this.appliedResource_ = GeneratedMessageLite.mutableCopy(this.appliedResource_);
                                }
                                this.appliedResource_.add(input.readMessage(Resource.parser(), extensionRegistry));
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The parse error is wrapped in a RuntimeException, with the partly
                            // filled message attached to it as the unfinished message.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
                            // Any other I/O failure is turned into an
                            // InvalidProtocolBufferException with the same text, so callers see
                            // one exception type.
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
                // Double-checked locking. Because PARSER is volatile, the unlocked first read sees
                // a fully built parser.
                if (PARSER == null) {
                    synchronized (PersistedConfig.class) {
                        if (PARSER == null) {
                            // A single parser built on DEFAULT_INSTANCE, so every parse starts
                            // from a fresh empty message.
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // GET_DEFAULT_INSTANCE and MERGE_FROM_STREAM both end here and return DEFAULT_INSTANCE.
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns field 2, the active config holder. It never returns null: an unset field yields
     * ConfigHolder.getDefaultInstance().
     */
    public ConfigHolder getActiveConfigHolder() {
        // The field stays null until tag 18 has been parsed or a merge has set it.
        ConfigHolder configValue = this.activeConfigHolder_;
        return configValue == null ? ConfigHolder.getDefaultInstance() : configValue;
    }

    /**
     * Returns field 3, the defaults config holder. It never returns null.
     */
    public ConfigHolder getDefaultsConfigHolder() {
        ConfigHolder configValue = this.defaultsConfigHolder_;
        return configValue == null ? ConfigHolder.getDefaultInstance() : configValue;
    }

    /**
     * Returns field 1, the fetched config holder. It never returns null.
     */
    public ConfigHolder getFetchedConfigHolder() {
        ConfigHolder configValue = this.fetchedConfigHolder_;
        return configValue == null ? ConfigHolder.getDefaultInstance() : configValue;
    }

    /**
     * Starts from DEFAULT_INSTANCE and adds no setters of its own, so only the inherited generic
     * builder methods are available.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<PersistedConfig, Builder> implements PersistedConfigOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    /**
     * Reads a whole message from the stream, using DEFAULT_INSTANCE as the prototype. Malformed
     * input raises InvalidProtocolBufferException.
     */
    public static PersistedConfig parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        // Reading goes on until readTag returns 0 or an end-group tag is met, so the stream is
        // normally read to its end. The stream is not closed here.
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }
}
