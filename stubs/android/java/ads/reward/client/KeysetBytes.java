package ads.reward.client;

import java.util.Arrays;

/**
 * Stand-in for the ads SDK's (Tink) immutable bytes of a key entry, held by KeyHolder.
 */
public final class KeysetBytes {
    private final byte[] data;

    private KeysetBytes(byte[] data) {
        this.data = data;
    }

    public static KeysetBytes of(byte[] data) {
        return new KeysetBytes(data == null ? new byte[0] : data.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KeysetBytes && Arrays.equals(data, ((KeysetBytes) o).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
