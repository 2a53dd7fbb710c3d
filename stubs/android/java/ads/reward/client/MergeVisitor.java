package ads.reward.client;

/**
 * Stand-in for the ads SDK's protobuf-lite merge visitor: a field set in the other message wins.
 */
public final class MergeVisitor {
    public static final MergeVisitor INSTANCE = new MergeVisitor();

    private MergeVisitor() {}

    public int visitInt(boolean hasMine, int mine, boolean hasOther, int other) {
        return hasOther ? other : mine;
    }

    public ByteBlock visitBytes(boolean hasMine, ByteBlock mine, boolean hasOther, ByteBlock other) {
        return hasOther ? other : mine;
    }

    @SuppressWarnings("unchecked")
    public <T extends LiteMessage<T, ?>> T visitMessage(T mine, T other) {
        if (mine == null || other == null) {
            return mine != null ? mine : other;
        }
        LiteMessageBuilder<T, ?> builder = (LiteMessageBuilder<T, ?>) mine.dispatch(LiteMessage.NEW_BUILDER, null, null);
        builder.mergeFrom(mine);
        builder.mergeFrom(other);
        return builder.buildPartial();
    }
}
