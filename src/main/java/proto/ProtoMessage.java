/*
 * Base for the key messages here: each subclass keeps its fields in one number-keyed map, reads
 * them through typed getters with proto3 defaults, and serializes or parses them with the protobuf
 * coded streams. Subclasses supply newInstance for copy and override messageField to mark which
 * numbers hold nested messages, which both parse and getMessage rely on.
 */
package proto;

import bytes.ByteString;

import com.google.crypto.tink.shaded.protobuf.CodedInputStream;
import com.google.crypto.tink.shaded.protobuf.CodedOutputStream;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * A proto3 message in the protobuf wire format. Fields are kept by number: whole numbers and enums
 * as Integer (varint), bytes and strings as ByteString, nested messages as ProtoMessage. Fields at
 * their default value are not written; unknown fields are skipped when parsing.
 */
public abstract class ProtoMessage {
    /**
     * A TreeMap, so toByteString writes fields in ascending number order.
     */
    private final TreeMap<Integer, Object> fields = new TreeMap<>();

    protected abstract ProtoMessage newInstance();

    /** An empty message of the type of field number, when that field holds a message; else null. */
    protected ProtoMessage messageField(int number) {
        return null;
    }

    protected final void set(int number, Object value) {
        // Replaces any earlier value with no type check, so the getters below decide by
        // instanceof.
        fields.put(number, value);
    }

    protected final int getInt(int number) {
        Object value = fields.get(number);
        // A missing or non-Integer value reads as 0, the proto3 default.
        return value instanceof Integer ? (Integer) value : 0;
    }

    protected final ByteString getBytes(int number) {
        Object value = fields.get(number);
        return value instanceof ByteString ? (ByteString) value : new ByteString(new byte[0]);
    }

    protected final ProtoMessage getMessage(int number) {
        Object value = fields.get(number);
        // When the field is unset this returns a new empty message from messageField on each call,
        // without storing it; for classes without an override it returns null.
        return value instanceof ProtoMessage ? (ProtoMessage) value : messageField(number);
    }

    public final ProtoMessage copy() {
        ProtoMessage copy = newInstance();
        // Shallow: the copy has its own map but shares nested ProtoMessage and ByteString values
        // with the original.
        copy.fields.putAll(fields);
        return copy;
    }

    public final ByteString toByteString() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            for (Map.Entry<Integer, Object> field : fields.entrySet()) {
                Object value = field.getValue();
                // Zero ints and empty bytes are skipped, but a nested message is written even when
                // it is empty.
                if (value instanceof Integer && (Integer) value != 0) {
                    out.writeInt32(field.getKey(), (Integer) value);
                } else if (value instanceof ByteString && ((ByteString) value).size() > 0) {
                    out.writeByteArray(field.getKey(), ((ByteString) value).toByteArray());
                } else if (value instanceof ProtoMessage) {
                    out.writeByteArray(field.getKey(), ((ProtoMessage) value).toByteString().toByteArray());
                }
            }
            out.flush();
            return new ByteString(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException("Serializing to a byte array failed", e);
        }
    }

    /** Reads data's fields into message. */
    protected static <M extends ProtoMessage> M parse(M message, ByteString data) throws InvalidProtocolBufferException {
        try {
            Map<Integer, Object> fields = ((ProtoMessage) message).fields;
            CodedInputStream in = CodedInputStream.newInstance(data.toByteArray());
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                // The tag packs the number and wire type: tag 18 gives number 2 with wire type 2
                // (length-delimited), and tag 8 gives number 1 as a varint.
                int number = tag >>> 3;
                int wireType = tag & 7;
                ProtoMessage nested = message.messageField(number);
                if (wireType == 0) {
                    fields.put(number, in.readInt32());
                } else if (wireType == 2) {
                    ByteString value = new ByteString(in.readByteArray());
                    // Nested bytes are parsed recursively into the fresh instance from
                    // messageField; a repeated number keeps only the last value read.
                    fields.put(number, nested == null ? value : parse(nested, value));
                } else {
                    // Other wire types, such as fixed 32- or 64-bit, are skipped and not kept.
                    in.skipField(tag);
                }
            }
            return message;
        } catch (InvalidProtocolBufferException e) {
            // Rethrown as is, so the IOException branch below, which it would otherwise match,
            // does not wrap it.
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e);
        }
    }
}
