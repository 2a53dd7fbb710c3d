package ads.reward.client;

import android.os.IInterface;

/**
 * Stand-in for the ads SDK's reward item interface, written into parcels as a binder.
 */
public interface RewardItem extends IInterface {
}
