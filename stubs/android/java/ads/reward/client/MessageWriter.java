package ads.reward.client;

import java.io.IOException;

/**
 * Stand-in for the ads SDK's protobuf-lite CodedOutputStream, writing into a byte array.
 */
public final class MessageWriter {
    private final byte[] buffer;
    private int position;

    public MessageWriter(byte[] buffer) {
        this.buffer = buffer;
    }

    /** Thrown when the array is full. */
    public static class WriteException extends IOException {
        public WriteException(String message) {
            super(message);
        }
    }

    /**
     * A negative value counts 10 bytes here, the int32 size, while CodedOutputStream's
     * computeRawVarint32Size counts 5 for it.
     */
    public static int computeRawVarint32Size(int value) {
        if (value < 0) {
            return 10;
        }
        int size = 1;
        while ((value & ~0x7F) != 0) {
            size++;
            value >>>= 7;
        }
        return size;
    }

    private static int computeTagSize(int field) {
        return computeRawVarint32Size(field << 3);
    }

    public static int computeIntSize(int field, int value) {
        return computeTagSize(field) + computeRawVarint32Size(value);
    }

    public static int computeMessageSize(int field, LiteMessage<?, ?> message) {
        int size = message.getSerializedSize();
        return computeTagSize(field) + computeRawVarint32Size(size) + size;
    }

    public static int computeBytesSize(int field, ByteBlock value) {
        return computeTagSize(field) + computeRawVarint32Size(value.size()) + value.size();
    }

    public void writeInt(int field, int value) throws WriteException {
        writeRawVarint32(field << 3);
        if (value >= 0) {
            writeRawVarint32(value);
        } else {
            long v = value;
            for (int i = 0; i < 10; i++) {
                writeRawByte(i == 9 ? (int) (v & 0x7F) : (int) ((v & 0x7F) | 0x80));
                v >>>= 7;
            }
        }
    }

    public void writeMessage(int field, LiteMessage<?, ?> message) throws SerializationException, WriteException {
        writeRawVarint32((field << 3) | 2);
        writeRawVarint32(message.getSerializedSize());
        message.writeTo(this);
    }

    public void writeBytes(int field, ByteBlock value) throws WriteException {
        writeRawVarint32((field << 3) | 2);
        writeRawVarint32(value.size());
        writeRawBytes(value.toByteArray());
    }

    public void writeRawVarint32(int value) throws WriteException {
        while ((value & ~0x7F) != 0) {
            writeRawByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeRawByte(value);
    }

    public void writeRawBytes(byte[] bytes) throws WriteException {
        if (buffer.length - position < bytes.length) {
            throw new WriteException("Out of space: position " + position + ", limit " + buffer.length);
        }
        System.arraycopy(bytes, 0, buffer, position, bytes.length);
        position += bytes.length;
    }

    private void writeRawByte(int value) throws WriteException {
        if (position == buffer.length) {
            throw new WriteException("Out of space: position " + position + ", limit " + buffer.length);
        }
        buffer[position++] = (byte) value;
    }
}
