/*
 * Robolectric tests that drive Ad's static calls against a host activity started from a local
 * ConfigServer. They check what reaches the game through Host.heard, counts of Ads log lines, view
 * visibility and layout. heard clears the record, runs the given calls and settles before
 * returning, so each assertion sees only that block's calls. AdService.failNextLoad and
 * FullScreenAd.failNextShow force the next load or show to fail, to reach the error paths.
 */
package com.ads.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.util.DisplayMetrics;
import android.view.*;
import android.webkit.*;
import android.widget.FrameLayout;
import com.google.android.gms.ads.*;
import configserver.ConfigServer;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CompletableFuture;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    /**
     * The one game call expected when the banner or the view ad is made visible.
     */
    static final List<String> SHOWN = List.of("Native.viewAdShowResult(1);");
    ConfigServer server;
    AppActivity activity;
    ViewGroup content;

    @Before
    public void start() throws Exception {
        server = new ConfigServer(ConfigServer.defaultSettings());
        activity = Host.start(server.url()).get();
        content = activity.findViewById(android.R.id.content);
    }

    @After
    public void stop() {
        server.stop();
    }

    static List<String> heard(Runnable calls) throws Exception {
        Host.heard.clear();
        calls.run();
        Host.settle();
        return Host.heard;
    }

    static List<String> results(Runnable calls) throws Exception {
        // Keeps only the full-screen result lines, those with Handler in them, and drops other
        // game calls.
        return heard(calls).stream().filter(s -> s.contains("Handler")).toList();
    }

    /**
     * For example, h(3, 0) gives Native.nativeHandler(3,0,''); for an interstitial that finished.
     */
    static String h(int type, int code) {
        return "Native.nativeHandler(" + type + "," + code + ",'');";
    }

    @Test
    public void rewarded() throws Exception {
        assertEquals(List.of(h(1, 0), h(2, 0)), results(() -> {
            Ad.showRewardAd();
            Ad.showRewardAd2();
        }));
    }

    @Test
    public void interstitial() throws Exception {
        assertEquals(List.of(h(3, 0)), results(Ad::showInterstitialAd));
    }

    @Test
    public void openAdLoadsThenShowsOnce() throws Exception {
        // The first show finds no ad and loads one, logging nothing. After settling, two shows log
        // once: the held ad shows and the second show finds none. After the next settle a new ad
        // is ready and shows.
        Ad.showOpenAd();
        Host.settle();
        assertEquals(0, ShadowLog.getLogsForTag("Ads").size());
        Ad.showOpenAd();
        Ad.showOpenAd();
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
        Host.settle();
        Ad.showOpenAd();
        assertEquals(2, ShadowLog.getLogsForTag("Ads").size());
    }

    @Test
    public void bannerAndViewAd() throws Exception {
        // Child 1 of the content view is the banner and child 2 the view ad; both start hidden.
        View banner = content.getChildAt(1), view = content.getChildAt(2);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals(SHOWN, heard(() -> Ad.setBannerVisible(true)));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertEquals(SHOWN, heard(() -> Ad.setViewAdVisible(true)));
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void webViewAd() throws Exception {
        WebView web = (WebView) activity.GetLayerOut().getChildAt(0);
        String url = "https://x.org/ad";
        Ad.webViewOpenUrl(url);
        Ad.webViewSetRect(10, 20, 300, 250);
        assertEquals(View.INVISIBLE, web.getVisibility());
        Ad.webViewShow();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) web.getLayoutParams();
        // The rect is applied as pixel margins and size: left 10, top 20, 300 by 250.
        assertEquals(List.of(10, 20, 300, 250), List.of(p.leftMargin, p.topMargin, p.width, p.height));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Only navigation to a URL other than the loaded one reaches the game as a click; the ad's
        // own URL loads in place.
        assertEquals(List.of("Native.WebViewAdClick(\"https://x.org/\");"), heard(() -> {
            client.shouldOverrideUrlLoading(web, "https://x.org/");
            client.shouldOverrideUrlLoading(web, url);
        }));
        Ad.webViewHide();
        assertEquals(View.INVISIBLE, web.getVisibility());
    }

    @Test
    public void lifecycle() throws Exception {
        Ad.onPause();
        Ad.onResume();
        assertTrue(Ad.hasRewardVideoAd());
        Ad.showRewardAd();
        Ad.showRewardAd2();
        // Each show uses up its held ad, so no rewarded ad is held until settling reloads both.
        assertFalse(Ad.hasRewardVideoAd());
        Host.settle();
        assertTrue(Ad.hasRewardVideoAd());
        Ad.onDestroy();
        // A destroyed banner hears no more loads: this failed one would drop it.
        AdService.failNextLoad(0);
        ((AdView) content.getChildAt(1)).loadAd(null);
        Host.settle();
        assertEquals(SHOWN, heard(() -> Ad.setBannerVisible(true)));
    }

    @Test
    public void failedLoadsReloadLaterExceptCode1() throws Exception {
        // Each code from 0 to 3 fails one load. A failed load with code 1 is not retried, so the
        // show after the delay reports 1; the other codes reload after RELOAD_DELAY_MS and report
        // 0.
        for (int code = 0; code < 4; code++) {
            AdService.failNextLoad(code);
            Ad.showInterstitialAd(); // its dismissal loads the next ad
            Host.settle();
            // Moves the main looper past the reload delay so that reloadLater's posted load runs.
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(AdBase.RELOAD_DELAY_MS));
            assertEquals(List.of(h(3, code == 1 ? 1 : 0)), results(Ad::showInterstitialAd));
        }
    }

    @Test
    public void showWithNoAdReports1() throws Exception {
        // Each second show comes before the next ad has loaded.
        assertEquals(List.of(h(1, 0), h(1, 1), h(2, 0), h(2, 1), h(3, 0), h(3, 1)), results(() -> {
            Ad.showRewardAd();
            Ad.showRewardAd();
            Ad.showRewardAd2();
            Ad.showRewardAd2();
            Ad.showInterstitialAd();
            Ad.showInterstitialAd();
        }));
    }

    @Test
    public void viewAdOffsetGrowsWithScale() throws Exception {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        View view = content.getChildAt(2);
        Ad.setViewAdOffset(0.6f);
        Ad.setViewAdScale(1.5f);
        Ad.setViewAdVisible(true);
        // An offset of 0.6 with a scale of 1.5 puts the view at 0.75 of the screen height, so y is
        // 750 on a 1000 px screen, within 1 px. Making it visible again leaves y unchanged.
        assertEquals(0.75 * dm.heightPixels, view.getY(), 1);
        assertEquals(1.5f, view.getScaleX(), 0);
        Ad.setViewAdVisible(true);
        assertEquals(0.75 * dm.heightPixels, view.getY(), 1);
    }

    @Test
    public void showThatFailsDropsTheAd() throws Exception {
        Ad.showOpenAd();
        Host.settle();
        FullScreenAd.failNextShow();
        Ad.showOpenAd();
        Ad.showOpenAd(); // no ad held: loads one
        Host.settle();
        Ad.showOpenAd();
        // The failed show dropped the open ad, so the show after it loads instead, and only the
        // last show logs.
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
        FullScreenAd.failNextShow();
        assertEquals(List.of(h(1, 1)), results(Ad::showRewardAd));
        FullScreenAd.failNextShow();
        assertEquals(List.of(h(3, 1)), results(Ad::showInterstitialAd));
        // Settling after the failed show brings in a fresh interstitial, so the next show reports
        // 0.
        assertEquals(List.of(h(3, 0)), results(Ad::showInterstitialAd));
    }

    @Test
    public void bannersShowALoadedAdAndLoadAgainAfterAFailedLoad() throws Exception {
        List<Integer> codes = new ArrayList<>();
        GoogleBannerAd banner = new GoogleBannerAd(activity);
        AdService.failNextLoad(3);
        GoogleViewAd view = new GoogleViewAd(activity);
        Host.settle();
        banner.show(codes::add); // held until the ad closes
        view.show(codes::add);
        // The view ad's load failed with code 3, so its show reports 1 at once. After settling it
        // holds an ad, and its next show waits like the banner's, adding nothing.
        assertEquals(List.of(1), codes);
        Host.settle();
        view.show(codes::add);
        assertEquals(List.of(1), codes);
    }

    @Test
    public void webViewAdShownBeforeItsViewIsMade() throws Exception {
        // Builds and drives a web view ad off the main thread before its view exists; get rethrows
        // anything thrown, so the test passes only if neither call throws.
        CompletableFuture.runAsync(() -> {
            GameWebViewAd ad = new GameWebViewAd(activity);
            ad.Show();
            ad.Hide();
        }).get();
    }
}
