package ads.reward.client;

import java.util.Arrays;

/**
 * Stand-in for the ads SDK's protobuf-lite ByteString: an immutable run of bytes.
 */
public final class ByteBlock {
    public static final ByteBlock EMPTY = new ByteBlock(new byte[0]);

    private final byte[] bytes;

    private ByteBlock(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteBlock copyFrom(byte[] bytes, int offset, int length) {
        // A range that ends past the array is padded with zeros here, while protobuf's
        // ByteString.copyFrom throws IndexOutOfBoundsException.
        return length == 0 ? EMPTY : new ByteBlock(Arrays.copyOfRange(bytes, offset, offset + length));
    }

    public boolean isEmpty() {
        return bytes.length == 0;
    }

    public int size() {
        return bytes.length;
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteBlock && Arrays.equals(bytes, ((ByteBlock) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
