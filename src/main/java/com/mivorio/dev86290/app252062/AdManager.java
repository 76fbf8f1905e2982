/*
 * Keeps one static slot per ad network type and routes the lifecycle calls of ad-showing screens
 * into three passes over those slots. attach and onCreate go to resetAds, onStart and onResume go
 * to refreshAds, and pause, suspend, hide, stop and back go to clearAds. As an AdFallbackListener,
 * it advances a shared static fallbackIndex on each failed ad. When a network is chosen, it wires
 * that network to this manager as a fallback and shows it in the view found under the failed
 * button. resetFallback restarts the search.
 */
package com.mivorio.dev86290.app252062;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdManager implements AdFallbackListener {
	private static BannerAdNetwork bannerAd;
	private static InterstitialAdNetwork interstitialAd;
	private static NativeAdNetwork nativeAd;
	private static LeadBoltAdNetwork leadBolt;
	private static VideoAdNetwork videoAd;
	private static OfferAdNetwork offerAd;
	private static LeadAdNetwork leadAd;

	private static final boolean testMode = false;
	private static final boolean verbose = false;

	private static int primaryNetwork = -1;
	private static int secondaryNetwork = -1;
	private static int tertiaryNetwork = -1;
	private static int startNetwork = 0;
	private static int bannerNetwork = -1;
	private static int interstitialNetwork = -1;
	private static int lastNetwork = -1;
	private static int nativeNetwork = -1;
	private static int videoNetwork = -1;
	private static int offerNetwork = -1;
	private static int leadNetwork = -1;
	private static int extraNetwork1 = -1;
	private static int extraNetwork2 = -1;
	private static int extraNetwork3 = -1;
	private static boolean ready = false;

	/**
	 * Holds the index where the last fallback search began. It is pre-incremented before each
	 * search, so the first search after resetFallback starts at 1.
	 */
	private static int fallbackIndex = 0;
	/**
	 * Inclusive upper bound of the fallback search. With testMode false this is max(0, 7) = 7.
	 */
	private static final int maxNetworks = Math.max((testMode ? 1 : 0), 7);

	/**
	 * Each of the three passes checks the seven ad slots in the same order, from banner to lead,
	 * and skips any slot that is null.
	 */
	static void clearAds() {
		if (bannerAd != null) {
			BannerAdNetwork banner = bannerAd;
		}

		if (interstitialAd != null) {
			InterstitialAdNetwork interstitial = interstitialAd;
		}

		if (nativeAd != null) {
			NativeAdNetwork nativeNetworkAd = nativeAd;
		}

		if (leadBolt != null) {
			LeadBoltAdNetwork leadBoltAd = leadBolt;
		}

		if (videoAd != null) {
			VideoAdNetwork video = videoAd;
		}

		if (offerAd != null) {
			OfferAdNetwork offer = offerAd;
		}

		if (leadAd != null) {
			LeadAdNetwork lead = leadAd;
		}
	}

	static void resetAds() {
		if (bannerAd != null) {
			BannerAdNetwork banner = bannerAd;
		}

		if (interstitialAd != null) {
			InterstitialAdNetwork interstitial = interstitialAd;
		}

		if (nativeAd != null) {
			NativeAdNetwork nativeNetworkAd = nativeAd;
		}

		if (leadBolt != null) {
			LeadBoltAdNetwork leadBoltAd = leadBolt;
		}

		if (videoAd != null) {
			VideoAdNetwork video = videoAd;
		}

		if (offerAd != null) {
			OfferAdNetwork offer = offerAd;
		}

		if (leadAd != null) {
			LeadAdNetwork lead = leadAd;
		}
	}

	static void refreshAds() {
		if (bannerAd != null) {
			BannerAdNetwork banner = bannerAd;
		}

		if (interstitialAd != null) {
			InterstitialAdNetwork interstitial = interstitialAd;
		}

		if (nativeAd != null) {
			NativeAdNetwork nativeNetworkAd = nativeAd;
		}

		if (leadBolt != null) {
			LeadBoltAdNetwork leadBoltAd = leadBolt;
		}

		if (videoAd != null) {
			VideoAdNetwork video = videoAd;
		}

		if (offerAd != null) {
			OfferAdNetwork offer = offerAd;
		}

		if (leadAd != null) {
			LeadAdNetwork lead = leadAd;
		}
	}

	//
	// Lifecycle of the screens that show ads
	//
	static void attach(Activity activity, LinearLayout layout) {
		resetAds();
	}

	static void onCreate(Activity activity) {
		resetAds();
	}

	static void onStart() {
		refreshAds();
	}

	static void onResume(Activity activity) {
		refreshAds();
	}

	static void onPause() {
		clearAds();
	}

	static void suspend() {
		clearAds();
	}

	static void hideAds() {
		clearAds();
	}

	static void onStop() {
		clearAds();
	}

	static void onBackPressed(Activity activity) {
		clearAds();
	}

	//
	// AdFallbackListener interface
	//
	@Override
	public void onAdFailed(View button) {
		// A null button returns at once and leaves fallbackIndex unchanged.
		if (button != null) {
			String logText = "getNextFallbackNetwork starting from: " + String.valueOf(fallbackIndex + 1);
			AdNetwork currentNetwork = null;

			// The index advances even when no network matches. Calls one to seven each start one
			// index later, and from the eighth failure on the loop body does not run until
			// resetFallback.
			for (int i = ++fallbackIndex; i <= maxNetworks; i++) {
				// Only index 1 is mapped, and only when testMode is set. The LeadBolt instance is
				// created on first use and reused afterwards.
				if (testMode && i == 1) {
					if (leadBolt == null) {
						leadBolt = new LeadBoltAdNetwork();
					}

					currentNetwork = leadBolt;
					logText = "chose LeadBolt, index: " + String.valueOf(i);
					break;
				}
			}

			if (currentNetwork != null) {
				currentNetwork.listener = this;
				currentNetwork.fallback = true;
			}

			if (currentNetwork != null) {
				// The ad view is looked up from the failed button by the chosen network's view id.
				// If it is absent, nothing is shown.
				View adButton = ViewFinder.find(button, currentNetwork.getViewId());

				if (adButton != null) {
					currentNetwork.show(adButton);
				}
			}
		}
	}

	@Override
	public void resetFallback() {
		// Zero makes the next onAdFailed begin its search at index 1.
		fallbackIndex = 0;
	}
}
