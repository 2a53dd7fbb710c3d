package ads.reward.client;

import java.util.concurrent.ExecutionException;

/**
 * Task that loads the ad info and copies it into the collected signals.
 */
public final class AdInfoLoader extends BaseTask {

	public static volatile AdInfo adInfo;

	public static final Object lock = new Object();

	public AdInfoLoader(Context2 context, String publicKey, String packageName, ConfigSettings configSettings,
						int actType) {
		super(context, publicKey, packageName, configSettings, actType, 27);
	}

	@Override
	public final void loadAdInfo() {
		try {
			// Reload when there is no id yet, or it is an error marker or all zeros
			if (adInfo == null || StringUtils.isNullOrEmpty(adInfo.hashedId)
					|| "E".equals(adInfo.hashedId) || "0000000000000000000000000000000000000000000000000000000000000000".equals(adInfo.hashedId)) {

				// This is checked again only by the outer test. The volatile field lets other
				// threads see the new info once it is assigned.
				synchronized (lock ) {

					String blockId = null;
					int mode;
					if (!StringUtils.isNullOrEmpty(blockId)) {
						mode = 4;
					} else {
						StringUtils.isNullOrEmpty(blockId);
						mode = 2;
					}

					// The boolean argument is true exactly when mode is 2.
					String deviceId = (String) method.invoke(null, context.androidContext, mode == 2);
					adInfo =  new AdInfo(deviceId);
					if (StringUtils.isNullOrEmpty(adInfo.hashedId) || "E".equals(adInfo.hashedId)) {
						if (mode != 3) {
							if (mode == 4) {
								throw null;
							}
						} else {
							// Fall back to the id from the settings once they have loaded
							try {
								if (context.settingsFuture != null) {
									// This blocks until the settings finish. Interruption or
									// failure leaves blockId as it was, so the fallback is
									// skipped.
									context.settingsFuture.get();
								}
								if ((context.settings != null) && (context.settings.hashedId != null)) {
									blockId = context.settings.hashedId;
								}
							} catch (InterruptedException e) {
							} catch (ExecutionException e) {
							}
							if (!StringUtils.isNullOrEmpty(blockId)) {
								adInfo.hashedId = blockId;
							}
						}
					}
				}
			}

			// The five fields are copied under one lock, so readers of signals never see a mix of
			// old and new values.
			synchronized (signals) {
				if (adInfo != null) {
					signals.hashedId = adInfo.hashedId;
					signals.firstExtra = adInfo.firstExtra;
					signals.secondExtra = adInfo.secondExtra;
					signals.thirdExtra = adInfo.thirdExtra;
					signals.fourthExtra = adInfo.fourthExtra;
				}
			}
		} catch (Throwable thrown) {
			// Any Throwable, checked ones included, propagates unchanged without being wrapped.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows the checked reflection exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
