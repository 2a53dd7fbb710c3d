/*
 * Immutable pair of a value and a KeysetBytes built from the given data.
 */
package ads.reward.client;

public final class KeyHolder<P> {
    public final P value;
    public final KeysetBytes keyset;

    public KeyHolder(P preVal, byte[] data, EntryStatus status, EntryPrefix prefix) {
        this.value = preVal;
        this.keyset = KeysetBytes.of(data);
    }
}
