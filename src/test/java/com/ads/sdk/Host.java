package com.ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ApplicationPackageManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * What Android does for the app and Robolectric leaves out: the app's process name, the
 * manifest's providers, an ANDROID_ID, and storage permissions that the package manager answers
 * as the user has granted them (Robolectric answers granted for every permission the app asks).
 */
final class Host {
    static final String ANDROID_ID = "5f3e0c2a9b8d7e61";

    private Host() {
    }

    static Application prepare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().processName = app.getPackageName();
        // A new process: WorkManager is initialized again, by the manifest's provider.
        clear(WorkManagerImpl.class, "sDefaultInstance", "sDelegatedInstance");
        clear(AppInitializer.class, "sInstance");
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        return app;
    }

    private static void clear(Class<?> owner, String... fields) throws ReflectiveOperationException {
        for (String name : fields) {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** The user grants (or has not granted) a permission. */
    static void grant(String permission, boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
        }
    }

    /**
     * Starts AppActivity as Android does, pointed at the config server at serverUrl, as a new
     * process would (no config loading). Scripts the game hears are collected from then on.
     */
    static ActivityController<AppActivity> start(String serverUrl) throws Exception {
        prepare();
        SdkHelper.configLoading = false;
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create();
        ForceUpgrade.customUrl(controller.get(), serverUrl);
        controller.start().postCreate(null).resume().visible();
        settle();
        heard.clear();
        return controller;
    }

    /** Each script the game hears (Cocos2dxJavascriptJavaBridge.evalString prints it). */
    static final List<String> heard = new CopyOnWriteArrayList<>();

    static {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public synchronized void write(int b) {
                out.write(b);
                if (b != '\n') {
                    line.write(b);
                } else {
                    String text = line.toString(StandardCharsets.UTF_8);
                    if (text.startsWith("js: ")) {
                        heard.add(text.substring(4));
                    }
                    line.reset();
                }
            }
        }, true));
    }

    /** After the main looper settles, the game has heard these scripts since the last check. */
    static void assertHeard(String... scripts) throws Exception {
        settle();
        assertEquals(Arrays.asList(scripts), heard);
        heard.clear();
    }

    /** Settles until done, for so many rounds at most. */
    static void until(int rounds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            settle();
        }
    }

    /** Lets background threads answer and runs what they post to the main looper. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Set in robolectric.properties. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class RuntimePermissions extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected int checkPermission(String permission, String packageName) {
            Application app = RuntimeEnvironment.getApplication();
            if (packageName.equals(app.getPackageName()) && permission.contains("EXTERNAL_STORAGE")) {
                return app.checkSelfPermission(permission);
            }
            return super.checkPermission(permission, packageName);
        }
    }
}
