package ads.reward.client;

import java.io.IOException;

/**
 * Stand-in for the ads SDK's protobuf-lite GeneratedMessageLite. A message does its work in
 * dispatch(method, arg0, arg1); the method numbers are the ordinals of MethodToInvoke plus one,
 * which AdSettingsMethodMap.indices maps onto the cases of the generated switch.
 */
public abstract class LiteMessage<M extends LiteMessage<M, B>, B extends LiteMessageBuilder<M, B>> implements MessageView {
    public static final int IS_INITIALIZED = 1;
    public static final int VISIT = 2;
    public static final int MERGE_FROM_STREAM = 3;
    public static final int MAKE_IMMUTABLE = 4;
    public static final int NEW_MUTABLE_INSTANCE = 5;
    public static final int NEW_BUILDER = 6;
    public static final int GET_DEFAULT_INSTANCE = 7;
    public static final int GET_PARSER = 8;

    public int memoizedSize = -1;
    public UnknownFields unknownFields = new UnknownFields();

    public abstract Object dispatch(int method, Object arg0, Object arg1);

    public abstract int getSerializedSize();

    public abstract void writeTo(MessageWriter output) throws SerializationException, MessageWriter.WriteException;

    /** Keeps a field this message does not know; false for an end-group tag. */
    public boolean parseUnknownField(int tag, MessageReader reader) throws IOException {
        byte[] raw = reader.readRawField(tag);
        if (raw == null) {
            return false;
        }
        unknownFields.add(tag, raw);
        return true;
    }

}
