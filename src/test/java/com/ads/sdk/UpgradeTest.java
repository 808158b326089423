/*
 * Checks the upgrade dialog that AppActivity builds from the config server's answer at start. Each
 * test builds a ConfigServer from settings derived from defaultSettings, starts the activity
 * through Host pointed at that server, and waits with answered until loading ends or a dialog
 * shows. The server's received list holds each request it accepted, in order, and the tests read
 * its "api", "uuid" and "ptid" fields. The @After method stops the server of the last start.
 */
package com.ads.sdk;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private ConfigServer server;

    @After
    public void stop() {
        server.stop();
    }

    private ActivityController<AppActivity> start(JsonObject settings) throws Exception {
        server = new ConfigServer(settings);
        ActivityController<AppActivity> c = Host.start(server.url());
        answered();
        return c;
    }

    private static JsonObject upgrade(JsonObject settings) {
        return settings.getAsJsonObject("upgrade");
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Until the config request is rejected, failed or shown. */
    private static void answered() throws Exception {
        // At most 50 rounds of Host.settle, each about 300 ms of sleeping, so roughly 15 s before
        // the test goes on regardless.
        Host.until(50, () -> !SdkHelper.configLoading || dialog() != null && dialog().isShowing());
    }

    @Test
    public void startShowsDialogAndPositiveOpensUrl() throws Exception {
        JsonObject u = upgrade(ConfigServer.defaultSettings());
        AppActivity activity = start(ConfigServer.defaultSettings()).get();
        AlertDialog d = dialog();
        assertEquals(u.get("title").getAsString(), shadowOf(d).getTitle());
        assertEquals(u.get("description").getAsString(), shadowOf(d).getMessage());
        assertEquals("Update", d.getButton(BUTTON_POSITIVE).getText());
        assertEquals("Later", d.getButton(BUTTON_NEGATIVE).getText());
        d.getButton(BUTTON_POSITIVE).performClick();
        // Clicking Update sends a second request, so the test waits for it before checking both.
        Host.until(50, () -> server.received.size() == 2);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(u.get("url").getAsString(), view.getDataString());
        assertEquals("ptask", server.received.get(0).get("api").getAsString());
        assertEquals("ptaskl", server.received.get(1).get("api").getAsString());
    }

    @Test
    public void rejectedOrFailedConfigShowsNoDialogAndClearsLoading() throws Exception {
        // Cases 0–2 (upgrade disabled, url missing, url empty) reach the server once and show no
        // dialog. Case 3 (wrong key1) and case 4 (server already stopped) leave received empty, as
        // the assertion with i < 3 expects.
        for (int i = 0; i < 5; i++) {
            JsonObject s = ConfigServer.defaultSettings();
            if (i == 0) upgrade(s).addProperty("enable", 0);
            if (i == 1) upgrade(s).remove("url");
            if (i == 2) upgrade(s).addProperty("url", "");
            if (i == 3) s.addProperty("key1", "wrong"); // the app's auth is refused
            server = new ConfigServer(s);
            if (i == 4) server.stop();
            Host.start(server.url());
            answered();
            assertNull(dialog());
            assertFalse(SdkHelper.configLoading);
            assertEquals("case " + i, i < 3 ? 1 : 0, server.received.size());
            // Each case stops its own server; @After then calls stop again on the last one.
            server.stop();
        }
    }

    @Test
    public void ptidKeptThenClearedByResponseWithout() throws Exception {
        start(ConfigServer.defaultSettings());
        assertEquals("1", SdkHelper.ptid);
        HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bare.createContext("/", x -> {
            x.sendResponseHeaders(200, 2);
            x.getResponseBody().write("{}".getBytes());
            x.close();
        });
        bare.start();
        // The second start goes to a bare server whose whole answer is {}, which leaves ptid null
        // after the first start had set it to "1".
        Host.start("http://127.0.0.1:" + bare.getAddress().getPort());
        answered();
        bare.stop(0);
        assertNull(SdkHelper.ptid);
    }

    @Test
    public void controlWithoutTwoShowsOnlyPositive() throws Exception {
        JsonObject s = ConfigServer.defaultSettings();
        upgrade(s).getAsJsonObject("control").remove("2");
        start(s);
        assertEquals(View.VISIBLE, dialog().getButton(BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog().getButton(BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void negativeLetsRestartAskAgainWithStoredUuid() throws Exception {
        ActivityController<AppActivity> c = start(ConfigServer.defaultSettings());
        AlertDialog first = dialog();
        // While the first dialog is still open, loading stays true, so the restart sends no new
        // request.
        c.pause().stop().restart();
        Host.settle();
        assertEquals(1, server.received.size()); // still loading: not asked again
        // Clicking the negative button clears configLoading, which lets the next restart ask
        // again.
        first.getButton(BUTTON_NEGATIVE).performClick();
        Host.settle();
        assertFalse(SdkHelper.configLoading);
        c.pause().stop().restart();
        answered();
        assertNotSame(first, dialog());
        assertTrue(dialog().isShowing());
        assertEquals(2, server.received.size());
        // The first request carries no uuid, while the second carries one along with the ptid "1"
        // from the first answer.
        assertNull(server.received.get(0).get("uuid"));
        assertNotNull(server.received.get(1).get("uuid"));
        assertEquals("1", server.received.get(1).get("ptid").getAsString());
    }
}
