/* Plain stand-in for the Facebook SDK (sign-in service, not rebuilt): lets the game's code run.
 * Login asks the host for a result (ACTION_LOGIN, REQUEST_CODE); the answer comes back through
 * CallbackManager.onActivityResult: RESULT_OK with extras "id", "name" and "token" signs in,
 * an extra "error" fails, RESULT_CANCELED cancels. */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.LoginStatusCallback;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 64206;

    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_TOKEN = "token";
    private static final String EXTRA_ERROR = "error";
    private static final String APPLICATION_ID_KEY = "com.facebook.sdk.ApplicationId";

    private static final LoginManager instance = new LoginManager();

    /** The app that asked to log in, for reading its application id at sign-in. */
    private Context context;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("CallbackManager must come from CallbackManager.Factory.create()");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        onLoginResult(resultCode, data, callback);
                    }
                });
    }

    /**
     * Answers at once from the in-memory token and ignores the context, where the SDK asks
     * Facebook for a login status asynchronously.
     */
    public void retrieveLoginStatus(Context context, LoginStatusCallback callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && !token.isExpired()) {
            callback.onCompleted(token);
        } else {
            callback.onFailure();
        }
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        context = activity.getApplicationContext();
        Intent intent = new Intent(ACTION_LOGIN);
        // Permissions go into the intent unchecked, and the token made at sign-in records none;
        // the SDK rejects publish permissions here and keeps granted ones on the token.
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode != Activity.RESULT_OK) {
            callback.onError(new FacebookException("unexpected login result code " + resultCode));
        } else if (data == null || data.getStringExtra(EXTRA_ID) == null
                || data.getStringExtra(EXTRA_NAME) == null || data.getStringExtra(EXTRA_TOKEN) == null) {
            callback.onError(new FacebookException("login result lacks \"id\", \"name\" or \"token\""));
        } else {
            String id = data.getStringExtra(EXTRA_ID);
            AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), readApplicationId(), id);
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(new Profile(id, data.getStringExtra(EXTRA_NAME)));
            // The LoginResult carries only the token; the SDK's also lists granted and denied
            // permissions.
            callback.onSuccess(new LoginResult(token));
        }
    }

    /** The manifest's application meta-data "com.facebook.sdk.ApplicationId", or null. */
    private String readApplicationId() {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString(APPLICATION_ID_KEY) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
