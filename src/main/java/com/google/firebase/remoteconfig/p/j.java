package com.google.firebase.remoteconfig.p;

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
 * Protobuf-lite message with four singular message fields (numbers 1–4) and one repeated field
 * (5). Bits 1, 2, 4 and 8 of e record which singular fields have been read.
 */
public final class j extends GeneratedMessageLite<j, j.a_2> implements k {
    private static final j k;
    private static volatile Parser<j> l_2;
    private int e;
    private b_2 g;
    private f_2 i_3;
    /**
     * Repeated field 5 has no presence bit; an empty list is the only sign that it is unset.
     */
    private Internal.ProtobufList<l> j_3 = GeneratedMessageLite.emptyProtobufList();
    private b_2 f;
    private b_2 h;

    static {
        k = new j();
        k.makeImmutable();
    }

    private j() {
    }

    /**
     * Writes fields 1–4 when their presence bits are set, each element of field 5, then the
     * unknown fields kept from parsing.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((this.e & 1) == 1) {
            output.writeMessage(1, this.f);
        }
        if ((this.e & 2) == 2) {
            output.writeMessage(2, this.g);
        }
        if ((this.e & 4) == 4) {
            output.writeMessage(3, this.h);
        }
        if ((this.e & 8) == 8) {
            output.writeMessage(4, this.i_3);
        }
        for (int index = 0; index < this.j_3.size(); index++) {
            output.writeMessage(5, this.j_3.get(index));
        }
        this.unknownFields.writeTo(output);
    }

    /**
     * Size of what writeTo writes, computed once and kept in memoizedSerializedSize.
     */
    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.e & 1) == 1) {
            size += CodedOutputStream.computeMessageSize(1, this.f);
        }
        if ((this.e & 2) == 2) {
            size += CodedOutputStream.computeMessageSize(2, this.g);
        }
        if ((this.e & 4) == 4) {
            size += CodedOutputStream.computeMessageSize(3, this.h);
        }
        if ((this.e & 8) == 8) {
            size += CodedOutputStream.computeMessageSize(4, this.i_3);
        }
        for (int index = 0; index < this.j_3.size(); index++) {
            size += CodedOutputStream.computeMessageSize(5, this.j_3.get(index));
        }
        size += this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // The protobuf-lite runtime calls this single entry point for every lifecycle step, with
        // one case for each MethodToInvoke.
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new j();
            case IS_INITIALIZED:
                // No field is checked here, so every instance counts as initialized.
                return k;
            case MAKE_IMMUTABLE:
                // Only the repeated list is acted on when the message is made immutable; the
                // singular message fields are left as they are.
                this.j_3.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new a_2();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                j other = (j) arg1;
                this.f = visitor.visitMessage(this.f, other.f);
                this.g = visitor.visitMessage(this.g, other.g);
                this.h = visitor.visitMessage(this.h, other.h);
                this.i_3 = visitor.visitMessage(this.i_3, other.i_3);
                this.j_3 = visitor.visitList(this.j_3, other.j_3);
                // Presence bits are combined only for a merge; other visitors leave e unchanged.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.e |= other.e;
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
                            // A tag is field number << 3 | wire type. A tag of 0 marks the end of
                            // input.
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Tag 10 is field 1, wire type 2 (length-delimited). If bit 1
                                // shows field 1 was already read, the new message is merged into
                                // the earlier one rather than replacing it, as protobuf requires
                                // when a singular message field appears more than once.
                                GeneratedMessageLite.Builder builder = (this.e & 1) == 1 ? (b_2.a_2) this.f.toBuilder() : null;
                                this.f = input.readMessage(b_2.n(), extensionRegistry);
                                if (builder != null) {
                                    builder.mergeFrom(this.f);
                                    this.f = (b_2) builder.buildPartial();
                                }
                                this.e |= 1;
                            } else if (tag == 18) {
                                // Tag 18 (2 << 3 | 2) is field 2, tracked by bit 2, with the same
                                // merge rule.
                                GeneratedMessageLite.Builder builder2 = (this.e & 2) == 2 ? (b_2.a_2) this.g.toBuilder() : null;
                                this.g = input.readMessage(b_2.n(), extensionRegistry);
                                if (builder2 != null) {
                                    builder2.mergeFrom(this.g);
                                    this.g = (b_2) builder2.buildPartial();
                                }
                                this.e |= 2;
                            } else if (tag == 26) {
                                // Tag 26 is field 3, tracked by bit 4, with the same merge rule.
                                GeneratedMessageLite.Builder builder3 = (this.e & 4) == 4 ? (b_2.a_2) this.h.toBuilder() : null;
                                this.h = input.readMessage(b_2.n(), extensionRegistry);
                                if (builder3 != null) {
                                    builder3.mergeFrom(this.h);
                                    this.h = (b_2) builder3.buildPartial();
                                }
                                this.e |= 4;
                            } else if (tag == 34) {
                                // Tag 34 is field 4, tracked by bit 8. It is read with f_2's
                                // parser, not b_2's.
                                GeneratedMessageLite.Builder builder4 = (this.e & 8) == 8 ? (f_2.a_2) this.i_3.toBuilder() : null;
                                this.i_3 = input.readMessage(f_2.l(), extensionRegistry);
                                if (builder4 != null) {
                                    builder4.mergeFrom(this.i_3);
                                    this.i_3 = (f_2) builder4.buildPartial();
                                }
                                this.e |= 8;
                            } else if (tag == 42) {
                                // Tag 42 (5 << 3 | 2) is field 5. Each occurrence appends one
                                // element. A list for which isModifiable() is false is first swapped for a
                                // mutable copy, so a shared list is never written into.
                                if (!this.j_3.isModifiable()) {
                                    this.j_3 = GeneratedMessageLite.mutableCopy(this.j_3);
                                }
                                this.j_3.add(input.readMessage(l.l(), extensionRegistry));
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors are rethrown unchecked, with the partly parsed message
                            // attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e2) {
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
                // Double-checked locking. Because l_2 is volatile, the unlocked first read sees a
                // fully built parser.
                if (l_2 == null) {
                    synchronized (j.class) {
                        if (l_2 == null) {
                            l_2 = new GeneratedMessageLite.DefaultInstanceBasedParser<>(k);
                        }
                    }
                }
                return l_2;
            default:
                throw new UnsupportedOperationException();
        }
        // GET_DEFAULT_INSTANCE and MERGE_FROM_STREAM both end here and return k.
        return k;
    }

    /**
     * Returns field 2 (g), not field 1. It never returns null: an unset field yields b_2.m().
     */
    public b_2 h() {
        b_2 configValue = this.g;
        return configValue == null ? b_2.m() : configValue;
    }

    /**
     * Returns field 3 (h). It never returns null.
     */
    public b_2 i() {
        b_2 configValue = this.h;
        return configValue == null ? b_2.m() : configValue;
    }

    /**
     * Returns field 1 (f). It never returns null.
     */
    public b_2 j() {
        b_2 configValue = this.f;
        return configValue == null ? b_2.m() : configValue;
    }

    public static final class a_2 extends GeneratedMessageLite.Builder<j, a_2> implements k {
        private a_2() {
            super(j.k);
        }
    }

    /**
     * Reads a whole message from the stream, using k as the prototype. Malformed input raises
     * InvalidProtocolBufferException.
     */
    public static j a(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(k, inputStream);
    }
}
