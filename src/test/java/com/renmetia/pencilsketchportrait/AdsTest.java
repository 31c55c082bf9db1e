/*
 * Checks how the launcher, the home page and the editor set up ads, and how the editor's
 * interstitial listener counts failed loads.
 */
package com.renmetia.pencilsketchportrait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.amber.moore.sketch.R;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Test
	public void bannersAndInterstitialsRunAgainstTheStandIn() {
		NewHomePageActivity launcher = Robolectric.setupActivity(NewHomePageActivity.class);
		// The launcher never creates an interstitial. The home page puts an AdView as the first
		// child of R.id.adView, and its interstitial is not ready after the main looper idles.
		assertNull(launcher.interstitialAd);
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup banner = (ViewGroup) home.findViewById(R.id.adView);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertFalse(home.interstitialAd.isReady());
	}

	@Test
	public void theEditorRetriesAFailedInterstitialThreeTimesThenGivesUp() throws Exception {
		MainActivity editor = Robolectric.setupActivity(MainActivity.class);
		TestSupport.await(editor);
		MainAdListener listener = new MainAdListener(editor);
		// The first three NO_FILL failures leave adShown false; the fourth sets it.
		for (int i = 0; i < 3; i++) {
			listener.onFailedToReceiveAd(editor.interstitialAd, AdRequest.ErrorCode.NO_FILL);
			assertFalse(editor.adShown);
		}
		listener.onFailedToReceiveAd(editor.interstitialAd, AdRequest.ErrorCode.NO_FILL);
		assertTrue(editor.adShown);
		editor.adShown = false;
		// A received ad restarts the count, so three more failures after it leave the flag false.
		listener.onReceiveAd(editor.interstitialAd);
		for (int i = 0; i < 3; i++)
			listener.onFailedToReceiveAd(editor.interstitialAd, AdRequest.ErrorCode.NO_FILL);
		assertFalse(editor.adShown);
	}
}
