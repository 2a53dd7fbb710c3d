/*
 * Dispatches message operations through AdSettingsMethodMap.indices. Parsing reads tags into
 * unknown fields until a zero tag or a rejected field, the size is cached in memoizedSize, and the
 * static block builds and freezes the shared default.
 */
package ads.reward.client;

import java.io.IOException;
import java.util.Objects;

/**
 * Stand-in for the ads SDK's configuration message nested in AdSettings (field 2). Its own fields
 * are not in the tree, so all of them are kept as unknown fields and written back unchanged.
 */
public final class AdConfig extends LiteMessage<AdConfig, AdConfig.Builder> implements MessageView {
    public static final AdConfig defaultInstance;
    private static volatile MessageParser<AdConfig> parser;

    public static final class Builder extends LiteMessageBuilder<AdConfig, Builder> implements MessageView {
        Builder() {
            super(defaultInstance);
        }
    }

    @Override
    public Object dispatch(int method, Object arg0, Object arg1) {
        switch (AdSettingsMethodMap.indices[method - 1]) {
            case 1:
                return new AdConfig();
            case 2:
                return defaultInstance;
            case 3:
                return null;
            case 4:
                return new Builder();
            case 5:
                return this;
            case 6:
                MessageReader reader = (MessageReader) arg0;
                Objects.requireNonNull((ExtensionTable) arg1);
                try {
                    int tag;
                    do {
                        tag = reader.readTag();
                    } while (tag != 0 && parseUnknownField(tag, reader));
                } catch (IOException e) {
                    throw new RuntimeException(e instanceof InvalidMessageException ? e : new InvalidMessageException(e.getMessage()));
                }
                break;
            case 7:
                break;
            case 8:
                if (parser == null) {
                    synchronized (AdConfig.class) {
                        if (parser == null) {
                            parser = new DefaultMessageParser<>(defaultInstance);
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
        return defaultInstance;
    }

    @Override
    public int getSerializedSize() {
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        memoizedSize = unknownFields.getSerializedSize();
        return memoizedSize;
    }

    @Override
    public void writeTo(MessageWriter output) throws SerializationException, MessageWriter.WriteException {
        unknownFields.writeTo(output);
    }

    static {
        AdConfig adConfig = new AdConfig();
        defaultInstance = adConfig;
        adConfig.dispatch(MAKE_IMMUTABLE, null, null);
        defaultInstance.unknownFields.isMutable = false;
    }
}
