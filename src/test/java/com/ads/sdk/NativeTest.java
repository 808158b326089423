package com.ads.sdk;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import configserver.ConfigServer;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class NativeTest {
    ConfigServer server;
    ActivityController<AppActivity> controller;
    AppActivity activity;
    ShadowActivity shadow;

    @Before
    public void start() throws Exception {
        server = new ConfigServer(ConfigServer.defaultSettings());
        controller = Host.start(server.url());
        activity = controller.get();
        shadow = shadowOf(activity);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    @Config(qualifiers = "fr-w360dp-h640dp-xhdpi")
    public void deviceFacts() {
        assertEquals(UUID.nameUUIDFromBytes(Host.ANDROID_ID.getBytes()).toString(), Native.GetUUID());
        assertEquals("{\"width\":720,\"height\":1280,\"density\":2}", Native.getSize());
        assertEquals("fr", Native.getLanguage());
        assertTrue(Native.isDebug());
        assertEquals("com.puzzlegame.fruitcraft2", Native.packageName());
    }

    @Test
    public void messages() throws Exception {
        Native.js(3, "ok", "x");
        Native.js(4, "it's", "a\nb");
        Native.normal(7, "done");
        Native.needUpdateTime();
        Native.pauseAllSound();
        Native.resumeAllSound();
        Native.viewAdShowResult(1);
        Host.settle();
        assertEquals(List.of("Native.nativeHandler(3,'ok','x');", "Native.nativeHandler(4,'it\\'s','a\\u000ab');",
                "Native.nativeHandler(7,null, null);", "Native.needUpdateTime();", "Native.pauseAllSound();",
                "Native.resumeAllSound();", "Native.viewAdShowResult(1);"), Host.heard);
    }

    @Test
    public void openUrlAndWebView() {
        Native.openURL("https://x.org/a");
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://x.org/a", view.getDataString());
        Native.openWebView("https://x.org/b");
        WebView web = (WebView) activity.GetLayerOut().getChildAt(1);
        assertEquals("https://x.org/b", shadowOf(web).getLastLoadedUrl());
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) web.getLayoutParams();
        assertEquals(List.of(50, 200, 360, 360), List.of(p.leftMargin, p.topMargin, p.width, p.height));
    }

    @Test
    public void openMail() {
        Host.grant(READ_EXTERNAL_STORAGE, false);
        Native.openMain(1, "%s|%s|%s|%s");
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, shadow.getLastRequestedPermission().requestedPermissions);
        shadow.clearNextStartedActivities();
        Host.grant(READ_EXTERNAL_STORAGE, true);
        Native.openMain(1, "%s|%s|%s|%s");
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Puzzle Game", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Build.BRAND + "|" + Build.VERSION.RELEASE + "|1.0|MOBILE", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void statsReachFirebase() {
        Native.stat("a");
        Native.stat2("b", "3");
        String logs = ShadowLog.getLogsForTag("FirebaseAnalytics").toString();
        assertTrue(logs.contains("event: a Bundle[{}]") && logs.contains("event: b Bundle[{b=3}]"));
    }

    @Test
    public void inAppReview() throws Exception {
        GoogleInAppComment.Start();
        Host.settle();
        assertEquals(List.of("GoogleInAppCommentNative.GoogleInAppCommentComplete();"), Host.heard);
    }

    @Test
    public void permissions() {
        assertFalse(MyPermissions.checkPermission(activity, CAMERA, INTERNET));
        assertTrue(MyPermissions.checkPermission(activity, INTERNET, CAMERA));
        Host.grant(INTERNET, true);
        MyPermissions.requestMutiPermission(activity, CAMERA, INTERNET);
        assertEquals(List.of(CAMERA), List.of(shadow.getLastRequestedPermission().requestedPermissions));
        MyPermissions.requestSinglePermission(activity, CAMERA);
        assertEquals(111, shadow.getLastRequestedPermission().requestCode);
        shadow.clearNextStartedActivities();
        MyPermissions.startAppSettings(activity);
        assertEquals("package:com.puzzlegame.fruitcraft2", shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void channelSettingsAndOwnIntents() {
        activity.getHangUpPermission("c1");
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("c1", settings.getStringExtra(Settings.EXTRA_CHANNEL_ID));
        List<?> bound = shadowOf(activity.getApplication()).getBoundServiceConnections();
        controller.newIntent(new Intent().setComponent(new ComponentName("com.other", "com.other.S")));
        assertEquals(0, bound.size());
        controller.newIntent(new Intent().setComponent(new ComponentName(activity, "com.ads.sdk.S")));
        assertEquals(1, bound.size());
    }

    @Test
    public void webViewKeepsFirstHandlerOfATypeAndOverridesAll() {
        GameWebView web = new GameWebView(activity);
        List<String> seen = new ArrayList<>();
        for (String h : new String[]{"0a", "0b", "1c"}) {
            web.AddIntercept(new WebViewUrlHandler() {
                public int getType() { return h.charAt(0); }
                public boolean shouldOverrideUrl(WebView v, String url) { return !seen.add(h); }
            });
        }
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://x.org/"));
        assertEquals(List.of("0a", "1c"), seen);
    }

    @Test
    public void digestsAreZeroPaddedHex() {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SdkHelper.sha1("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SdkHelper.md5("abc"));
    }
}
