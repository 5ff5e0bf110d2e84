package com.google.firebase.remoteconfig.p;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * One persisted set of config values, kept by j in fields 1–3: the time it was fetched (field 2,
 * int64) and its payloads (repeated bytes field 3). Bit 1 of e records whether field 2 was read.
 * Other field numbers are kept as unknown fields.
 */
public final class b_2 extends GeneratedMessageLite<b_2, b_2.a_2> {
    private static final b_2 h;
    private static volatile Parser<b_2> i;
    private int e;
    private long f;
    private Internal.ProtobufList<ByteString> g = GeneratedMessageLite.emptyProtobufList();

    static {
        h = new b_2();
        h.makeImmutable();
    }

    private b_2() {
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((this.e & 1) == 1) {
            output.writeInt64(2, this.f);
        }
        for (int index = 0; index < this.g.size(); index++) {
            output.writeBytes(3, this.g.get(index));
        }
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.e & 1) == 1) {
            size += CodedOutputStream.computeInt64Size(2, this.f);
        }
        for (int index = 0; index < this.g.size(); index++) {
            size += CodedOutputStream.computeBytesSize(3, this.g.get(index));
        }
        size += this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new b_2();
            case IS_INITIALIZED:
                return h;
            case MAKE_IMMUTABLE:
                this.g.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new a_2();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                b_2 other = (b_2) arg1;
                this.f = visitor.visitLong((this.e & 1) == 1, this.f, (other.e & 1) == 1, other.f);
                this.g = visitor.visitList(this.g, other.g);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.e |= other.e;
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
                            this.e |= 1;
                            this.f = input.readInt64();
                        } else if (tag == 26) {
                            // Tag 26 is field 3; each occurrence appends one payload.
                            if (!this.g.isModifiable()) {
                                this.g = GeneratedMessageLite.mutableCopy(this.g);
                            }
                            this.g.add(input.readBytes());
                        } else if (!parseUnknownField(tag, input)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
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
                if (i == null) {
                    synchronized (b_2.class) {
                        if (i == null) {
                            i = new GeneratedMessageLite.DefaultInstanceBasedParser<>(h);
                        }
                    }
                }
                return i;
            default:
                throw new UnsupportedOperationException();
        }
        return h;
    }

    /**
     * The default instance: what j's getters return for an unset field.
     */
    public static b_2 m() {
        return h;
    }

    /**
     * Parser that j uses for its fields 1–3.
     */
    public static Parser<b_2> n() {
        return h.getParserForType();
    }

    public static final class a_2 extends GeneratedMessageLite.Builder<b_2, a_2> {
        private a_2() {
            super(b_2.h);
        }
    }
}
