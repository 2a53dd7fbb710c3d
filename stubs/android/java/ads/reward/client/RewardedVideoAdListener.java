package ads.reward.client;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the ads SDK's IRewardedVideoAdListener.
 */
public interface RewardedVideoAdListener extends IInterface {
    void onRewardedVideoAdLoaded() throws RemoteException;

    void onRewardedVideoAdOpened() throws RemoteException;

    void onRewardedVideoStarted() throws RemoteException;

    void onRewardedVideoAdClosed() throws RemoteException;

    void onRewarded(RewardItem rewardItem) throws RemoteException;

    void onRewardedVideoCompleted() throws RemoteException;

    void onRewardedVideoAdFailedToLoad(int errorCode) throws RemoteException;
}
