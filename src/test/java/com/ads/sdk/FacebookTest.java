/*
 * Robolectric tests of FacebookMgr login, fast login, logout and custom events against a host
 * activity started from a local ConfigServer. They read the game's calls through Host.heard. setUp
 * logs out and clears what was heard, so each test starts signed out and hears only its own calls.
 * The login helper checks that Login opened the sign-in activity for a result, then answers it
 * with a result code and the given extras.
 */
package com.ads.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.Profile;
import configserver.ConfigServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * OK is the success form: id, the name with its quote escaped, token, and the app id field. NO
     * is the failure form, with every string empty.
     */
    static final String OK = "FacebookNative.FacebookLoginCallback(true,\"id\",\"na\\\"me\",\"token\",\"YOUR_FACEBOOK_APP_ID\");";
    static final String NO = "FacebookNative.FacebookLoginCallback(false,\"\",\"\",\"\",\"\");";
    ConfigServer server;
    ShadowActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new ConfigServer(ConfigServer.defaultSettings());
        activity = shadowOf(Host.start(server.url()).get());
        FacebookMgr.LogOut();
        Host.settle();
        Host.heard.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Login, then the sign-in screen answers. */
    void login(int resultCode, Intent data) throws Exception {
        FacebookMgr.Login();
        Host.settle();
        ShadowActivity.IntentForResult asked = activity.getNextStartedActivityForResult();
        assertEquals("com.facebook.LOGIN", asked.intent.getAction());
        assertEquals(64206, asked.requestCode);
        activity.receiveResult(asked.intent, resultCode, data);
    }

    static Intent user() {
        // The name carries a double quote to check that it is escaped inside the callback string.
        return new Intent().putExtra("id", "id").putExtra("name", "na\"me").putExtra("token", "token");
    }

    @Test
    public void login() throws Exception {
        login(Activity.RESULT_OK, user());
        Host.assertHeard(OK);
        assertTrue(FacebookMgr.CheckIsLoggedIn());
    }

    @Test
    public void loginNotSignedIn() throws Exception {
        // A cancelled result and an OK result carrying an error extra both fail and leave no one
        // signed in.
        login(Activity.RESULT_CANCELED, null);
        Host.assertHeard(NO);
        login(Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
        Host.assertHeard(NO);
        assertFalse(FacebookMgr.CheckIsLoggedIn());
    }

    @Test
    public void signedInLoginAndFastLogin() throws Exception {
        // With no one signed in, fast login answers with failure and opens no sign-in screen.
        FacebookMgr.FastLogin();
        Host.assertHeard(NO);
        login(Activity.RESULT_OK, user());
        Host.assertHeard(OK);
        FacebookMgr.FastLogin();
        Host.assertHeard(OK);
        // already signed in: no sign-in screen
        FacebookMgr.Login();
        Host.assertHeard(OK);
        assertNull(activity.getNextStartedActivityForResult());
    }

    @Test
    public void signedInWithoutProfileFails() throws Exception {
        login(Activity.RESULT_OK, user());
        Profile.setCurrentProfile(null); // before the name lookup answers
        // Clearing the profile makes the pending login fail; while it stays null, Login and
        // FastLogin fail as well.
        Host.assertHeard(NO);
        FacebookMgr.Login();
        Host.assertHeard(NO);
        FacebookMgr.FastLogin();
        Host.assertHeard(NO);
    }

    @Test
    public void logOut() throws Exception {
        login(Activity.RESULT_OK, user());
        Host.settle();
        FacebookMgr.LogOut();
        Host.settle();
        assertFalse(FacebookMgr.CheckIsLoggedIn());
        FacebookMgr.FastLogin();
        // Expected: the login's OK, still unread, and then the fast login's NO after logout.
        Host.assertHeard(OK, NO);
    }

    @Test
    public void customEvent() throws Exception {
        ShadowLog.clear();
        FacebookMgr.CustomEvent("a");
        FacebookMgr.CustomEvent("b", 2);
        FacebookMgr.CustomEvent("c", "d");
        Host.settle();
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) {
            assertEquals(Log.DEBUG, item.type);
            events.append(item.msg).append('\n');
        }
        // Events log at debug under AppEventsLogger. A parameter is keyed by its own value:
        // CustomEvent("b", 2) gives Bundle[{2=2}].
        assertEquals("event: a\nevent: b Bundle[{2=2}]\nevent: c Bundle[{d=d}]\n", events.toString());
    }
}
