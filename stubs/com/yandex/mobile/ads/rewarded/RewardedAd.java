// Stand-in for the Yandex Mobile Ads SDK (an ad service, not served here): the ad loads at once and
// shows as a plain dialog with the ad itself and a close control. Clicking the ad tells that the user
// leaves the app, and the next time the activity resumes, that the user is back; closing it rewards.
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.ImpressionData;

public class RewardedAd {
	
	private final Context context;
	private RewardedAdEventListener listener;
	private boolean leftApplication;
	
	public RewardedAd(Context context) {
		this.context = context;
	}
	
	public void setAdUnitId(String adUnitId) {
	}
	
	public void setRewardedAdEventListener(RewardedAdEventListener listener) {
		this.listener = listener;
	}
	
	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdLoaded();
			}
		});
	}
	
	public void show() {
		final Application application = ((Activity) context).getApplication();
		final Application.ActivityLifecycleCallbacks returns = new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				if (activity == context && leftApplication) {
					leftApplication = false;
					listener.onReturnedToApplication();
				}
			}
			
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}
			
			@Override
			public void onActivityStarted(Activity activity) {
			}
			
			@Override
			public void onActivityPaused(Activity activity) {
			}
			
			@Override
			public void onActivityStopped(Activity activity) {
			}
			
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
			
			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		};
		application.registerActivityLifecycleCallbacks(returns);
		Button ad = new Button(context);
		ad.setText("Реклама");
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onAdClicked();
				leftApplication = true;
				listener.onLeftApplication();
			}
		});
		new AlertDialog.Builder(context)
				.setView(ad)
				.setCancelable(false)
				.setNegativeButton("Закрыть", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						application.unregisterActivityLifecycleCallbacks(returns);
						listener.onRewarded(new Reward());
						listener.onAdDismissed();
					}
				})
				.show();
		listener.onAdShown();
		listener.onImpression(new ImpressionData());
	}
}
