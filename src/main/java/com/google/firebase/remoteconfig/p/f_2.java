package com.google.firebase.remoteconfig.p;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Persisted config metadata, kept by j in field 4: the last fetch status (field 1, int32) and
 * whether developer mode was on (field 2, bool). Bits 1 and 2 of e record which fields were read.
 * Other field numbers are kept as unknown fields.
 */
public final class f_2 extends GeneratedMessageLite<f_2, f_2.a_2> {
    private static final f_2 h;
    private static volatile Parser<f_2> i;
    private int e;
    private int f;
    private boolean g;

    static {
        h = new f_2();
        h.makeImmutable();
    }

    private f_2() {
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((this.e & 1) == 1) {
            output.writeInt32(1, this.f);
        }
        if ((this.e & 2) == 2) {
            output.writeBool(2, this.g);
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
            size += CodedOutputStream.computeInt32Size(1, this.f);
        }
        if ((this.e & 2) == 2) {
            size += CodedOutputStream.computeBoolSize(2, this.g);
        }
        size += this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new f_2();
            case IS_INITIALIZED:
                return h;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new a_2();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                f_2 other = (f_2) arg1;
                this.f = visitor.visitInt((this.e & 1) == 1, this.f, (other.e & 1) == 1, other.f);
                this.g = visitor.visitBoolean((this.e & 2) == 2, this.g, (other.e & 2) == 2, other.g);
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
                        } else if (tag == 8) {
                            // Tag 8 is field 1, wire type 0 (varint).
                            this.e |= 1;
                            this.f = input.readInt32();
                        } else if (tag == 16) {
                            // Tag 16 is field 2, also a varint.
                            this.e |= 2;
                            this.g = input.readBool();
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
                    synchronized (f_2.class) {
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
     * Parser that j uses for its field 4.
     */
    public static Parser<f_2> l() {
        return h.getParserForType();
    }

    public static final class a_2 extends GeneratedMessageLite.Builder<f_2, a_2> {
        private a_2() {
            super(f_2.h);
        }
    }
}
