/*
 * Extends the Cocos game activity to connect platform services to the game's lifecycle. onCreate
 * stores the running instance in the static Instance, works out top and bottom screen margins from
 * the display cutout or the status bar, and then initializes the login, ads, analytics, payment
 * and review helpers in a fixed order. Pause, resume and destroy are forwarded to the Ad and
 * ForceUpgrade helpers. Results reach the game script as JavaScript strings evaluated on the GL
 * thread through CallCocosGame, which needs Instance to have been set by onCreate.
 */
package com.ads.sdk;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppActivity extends org.cocos2dx.javascript.AppActivity {
	final String TAG="AppActivity";
	/**
	 * Set in onCreate and read by static callers such as CallCocosGame and the messaging service.
	 * It stays null until the first onCreate runs, and each later onCreate replaces it.
	 */
	public static AppActivity Instance;

	/**
	 * Posts s to this activity's GL thread with runOnGLThread, where it is evaluated as JavaScript
	 * in the Cocos engine, so callers on any thread can use it. Instance must already be set.
	 */
	static void CallCocosGame(final String s){
		Log.d("FCM","返回："+s);
		Runnable r = new Runnable() {
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString(s);
			}
		};
		Instance.runOnGLThread(r);
	}

	/**
	 * Fetches the current FCM registration token asynchronously. On success the token goes to the
	 * script as FirebaseMessagingServiceNative.OnNewToken("<token>"); on failure a warning is
	 * logged and the script is not called.
	 */
	public static void GetFirebaseMessagingToken() {
		Log.d("FCM","FCM Token start");
		// 取得 token
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(Task<String> task) {
				if (!task.isSuccessful()) {
					Log.w("FCM", "Fetching FCM registration token failed", task.getException());
					return;
				}
				// Get new FCM registration token
				String token = task.getResult();

				Log.d("FCM", "FCM getToken:" + token);
				CallCocosGame("FirebaseMessagingServiceNative.OnNewToken(\"" + token + "\");");
			}
		});
	}


	/**
	 * Insets in pixels. Below API 28 the top value is the status bar height and the bottom is 0.
	 * From API 28 both are filled only when the window reports a cutout with at least one bounding
	 * rect, and they stay 0 otherwise.
	 */
	public int screenBottomMargin;
	public int screenTopMargin;

	/**
	 * On API 28 and later the margins are set later, each time the decor view receives window
	 * insets, so they are still 0 right after onCreate. Below API 28 they are set at once.
	 */
	private void InitStatusBar(){
		//解决刘海屏适配问题 start

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
			getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
					Log.e("notch","onApplyWindowInsets");
					if (insets == null) return insets;
					DisplayCutout cutout = insets.getDisplayCutout();
					if (cutout == null) {
						Log.e("notch","cutout==null, is not notch screen");
					} else {
						List<Rect> rects = cutout.getBoundingRects();
						if (rects == null || rects.size() == 0) {
							Log.e("notch","rects==null || rects.size()==0, is not notch screen");
						} else {
							Log.e("notch","rect size:" + rects.size());
							for (Rect r : rects) {
								Log.e("notch","cutout.getSafeInsetTop():" +cutout.getSafeInsetTop() + ", cutout.getSafeInsetBottom():" + cutout.getSafeInsetBottom()
										+ ", cutout.getSafeInsetLeft():" + cutout.getSafeInsetLeft() + ", cutout.getSafeInsetRight():" + cutout.getSafeInsetRight()
										+ ", cutout.rects:" + r);
							}

							// With several cutout rects the loop above only logs them. The margins
							// come from the cutout's overall top and bottom insets, so a 90 px top
							// notch gives screenTopMargin 90.
							screenTopMargin = cutout.getSafeInsetTop();
							screenBottomMargin = cutout.getSafeInsetBottom();

						}
					}
					return insets;
				}
			});
		} else {
			screenTopMargin=getStatusBarHeight(getResources());
			screenBottomMargin = 0;
		}
		//解决刘海屏适配问题 end
	}
	/**
	 * Looks up the platform's status_bar_height dimension by name and returns it converted to
	 * pixels for the current density.
	 */
	public static int getStatusBarHeight(Resources resources) {
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		return resources.getDimensionPixelSize(resourceId);
	}

	public FrameLayout GetLayerOut(){
		return mFrameLayout;
	}

	/**
	 * Opens the system notification settings. On API 26 and later it opens the page for the given
	 * channel; below that it opens the app details page, and notificationChannelId is not used.
	 */
	public void getHangUpPermission(String notificationChannelId) {
		Intent intent = new Intent();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
			intent.putExtra(Settings.EXTRA_CHANNEL_ID, notificationChannelId);
		} else {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.putExtra("app_package", getPackageName());
			intent.putExtra("app_uid", getApplicationInfo().uid);
		}
		startActivity(intent);
	}

	/**
	 * Passes the result to FacebookMgr first so that a Facebook login flow it started can
	 * complete.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		FacebookMgr.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Assigned right after super.onCreate so that static members reading Instance see this
		// activity.
		Instance=this;

		InitStatusBar();

		// ADJUST_NOTHING keeps the game surface from resizing or panning when the soft keyboard
		// opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		//开启Crashlytics
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

		// FacebookMgr.Init also seeds the login state and creates its event logger; its
		// CustomEvent calls are ignored before this point.
		FacebookMgr.Init(this);
		Native.setup(this);
		Ad.config(this);

		FirebaseApp.initializeApp(this);
		ForceUpgrade.customUrl(this);
		FirebaseAnalyticsMgr.Init(this);
		GooglePay.Init(this);
		//获取设备样本 高度
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		defaultDisplay.getRealMetrics(dm);
		Log.d(TAG, "获取屏幕尺寸 w:" + dm.widthPixels + " h:" + dm.heightPixels);

		GoogleInAppComment.Init(this);
	}


	@Override
	protected void onDestroy() {
		Ad.onDestroy();

		ForceUpgrade.onDestroy();

		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		try {
			super.onNewIntent(intent);

			// Only intents with no selector, whose explicit component or package names this app,
			// go on to be bound. Other intents stop after the normal new-intent handling.
			if (!targetsOwnPackage(intent)) {
				return;
			}

			// Both connection callbacks are empty, so the binding only creates or keeps the target
			// service running through BIND_AUTO_CREATE. Any exception in this method is caught and
			// ignored.
			bindService(intent, new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

				}

				@Override
				public void onServiceDisconnected(ComponentName componentName) {

				}
			}, Service.BIND_AUTO_CREATE);
		} catch (final Exception ex) {
		}
	}

	/**
	 * Returns true only when the intent has no selector and its component's package equals this
	 * app's package; when no component is set, the intent's package is compared instead. A null
	 * intent or a null target package gives false.
	 */
	private boolean targetsOwnPackage(Intent intent) {
		if (intent == null || intent.getSelector() != null) {
			return false;
		}
		ComponentName component = intent.getComponent();
		String targetPackage = component != null ? component.getPackageName() : intent.getPackage();
		return getPackageName().equals(targetPackage);
	}

	@Override
	protected void onPause() {
		Ad.onPause();

		ForceUpgrade.onPause();

		super.onPause();
	}

	/**
	 * ForceUpgrade.onResume is called from both onRestart and onStart, so returning from the
	 * stopped state runs it twice.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		ForceUpgrade.onResume();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Ad.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ForceUpgrade.onResume();
	}


}
