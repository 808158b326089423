/*
 * Robolectric tests of messaging and analytics with a host activity started from a local
 * ConfigServer. receive hands a built RemoteMessage to a FirebaseMessagingServiceMgr set up by
 * Robolectric. work lists the MyWorker jobs WorkManager holds under that class's tag.
 * notifications lists what the notification manager has posted. Together they check which of the
 * two a message produces, the token the game gets, and when analytics events are logged.
 */
package com.ads.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;

import configserver.ConfigServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    private ConfigServer server;
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        server = new ConfigServer(ConfigServer.defaultSettings());
        activity = Host.start(server.url()).get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void receive(Map<String, String> data, String title, String body) {
        Robolectric.setupService(FirebaseMessagingServiceMgr.class)
                .onMessageReceived(new RemoteMessage("sender", data, title, body));
    }

    private List<WorkInfo> work() {
        try {
            return WorkManager.getInstance(activity).getWorkInfosByTag(MyWorker.class.getName()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    @Test
    public void tokenReachesGameSameEachCall() throws Exception {
        AppActivity.GetFirebaseMessagingToken();
        AppActivity.GetFirebaseMessagingToken();
        Host.settle();
        // Each token request reaches the game once, and both carry the same word-character token.
        assertEquals(2, Host.heard.size());
        assertTrue(Host.heard.get(0).matches("FirebaseMessagingServiceNative\\.OnNewToken\\(\"\\w+\"\\);"));
        assertEquals(Host.heard.get(0), Host.heard.get(1));
    }

    @Test
    public void dataMessageRunsMyWorker() throws Exception {
        receive(Map.of("k", "v"), null, null);
        // A data-only message schedules exactly one MyWorker job that succeeds and posts no
        // notification.
        Host.until(20, () -> work().size() == 1 && work().get(0).getState() == WorkInfo.State.SUCCEEDED);
        assertEquals(WorkInfo.State.SUCCEEDED, work().get(0).getState());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void notificationMessagePostsNotification() throws Exception {
        // A message with a title and body and no data posts a notification with those texts and
        // schedules no work.
        receive(Map.of(), "Sale", "Coins half price");
        Host.settle();
        Notification n = notifications().get(0);
        assertEquals("Sale", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Coins half price", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(work().isEmpty());
    }

    private static List<String> events() {
        FirebaseAnalyticsMgr.CustomEvent("shop_open");
        FirebaseAnalyticsMgr.CustomEvent("coins", "100");
        FirebaseAnalyticsMgr.CustomEvent("level", 5);
        // Runs the main looper's posted tasks so that the logged events can be read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> logged = new ArrayList<>();
        ShadowLog.getLogsForTag("FirebaseAnalytics").forEach(l -> logged.add(l.msg));
        return logged;
    }

    @Test
    public void customEventsLoggedAfterInitOnly() {
        // A parameter is keyed by the event name: coins with "100" gives Bundle[{coins=100}], and
        // a name alone gives an empty bundle.
        List<String> want = List.of("event: shop_open Bundle[{}]", "event: coins Bundle[{coins=100}]",
                "event: level Bundle[{level=5}]");
        assertTrue(events().containsAll(want));
        // The log is not cleared between batches, so one copy of each event shows the second batch
        // logged nothing once _activity was null.
        FirebaseAnalyticsMgr._activity = null; // as before Init
        List<String> logged = events();
        for (String event : want) {
            assertEquals(1, Collections.frequency(logged, event));
        }
    }
}
