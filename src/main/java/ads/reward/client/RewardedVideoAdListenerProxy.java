/*
 * Sends rewarded-video listener callbacks over a binder. Each method gets a parcel from the base
 * class, writes any arguments, and calls transact with its own fixed code: 1 loaded, 2 opened, 3
 * started, 4 closed, 5 rewarded, 6 completed, 7 failed to load. The binder and descriptor string
 * are handed to the base class in the constructor.
 */
package ads.reward.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Proxy for IRewardedVideoAdListener. */
public final class RewardedVideoAdListenerProxy extends RemoteProxy
    implements RewardedVideoAdListener {
  public RewardedVideoAdListenerProxy(IBinder binder) {
    super(binder, "com.google.android.gms.ads.internal.reward.client.IRewardedVideoAdListener");
  }

  @Override
  public final void onRewardedVideoAdFailedToLoad(int errorCode) throws RemoteException {
    Parcel parcel = obtainParcel();
    parcel.writeInt(errorCode);
    // Code 7 is the only call here that carries a plain int, the error code, written right after
    // the parcel is obtained.
    transact(7, parcel);
  }

  @Override
  public final void onRewardedVideoCompleted() throws RemoteException {
    transact(6, obtainParcel());
  }

  @Override
  public final void onRewardedVideoAdOpened() throws RemoteException {
    transact(2, obtainParcel());
  }

  @Override
  public final void onRewarded(RewardItem rewardItem) throws RemoteException {
    Parcel parcel = obtainParcel();
    // The reward item is written with ParcelWriter.writeInterface, so code 5 carries it as an
    // interface, not as separate fields.
    ParcelWriter.writeInterface(parcel, rewardItem);
    transact(5, parcel);
  }

  @Override
  public final void onRewardedVideoAdLoaded() throws RemoteException {
    transact(1, obtainParcel());
  }

  @Override
  public final void onRewardedVideoAdClosed() throws RemoteException {
    transact(4, obtainParcel());
  }

  @Override
  public final void onRewardedVideoStarted() throws RemoteException {
    transact(3, obtainParcel());
  }
}
