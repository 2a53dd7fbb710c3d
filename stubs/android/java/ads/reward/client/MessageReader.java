package ads.reward.client;

import java.io.IOException;
import java.util.Arrays;

/**
 * Stand-in for the ads SDK's protobuf-lite CodedInputStream, reading from a byte array.
 */
public final class MessageReader {
    private final byte[] buffer;
    private int position;
    private int limit;

    public MessageReader(byte[] buffer) {
        this.buffer = buffer;
        this.limit = buffer.length;
    }

    /** The next field tag, 0 at the end of the message. */
    public int readTag() throws IOException {
        if (position >= limit) {
            return 0;
        }
        int tag = readRawVarint32();
        if ((tag >>> 3) == 0) {
            throw new InvalidMessageException("Protocol message contained an invalid tag (zero).");
        }
        return tag;
    }

    public int readInt() throws IOException {
        return (int) readRawVarint64();
    }

    public ByteBlock readBytes() throws IOException {
        int size = readRawVarint32();
        checkAvailable(size);
        ByteBlock value = ByteBlock.copyFrom(buffer, position, size);
        position += size;
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T extends LiteMessage<T, ?>> T readMessage(T defaultInstance, ExtensionTable extensions) throws IOException {
        int size = readRawVarint32();
        checkAvailable(size);
        int oldLimit = limit;
        limit = position + size;
        T message = (T) defaultInstance.dispatch(LiteMessage.NEW_MUTABLE_INSTANCE, null, null);
        message.dispatch(LiteMessage.MERGE_FROM_STREAM, this, extensions);
        message.dispatch(LiteMessage.MAKE_IMMUTABLE, null, null);
        message.unknownFields.isMutable = false;
        position = limit;
        limit = oldLimit;
        return message;
    }

    /** The raw value of a field with the given tag, read past; null for an end-group tag. */
    byte[] readRawField(int tag) throws IOException {
        int start = position;
        switch (tag & 7) {
            case 0:
                readRawVarint64();
                break;
            case 1:
                skip(8);
                break;
            case 2:
                skip(readRawVarint32());
                break;
            case 3:
                int inner;
                do {
                    inner = readTag();
                } while (inner != 0 && readRawField(inner) != null);
                if (inner != (((tag >>> 3) << 3) | 4)) {
                    throw new InvalidMessageException("Protocol message end-group tag did not match expected tag.");
                }
                break;
            case 4:
                return null;
            case 5:
                skip(4);
                break;
            default:
                throw new InvalidMessageException("Protocol message tag had invalid wire type.");
        }
        return Arrays.copyOfRange(buffer, start, position);
    }

    private void skip(int size) throws IOException {
        checkAvailable(size);
        position += size;
    }

    private void checkAvailable(int size) throws IOException {
        // A negative size gets the truncation message here, while CodedInputStream reports it with
        // its own negative-size message.
        if (size < 0 || size > limit - position) {
            throw new InvalidMessageException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
        }
    }

    private int readRawVarint32() throws IOException {
        return (int) readRawVarint64();
    }

    private long readRawVarint64() throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (position >= limit) {
                throw new InvalidMessageException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
            }
            byte b = buffer[position++];
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new InvalidMessageException("CodedInputStream encountered a malformed varint.");
    }
}
