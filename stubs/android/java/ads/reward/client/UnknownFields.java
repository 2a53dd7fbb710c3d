package ads.reward.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ads SDK's protobuf-lite UnknownFieldSetLite: the fields a message does not
 * know, kept as read (tag and raw value) so that they are written back unchanged.
 */
public final class UnknownFields {
    private final List<Integer> tags = new ArrayList<>();
    private final List<byte[]> values = new ArrayList<>();
    public boolean isMutable = true;

    void add(int tag, byte[] rawValue) {
        if (!isMutable) {
            throw new UnsupportedOperationException();
        }
        tags.add(tag);
        values.add(rawValue);
    }

    public int getSerializedSize() {
        int size = 0;
        for (int i = 0; i < tags.size(); i++) {
            size += MessageWriter.computeRawVarint32Size(tags.get(i)) + values.get(i).length;
        }
        return size;
    }

    public void writeTo(MessageWriter output) throws MessageWriter.WriteException {
        for (int i = 0; i < tags.size(); i++) {
            output.writeRawVarint32(tags.get(i));
            output.writeRawBytes(values.get(i));
        }
    }
}
