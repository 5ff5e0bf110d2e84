package com.google.firebase.remoteconfig.p;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Message with three optional scalar fields. Bits 1, 2 and 4 of e record which fields were read,
 * so a zero or empty value can still count as present.
 */
public final class l extends GeneratedMessageLite<l, l.a_2> implements m {
    private static final l i_3;
    private static volatile Parser<l> j;
    private int e;
    private int f;
    private long g;
    private String h = "";

    static {
        i_3 = new l();
        i_3.makeImmutable();
    }

    private l() {
    }

    /**
     * Presence of field 2 (g).
     */
    public boolean h() {
        return (this.e & 2) == 2;
    }

    /**
     * Presence of field 3 (h).
     */
    public boolean i() {
        return (this.e & 4) == 4;
    }

    /**
     * Presence of field 1 (f).
     */
    public boolean j() {
        return (this.e & 1) == 1;
    }

    /**
     * Writes each field whose presence bit is set, then the unknown fields kept from parsing.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if ((this.e & 1) == 1) {
            output.writeInt32(1, this.f);
        }
        if ((this.e & 2) == 2) {
            output.writeFixed64(2, this.g);
        }
        if ((this.e & 4) == 4) {
            output.writeString(3, this.h);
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
            size += CodedOutputStream.computeInt32Size(1, this.f);
        }
        if ((this.e & 2) == 2) {
            size += CodedOutputStream.computeFixed64Size(2, this.g);
        }
        if ((this.e & 4) == 4) {
            size += CodedOutputStream.computeStringSize(3, this.h);
        }
        size += this.unknownFields.getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new l();
            case IS_INITIALIZED:
                return i_3;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new a_2();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                l other = (l) arg1;
                // Presence flags are passed with each value, so a merge copies only the fields
                // that are set in other.
                this.f = visitor.visitInt(j(), this.f, other.j(), other.f);
                this.g = visitor.visitLong(h(), this.g, other.h(), other.g);
                this.h = visitor.visitString(i(), this.h, other.i(), other.h);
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
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                // Tag 8 is field 1, wire type 0 (varint).
                                this.e |= 1;
                                this.f = input.readInt32();
                            } else if (tag == 17) {
                                // Tag 17 is 2 << 3 | 1: field 2, a fixed 64-bit value.
                                this.e |= 2;
                                this.g = input.readFixed64();
                            } else if (tag == 26) {
                                // Tag 26 is field 3, length-delimited. The bit is set only after
                                // the read succeeds.
                                String value = input.readString();
                                this.e |= 4;
                                this.h = value;
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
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
                if (j == null) {
                    synchronized (l.class) {
                        if (j == null) {
                            j = new GeneratedMessageLite.DefaultInstanceBasedParser<>(i_3);
                        }
                    }
                }
                return j;
            default:
                throw new UnsupportedOperationException();
        }
        return i_3;
    }

    /**
     * Parser that j uses for each element of its repeated field 5.
     */
    public static Parser<l> l() {
        return i_3.getParserForType();
    }

    public static final class a_2 extends GeneratedMessageLite.Builder<l, a_2> implements m {
        private a_2() {
            super(l.i_3);
        }
    }
}
