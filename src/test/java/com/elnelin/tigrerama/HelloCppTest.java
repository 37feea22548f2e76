package com.elnelin.tigrerama;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelloCppTest {
    private static final String PLAYER = "jugador@gmail.com";
    private static final String BOARD = "CgkI8baSwaILEAIQAA";
    private static final String TMPDIR = "/data/data/com.elnelin.tigrerama/files/tmpdir/";
    private static final String CERT = "30820122300d06092a864886f70d01010105000382010f00";

    /**
     * Starts the activity that the manifest names as launcher, with the installed package signed
     * as installing a signed APK would leave it.
     */
    @SuppressWarnings("unchecked")
    static ActivityController<HelloCpp> start(Bundle savedInstanceState) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature(CERT)};
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<HelloCpp> controller = (ActivityController<HelloCpp>) Robolectric.buildActivity(launcher, launch);
        return savedInstanceState == null ? controller.setup() : controller.setup(savedInstanceState);
    }

    private static void addGoogleAccount() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(PLAYER, "com.google"));
    }

    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }

    @After
    public void resetStatics() {
        HelloCpp.mContext = null;
        HelloCpp.mClient = null;
        HelloCpp.isCallbackFinished = false;
        HelloCpp.killProcess = false;
        HelloCpp.isMainMenuOpen = false;
        HelloCpp.scores = HelloCpp.urls = HelloCpp.names = null;
        BaseGameActivity.enable = false;
        Games.Leaderboards.boards.clear();
    }

    @Test
    public void startsFromTheLauncher() throws Exception {
        HelloCpp activity = start(null).get();

        String keyHash = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(new Signature(CERT).toByteArray()), Base64.DEFAULT);
        assertTrue(logged("MY KEY HASH:", keyHash));
        assertTrue(logged("SUPER ENABLE", " true"));
        assertNotNull(activity.getApiClient());
        assertSame(activity.getApiClient(), HelloCpp.mClient);
        assertNotNull(activity.facebookLoginPlugin);
        assertNotNull(activity.facebookPostPlugin);
        assertNotNull(activity.screenInfo);
        assertTrue(activity.facebookSendRequestsPlugin.isOnline);
        assertSame(activity, HelloCpp.mContext);
    }

    @Test
    public void isOfflineWithNoActiveNetwork() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        assertFalse(start(null).get().facebookSendRequestsPlugin.isOnline);
    }

    @Test
    public void everyPluginFollowsTheLifecycleAndGetsItsSavedStateBack() throws Exception {
        ActivityController<HelloCpp> controller = start(null);
        HelloCpp activity = controller.get();
        FacebookConnectPlugin[] plugins = {activity.facebookLoginPlugin, activity.facebookPostPlugin, activity.facebookSendRequestsPlugin};
        for (FacebookConnectPlugin plugin : plugins)
            assertEquals("resumed", plugin.uiHelper.state);

        activity.onActivityResult(64206, Activity.RESULT_OK, null);
        controller.pause();
        for (FacebookConnectPlugin plugin : plugins) {
            assertEquals("paused", plugin.uiHelper.state);
            assertEquals(64206, plugin.uiHelper.requestCode);
        }
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved).stop().destroy();
        for (FacebookConnectPlugin plugin : plugins)
            assertEquals("destroyed", plugin.uiHelper.state);

        HelloCpp again = start(saved).get();
        for (FacebookConnectPlugin plugin : new FacebookConnectPlugin[] {again.facebookLoginPlugin, again.facebookPostPlugin, again.facebookSendRequestsPlugin}) {
            assertEquals(64206, plugin.uiHelper.requestCode);
            assertEquals(Activity.RESULT_OK, plugin.uiHelper.resultCode);
        }
    }

    @Test
    public void pausingWithTheMainMenuOpenEndsTheProcessOnlyWhileArmed() throws Exception {
        ActivityController<HelloCpp> controller = start(null);
        HelloCpp.disableKillProcess();
        controller.pause();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        controller.resume();
        HelloCpp.enableKillProcess();
        controller.pause();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void densityComesFromTheDisplay() throws Exception {
        RuntimeEnvironment.setQualifiers("xhdpi");
        start(null);

        assertEquals(2.0f, ScreenInfo.getDensity(), 0f);
    }

    @Test
    public void backAndMenuAreSwallowedAndOtherKeysGoOn() throws Exception {
        HelloCpp activity = start(null).get();

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void signInFailsWithoutAGoogleAccountAndSucceedsWithOne() throws Exception {
        start(null);

        HelloCpp.connectToGP();
        assertFalse(HelloCpp.isConnectedToGP());
        assertTrue(logged("GOOGLE", "Conexion fallida a google leaderboards"));
        assertTrue(HelloCpp.killProcess);

        HelloCpp.killProcess = false;
        addGoogleAccount();
        HelloCpp.gameServicesSignIn();
        assertTrue(HelloCpp.isConnectedToGP());
        assertTrue(logged("GOOGLE", "Conexion exitosa a google leaderboards"));
        assertTrue(HelloCpp.killProcess);
    }
}
