/*
 * Drives the app inside a Robolectric sandbox from a script of calls, echoing each line and then
 * printing only what has newly appeared on screen. run starts the config server and the activity
 * through Host, then hands each line that is not blank and not a # comment to perform. perform
 * either handles a built-in verb (lifecycle steps, waiting, clicking the dialog, answering a
 * result, pushing a message, following a link, granting, sending an intent) or falls back to call,
 * which reflects into a com.ads.sdk class. After every line, show compares the screen against the
 * fields recording what was already printed, so each change is printed once. A failing line prints
 * "!!" and the script goes on.
 */
package com.ads.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.firebase.messaging.RemoteMessage;

import configserver.ConfigServer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does Android's part (launches AppActivity, installs the manifest's providers, gives
 * the device an ANDROID_ID, runs the config server stand-in) and the game's part (the calls in the
 * file named by -Dcalls, one a line), printing what a person would see.
 * Run: mvn -q test -Dtest=Launch -Dcalls=src/test/java/com/ads/sdk/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    private FirebaseMessagingServiceMgr messaging;
    /**
     * Only launches with a non-negative request code are kept here; "result" answers this one, so
     * a "result" before any such launch fails with a NullPointerException that run prints.
     */
    private ShadowActivity.IntentForResult lastForResult;
    /**
     * The dialog last printed by show; the "dialog" verb clicks a button on it.
     */
    private AlertDialog shownDialog;
    private ShadowActivity.PermissionsRequest shownRequest;
    /**
     * Keyed by object identity, so each Notification instance is printed once, however often
     * getAllNotifications returns it.
     */
    private final Set<Notification> shownNotifications = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * The last printed description of each web view; a page is printed again when its url,
     * margins, size or visibility changes.
     */
    private final Map<WebView, String> shownPages = new HashMap<>();
    /**
     * The web view whose description changed most recently; the "link" verb navigates in it.
     */
    private WebView lastWebView;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ConfigServer server = new ConfigServer(ConfigServer.defaultSettings());
        System.out.println("config server at " + server.url());
        controller = Host.start(server.url());
        activity = controller.get();
        show();
        // The calls property is required: without -Dcalls, Paths.get receives null and the test
        // fails before any line runs.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                perform(line);
            } catch (Exception e) {
                // Reflective calls wrap the app's exception in InvocationTargetException, so the
                // cause, when there is one, is the exception the app actually threw.
                System.out.println("!! " + (e.getCause() != null ? e.getCause() : e));
            }
            // show runs after a failed line too, so whatever the line did before failing still
            // gets printed.
            show();
        }
        server.stop();
    }

    private void perform(String line) throws Exception {
        List<String> words = split(line, " ");
        String verb = words.get(0);
        Map<String, String> values = new LinkedHashMap<>();
        // Every later word that contains '=' after its first character becomes a key/value pair,
        // and a repeated key keeps its last value. For example, push title="Hi there" k=v gives
        // {title=Hi there, k=v}, because quotes keep the space inside the word.
        for (String word : words.subList(1, words.size())) {
            int eq = word.indexOf('=');
            if (eq > 0) {
                values.put(word.substring(0, eq), word.substring(eq + 1));
            }
        }
        switch (verb) {
            case "pause": controller.pause(); break;
            case "resume": controller.resume(); break;
            case "stop": controller.stop(); break;
            case "restart": controller.restart().resume(); break;
            case "destroy": controller.pause().stop().destroy(); break;
            case "wait":
                // For example, "wait 5000" really sleeps only 2 s so background threads can
                // answer, then moves the main looper's clock the full 5 s so delayed posts due
                // within that time run.
                long ms = Long.parseLong(words.get(1));
                Thread.sleep(Math.min(ms, 2000));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
                break;
            case "dialog":
                // Any word other than "positive" clicks the negative button.
                shownDialog.getButton(words.get(1).equals("positive")
                        ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                break;
            case "result":
                Intent data = new Intent();
                // Each key=value pair becomes a String extra of the result data.
                values.forEach(data::putExtra);
                shadowOf(activity).receiveResult(lastForResult.intent,
                        words.get(1).equals("ok") ? android.app.Activity.RESULT_OK : android.app.Activity.RESULT_CANCELED, data);
                break;
            case "push":
                if (messaging == null) {
                    // The service is created on the first push and reused for every later push.
                    messaging = Robolectric.setupService(FirebaseMessagingServiceMgr.class);
                }
                // title and body are removed from values, so only the remaining pairs travel as
                // the message's data map.
                String title = values.remove("title");
                String body = values.remove("body");
                messaging.onMessageReceived(new RemoteMessage("launcher", values, title, body));
                break;
            case "link":
                WebView webView = lastWebView;
                // The client is called directly, as if the page had navigated to the url; its
                // return value is ignored.
                shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, words.get(1));
                break;
            case "grant":
                Host.grant(words.get(1), true);
                break;
            case "intent":
                // The bound-service count is compared before and after the new intent to report
                // whether handling it bound a service. The component is named package +
                // ".Service".
                int bound = shadowOf(activity.getApplication()).getBoundServiceConnections().size();
                controller.newIntent(new Intent().setComponent(new ComponentName(words.get(1), words.get(1) + ".Service")));
                if (shadowOf(activity.getApplication()).getBoundServiceConnections().size() > bound) {
                    System.out.println("[service bound] " + words.get(1) + ".Service");
                }
                break;
            default:
                call(line);
        }
    }

    /** Class.method(arg, ...): a public method of a com.ads.sdk class (AppActivity's own on the activity). */
    private void call(String line) throws Exception {
        // The line must have the form Class.method(args); without '(' the substring call throws
        // and run prints the error.
        int open = line.indexOf('(');
        String[] target = line.substring(0, open).split("\\.");
        // Each character of ", " is a separator, so a,b splits into two arguments unless it is
        // quoted, and () gives no arguments.
        List<String> args = split(line.substring(open + 1, line.lastIndexOf(')')), ", ");
        Class<?> type = Class.forName("com.ads.sdk." + target[0]);
        // The first public method, inherited ones included, that matches the name and argument
        // count is used; getMethods has no defined order, so overloads with equal counts are
        // ambiguous.
        for (Method method : type.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // An Activity parameter first is the activity's; a String... last takes the rest.
            int skip = types.length > 0 && types[0].isInstance(activity) ? 1 : 0;
            boolean varargs = method.isVarArgs();
            if (!method.getName().equals(target[1])
                    || (varargs ? args.size() < types.length - 1 - skip : args.size() != types.length - skip)) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = i < skip ? activity : varargs && i == types.length - 1
                        ? args.subList(i - skip, args.size()).toArray(new String[0])
                        : literal(args.get(i - skip), types[i]);
            }
            // Instance methods are invoked on the activity, so only AppActivity's own instance
            // methods can be called this way.
            Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : activity, values);
            if (method.getReturnType() != void.class) {
                // A null result prints as "null".
                System.out.println("=> " + result);
            }
            return;
        }
        throw new NoSuchMethodException(line);
    }

    private static Object literal(String text, Class<?> type) {
        // Only int, float and boolean are parsed; any other parameter type receives the raw
        // String, so a long or double parameter makes invoke throw IllegalArgumentException.
        if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == float.class) {
            return Float.parseFloat(text);
        } else if (type == boolean.class) {
            // Boolean.parseBoolean gives false for any word other than "true", ignoring case.
            return Boolean.parseBoolean(text);
        }
        // The unquoted word null passes a null reference.
        return text.equals("null") ? null : text;
    }

    /** Words split on the separators; "quoted words" keep them, with \" escapes. */
    private static List<String> split(String text, String separators) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Inside quotes a backslash takes the next character literally, so \" yields a quote.
            if (quoted && c == '\\' && i + 1 < text.length()) {
                word.append(text.charAt(++i));
            } else if (c == '"') {
                // A quote starts a word even when nothing follows it, so "" gives an empty
                // argument, while a quote in the middle of a word only toggles quoting. An
                // unterminated quote keeps the rest of the line in one word.
                quoted = !quoted;
                word = word == null ? new StringBuilder() : word;
            } else if (!quoted && separators.indexOf(c) >= 0) {
                // Runs of separators add no empty words: for example, say   "a b" c gives [say, a
                // b, c].
                if (word != null) {
                    words.add(word.toString());
                }
                word = null;
            } else {
                word = word == null ? new StringBuilder() : word;
                word.append(c);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }

    /** Lets background threads answer, runs the main looper, then prints what is on screen. */
    private void show() throws InterruptedException {
        Host.settle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Only a showing dialog other than the last printed one is printed; the same dialog shown
        // again is not printed twice.
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            System.out.println("[dialog] " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage()
                    + " | " + buttons(dialog));
        }
        ShadowActivity.IntentForResult started;
        // Drains every activity started since the last check, not just the newest one.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            // A negative request code means no result is expected, so that launch can be printed
            // but not answered.
            if (started.requestCode >= 0) {
                lastForResult = started;
            }
            // A chooser-style launch carries the real intent in EXTRA_INTENT, so that intent is
            // described as well.
            Intent inner = started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            System.out.println("[activity] " + describe(started.intent) + (inner != null ? " of " + describe(inner) : ""));
        }
        List<Notification> notifications = shadowOf((NotificationManager) activity
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Notification n : notifications) {
            if (shownNotifications.add(n)) {
                System.out.println("[notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Only the newest permission request is compared, so two requests made by one line print
        // only the last.
        if (asked != null && asked != shownRequest) {
            shownRequest = asked;
            System.out.println("[permission request] " + String.join(", ", asked.requestedPermissions));
        }
        for (WebView webView : webViews(activity.GetLayerOut(), new ArrayList<>())) {
            String url = shadowOf(webView).getLastLoadedUrl();
            FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) webView.getLayoutParams();
            String page = url + " at " + place.leftMargin + "," + place.topMargin + " " + place.width + "x" + place.height
                    + (webView.getVisibility() == View.VISIBLE ? "" : " (hidden)");
            // The && stops before put when url is null, so a web view with no page loaded is never
            // recorded. Otherwise put returns the previous description, and the page is printed
            // only when it differs.
            if (url != null && !page.equals(shownPages.put(webView, page))) {
                lastWebView = webView;
                System.out.println("[web view] " + page);
            }
        }
    }

    private static String buttons(AlertDialog dialog) {
        StringBuilder text = new StringBuilder();
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            // Only visible buttons are listed, so a dialog whose negative button is GONE shows
            // just [Update].
            if (dialog.getButton(which) != null && dialog.getButton(which).getVisibility() == View.VISIBLE) {
                text.append('[').append(dialog.getButton(which).getText()).append("] ");
            }
        }
        return text.toString().trim();
    }

    private static String describe(Intent intent) {
        // An intent without an action begins with the word "null".
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            text.append(' ').append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // EXTRA_INTENT is skipped here because show describes it separately, after "of".
                if (!key.equals(Intent.EXTRA_INTENT)) {
                    Object value = extras.get(key);
                    // String arrays are joined with commas; any other value prints through its
                    // toString.
                    text.append(' ').append(key).append('=')
                            .append(value instanceof String[] ? String.join(",", (String[]) value) : value);
                }
            }
        }
        return text.toString();
    }

    private static List<WebView> webViews(ViewGroup group, List<WebView> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The search is depth-first in child order and does not descend into a WebView, even
            // though a WebView is itself a ViewGroup.
            if (child instanceof WebView) {
                found.add((WebView) child);
            } else if (child instanceof ViewGroup) {
                webViews((ViewGroup) child, found);
            }
        }
        return found;
    }
}
