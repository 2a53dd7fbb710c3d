package ads.reward.client;

import java.io.IOException;
import java.util.Objects;

public final class AdSettings extends LiteMessage<AdSettings, AdSettings.Builder> implements MessageView {
    /**
     * Shared empty instance created in the static block and handed to builders and the parser.
     */
    public static final AdSettings defaultInstance;
    /**
     * Created on first request in dispatch with double-checked locking; volatile makes the
     * published parser visible to other threads.
     */
    public static volatile MessageParser<AdSettings> parser;
    public AdConfig config;
    public int type;
    public ByteBlock payload = ByteBlock.EMPTY;

    public static final class Builder extends LiteMessageBuilder<AdSettings, Builder> implements MessageView {
        public Builder() {
            super(defaultInstance);
        }

        public Builder(AdSettingsMethodMap methodMap) {
            super(defaultInstance);
        }
    }

    // Performs the message operation selected by the method code
    @Override
    public final Object dispatch(int method, Object arg0, Object arg1) {
        boolean otherHasType = true;
        // The method code is first mapped through AdSettingsMethodMap.indices, so the case labels
        // are not the raw codes; a mapped value with no case throws UnsupportedOperationException.
        switch (AdSettingsMethodMap.indices[method - 1]) {
            case 1:
                return new AdSettings();
            case 2:
                return defaultInstance;
            case 3:
                return null;
            case 4:
                return new Builder(null);
            case 5:
                MergeVisitor visitor = (MergeVisitor) arg0;
                AdSettings adSettings = (AdSettings) arg1;
                // Presence is judged by default values: a type of 0 and the shared empty ByteBlock
                // count as absent, and the visitor decides which side's value is kept.
                boolean hasType = this.type != 0;
                int currentType = this.type;
                if (adSettings.type == 0) {
                    otherHasType = false;
                }
                this.type = visitor.visitInt(hasType, currentType, otherHasType, adSettings.type);
                this.config = visitor.visitMessage(this.config, adSettings.config);
                this.payload = visitor.visitBytes(this.payload != ByteBlock.EMPTY, this.payload, adSettings.payload != ByteBlock.EMPTY, adSettings.payload);
                return this;
            case 6:
                MessageReader reader = (MessageReader) arg0;
                ExtensionTable extensions = (ExtensionTable) arg1;
                Objects.requireNonNull(extensions);
                boolean done = false;
                while (!done) {
                    try {
                        // A tag encodes the field number times eight plus the wire type: 8 is
                        // field 1 as a varint, 18 and 26 are fields 2 and 3 as length-delimited,
                        // and 0 marks the end of input.
                        int tag = reader.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.type = reader.readInt();
                        } else if (tag == 18) {
                            AdConfig current = this.config;
                            LiteMessageBuilder builder = null;
                            // When a config is already set, it is copied into a builder so that
                            // the newly read config is merged onto it instead of replacing it.
                            if (current != null) {
                                builder = (LiteMessageBuilder) current.dispatch(6, null, null);
                                builder.mergeFrom(current);
                            }
                            this.config = reader.readMessage(AdConfig.defaultInstance, extensions);
                            if (builder != null) {
                                builder.mergeFrom(this.config);
                                this.config = (AdConfig) builder.buildPartial();
                            }
                        } else if (tag == 26) {
                            this.payload = reader.readBytes();
                        } else if (!parseUnknownField(tag, reader)) {
                            done = true;
                        }
                    } catch (InvalidMessageException e) {
                        // Both failures are rethrown unchecked; an IOException is first wrapped as
                        // an InvalidMessageException carrying its message.
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidMessageException(e2.getMessage()));
                    }
                }
                break;
            case 7:
                break;
            case 8:
                if (parser == null) {
                    synchronized (AdSettings.class) {
                        if (parser == null) {
                            parser = new DefaultMessageParser(defaultInstance);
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
    public final void writeTo(MessageWriter output) throws SerializationException, MessageWriter.WriteException {
        if (this.type != 0) {
            output.writeInt(1, this.type);
        }
        if (this.config != null) {
            output.writeMessage(2, getConfig());
        }
        if (!this.payload.isEmpty()) {
            output.writeBytes(3, this.payload);
        }
        this.unknownFields.writeTo(output);
    }

    public final AdConfig getConfig() {
        AdConfig config = this.config;
        return config == null ? AdConfig.defaultInstance : config;
    }

    @Override
    public final int getSerializedSize() {
        // -1 means not yet computed; after the first call the cached total is returned, so field
        // changes made later are not reflected.
        int memoized = this.memoizedSize;
        if (memoized != -1) {
            return memoized;
        }
        int currentType = this.type;
        int size = currentType != 0 ? 0 + MessageWriter.computeIntSize(1, currentType) : 0;
        if (this.config != null) {
            size += MessageWriter.computeMessageSize(2, getConfig());
        }
        if (!this.payload.isEmpty()) {
            size += MessageWriter.computeBytesSize(3, this.payload);
        }
        int total = size + this.unknownFields.getSerializedSize();
        this.memoizedSize = total;
        return total;
    }

    static {
        AdSettings adSettings = new AdSettings();
        defaultInstance = adSettings;
        // The default instance runs the method-map entry for code 4, and then its unknown fields
        // are marked immutable.
        adSettings.dispatch(4, null, null);
        defaultInstance.unknownFields.isMutable = false;
    }
}
