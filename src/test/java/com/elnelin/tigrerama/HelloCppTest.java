/*
 * Robolectric tests that drive the launcher activity HelloCpp through its lifecycle against
 * in-memory Play Games, Facebook and cocos2d-x classes. They check the shared statics and what
 * reaches the game. Sign-in and leaderboard loads cross threads: a game thread signs in, results
 * arrive on the main looper, and the work then runs on HelloCpp.loader. For that reason the
 * helpers idle the looper and wait on the loader in a fixed order. HelloCpp keeps its state in
 * statics, and so do Games' maps and the enable flag, so resetStatics clears all of them after
 * each test.
 */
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
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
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
    /**
     * Google account name; the sign-in client uses it as the player's display name, so scores the
     * game submits come back under it.
     */
    private static final String PLAYER = "jugador@gmail.com";
    /**
     * Entries seeded under this id are the ones the game's loads return in these tests.
     */
    private static final String BOARD = "CgkI8baSwaILEAIQAA";
    /**
     * The folder the leaderboard callback writes downloaded icons into.
     */
    private static final String TMPDIR = "/data/data/com.elnelin.tigrerama/files/tmpdir/";
    /**
     * Certificate bytes, as hex, that start installs as the package signature;
     * startsFromTheLauncher hashes them to predict the logged key hash.
     */
    private static final String CERT = "30820122300d06092a864886f70d01010105000382010f00";

    /**
     * Starts the activity that the manifest names as launcher, with the installed package signed
     * as installing a signed APK would leave it.
     */
    @SuppressWarnings("unchecked")
    static ActivityController<HelloCpp> start(Bundle savedInstanceState) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // The signature is set before setup runs, so the key hash logged during setup is computed
        // from CERT.
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature(CERT)};
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launcher intent instead of being named directly, so
        // the tests also fail if HelloCpp stops being the launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Unchecked cast: if the launcher is some other activity, the failure shows up as a
        // ClassCastException where a caller uses the result of get().
        ActivityController<HelloCpp> controller = (ActivityController<HelloCpp>) Robolectric.buildActivity(launcher, launch);
        // setup runs create, start, postCreate, resume and visible; the Bundle variant also passes
        // the Bundle to onCreate and onRestoreInstanceState.
        return savedInstanceState == null ? controller.setup() : controller.setup(savedInstanceState);
    }

    private static void addGoogleAccount() {
        // The sign-in client takes the first account of type com.google, so without this call
        // every connect fails.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(PLAYER, "com.google"));
    }

    /** Signs in as the game does, from its own thread, then lets the UI thread run the sign-in. */
    private static void signIn() throws Exception {
        // blockingConnect refuses the main thread, so the call runs on a thread of its own; join
        // makes sure it has returned before the looper is idled.
        Thread game = new Thread(HelloCpp::gameServicesSignIn);
        game.start();
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers the service's answer, then waits for the loader thread and what it posts back. */
    private static void finishLoads() throws Exception {
        // The first idle delivers the pending result, whose callback only hands the work on to the
        // loader.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits on an empty task queued behind the load's work; that covers the work if the loader
        // runs tasks in order, and the timeout turns a hang into a failure.
        HelloCpp.loader.submit(() -> { }).get(10, TimeUnit.SECONDS);
        // The second idle runs what the loader posted back to the UI thread, such as the
        // empty-board toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True when any line logged under tag has exactly this message.
     */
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
        Games.Achievements.steps.clear();
    }

    @Test
    public void startsFromTheLauncher() throws Exception {
        HelloCpp activity = start(null).get();

        // Expected hash: the SHA-1 digest of the signature bytes, Base64-encoded with DEFAULT
        // flags, which adds a trailing newline, so the logged message must match that exactly.
        String keyHash = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(new Signature(CERT).toByteArray()), Base64.DEFAULT);
        assertTrue(logged("MY KEY HASH:", keyHash));
        assertTrue(logged("SUPER ENABLE", " true"));
        assertNotNull(activity.getApiClient());
        assertSame(activity.getApiClient(), HelloCpp.mClient);
        assertNotNull(activity.facebookLoginPlugin);
        assertNotNull(activity.facebookPostPlugin);
        assertNotNull(activity.screenInfo);
        // Robolectric reports an active network by default, so the flag is true here; the next
        // test removes that network.
        assertTrue(activity.facebookSendRequestsPlugin.isOnline);
        assertSame(activity, HelloCpp.mContext);
    }

    @Test
    public void isOfflineWithNoActiveNetwork() throws Exception {
        // With no active network, the activity must leave the flag false.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        assertFalse(start(null).get().facebookSendRequestsPlugin.isOnline);
    }

    @Test
    public void everyPluginFollowsTheLifecycleAndGetsItsSavedStateBack() throws Exception {
        ActivityController<HelloCpp> controller = start(null);
        HelloCpp activity = controller.get();
        // Each plugin owns its own helper, so all three are checked, not only the login one.
        FacebookConnectPlugin[] plugins = {activity.facebookLoginPlugin, activity.facebookPostPlugin, activity.facebookSendRequestsPlugin};
        for (FacebookConnectPlugin plugin : plugins)
            assertEquals("resumed", plugin.uiHelper.state);

        // The test checks only that all three plugins receive this code, not what it means.
        activity.onActivityResult(64206, Activity.RESULT_OK, null);
        controller.pause();
        for (FacebookConnectPlugin plugin : plugins) {
            assertEquals("paused", plugin.uiHelper.state);
            assertEquals(64206, plugin.uiHelper.requestCode);
        }
        // Saving into a Bundle of the test's own lets the same state be given to a new activity
        // below.
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved).stop().destroy();
        for (FacebookConnectPlugin plugin : plugins)
            assertEquals("destroyed", plugin.uiHelper.state);

        // The new helpers get no activity result, so the codes they hold can only have come from
        // the saved Bundle.
        HelloCpp again = start(saved).get();
        for (FacebookConnectPlugin plugin : new FacebookConnectPlugin[] {again.facebookLoginPlugin, again.facebookPostPlugin, again.facebookSendRequestsPlugin}) {
            assertEquals(64206, plugin.uiHelper.requestCode);
            assertEquals(Activity.RESULT_OK, plugin.uiHelper.resultCode);
        }
    }

    @Test
    public void pausingWithTheMainMenuOpenEndsTheProcessOnlyWhileArmed() throws Exception {
        ActivityController<HelloCpp> controller = start(null);
        // Disarmed first, so the pause below must leave the process alive.
        HelloCpp.disableKillProcess();
        controller.pause();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        controller.resume();
        // Re-armed, the same pause now ends the process, which Robolectric records instead of
        // carrying out.
        HelloCpp.enableKillProcess();
        controller.pause();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void densityComesFromTheDisplay() throws Exception {
        // Qualifiers must be set before start so the display has them; xhdpi means a density of
        // 2.0.
        RuntimeEnvironment.setQualifiers("xhdpi");
        start(null);

        assertEquals(2.0f, ScreenInfo.getDensity(), 0f);
    }

    @Test
    public void backAndMenuAreSwallowedAndOtherKeysGoOn() throws Exception {
        HelloCpp activity = start(null).get();

        // true means the key was consumed: back and menu stop here, while A returns false and goes
        // on to other handlers.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void signInFailsWithoutAGoogleAccountAndSucceedsWithOne() throws Exception {
        start(null);

        // With no account, connecting fails; the test reads the outcome from the log and from
        // killProcess, which is set after either outcome.
        HelloCpp.connectToGP();
        assertFalse(HelloCpp.isConnectedToGP());
        assertTrue(logged("GOOGLE", "Conexion fallida a google leaderboards"));
        assertTrue(HelloCpp.killProcess);

        // Cleared so that the check after signing in proves success sets the flag again.
        HelloCpp.killProcess = false;
        addGoogleAccount();
        signIn();
        assertTrue(HelloCpp.isConnectedToGP());
        assertTrue(logged("GOOGLE", "Conexion exitosa a google leaderboards"));
        assertTrue(HelloCpp.killProcess);
    }

    @Test
    public void aSubmittedScoreComesBackUnderThePlayersName() throws Exception {
        addGoogleAccount();
        start(null);
        signIn();

        // The score is kept under the account name, so the load returns it with PLAYER as the name
        // and "1234" as the text.
        HelloCpp.updateTopScoreLeaderboard(1234);
        HelloCpp.leaderbBoardRawDataAll();
        finishLoads();

        assertArrayEquals(new String[] {"1234"}, HelloCpp.scores);
        assertArrayEquals(new String[] {PLAYER}, HelloCpp.names);
    }

    @Test
    public void eachLoadFillsTheArraysDownloadsIconsAndHandsThemToTheGame() throws Exception {
        // These bytes only have to survive the trip; they are compared byte for byte with the
        // saved file.
        byte[] icon = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The icon is served only once the main thread is free again: a download that holds the
        // main thread gets an error and saves no icon.
        CountDownLatch[] mainThreadFree = {null};
        // Port 0 lets the system pick a free port, which is read back for the icon URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                if (mainThreadFree[0].await(1, TimeUnit.SECONDS)) {
                    exchange.sendResponseHeaders(200, icon.length);
                    exchange.getResponseBody().write(icon);
                } else {
                    exchange.sendResponseHeaders(503, -1);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.close();
        });
        server.start();
        // The path decides the file name: the second-to-last segment, s96, becomes s96.png.
        String iconUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/a1b2/s96/photo.jpg";
        File tmpdir = new File(TMPDIR);
        File[] left = tmpdir.listFiles();
        // Starts with no tmpdir and no leftover icons, so the file checked below must come from
        // this run.
        for (int i = 0; left != null && i < left.length; i++)
            left[i].delete();
        tmpdir.delete();
        addGoogleAccount();
        start(null);
        signIn();
        long now = System.currentTimeMillis();
        // Carla's entry is 30 days old, so weekly loads, which keep the last 7 days, drop her, and
        // only all-time loads list her.
        long lastMonth = now - TimeUnit.DAYS.toMillis(30);
        // The weekly public load splits any URL that is not null, so its board has no empty URL.
        Object[][] loads = {
            {(Runnable) HelloCpp::leaderbBoardRawDataAll, "", true},
            {(Runnable) HelloCpp::leaderbBoardRawDataWeek, null, false},
            {(Runnable) HelloCpp::leaderbBoardRawDataSocialWeek, "", false},
            {(Runnable) HelloCpp::leaderbBoardRawDataSocialAll, "", true},
        };
        // Each row of loads holds the load to run, Beto's icon URL, and whether Carla's old entry
        // is expected.
        try {
            for (Object[] load : loads) {
                // Cleared for each row, so every load sees exactly these three entries.
                Games.Leaderboards.boards.clear();
                Games.Leaderboards.submitScore(BOARD, new LeaderboardScore("Ana", iconUrl, 300, now));
                // Beto's URL is empty or null, so he gets an empty file name and no download.
                Games.Leaderboards.submitScore(BOARD, new LeaderboardScore("Beto", (String) load[1], 200, now));
                Games.Leaderboards.submitScore(BOARD, new LeaderboardScore("Carla", null, 500, lastMonth));
                File saved = new File(tmpdir, "s96.png");
                saved.delete();
                ShadowLog.clear();
                // A new latch for each row, because a latch that has been counted down cannot be
                // reset.
                mainThreadFree[0] = new CountDownLatch(1);

                ((Runnable) load[0]).run();
                // The result is still waiting on the main looper, so the ready flag must still be
                // false.
                assertFalse(HelloCpp.isCallbackReady());
                // Idling delivers the callback, and only afterwards is the latch released, so the
                // icon is served only if the download runs off the main thread.
                shadowOf(Looper.getMainLooper()).idle();
                mainThreadFree[0].countDown();
                finishLoads();
                assertTrue(HelloCpp.isCallbackReady());

                // Order follows the score, highest first: Carla 500 (all-time loads only), Ana
                // 300, Beto 200.
                List<String> expected = new ArrayList<>(List.of("300|s96.png|Ana", "200||Beto"));
                if ((Boolean) load[2])
                    expected.add(0, "500||Carla");
                List<String> entries = new ArrayList<>();
                for (int i = 0; i < HelloCpp.scores.length; i++)
                    entries.add(HelloCpp.scores[i] + "|" + HelloCpp.urls[i] + "|" + HelloCpp.names[i]);
                assertEquals(expected, entries);
                List<String> reachedGame = new ArrayList<>();
                // Lines logged under hellocpp come from the hand-off to the game, so the game must
                // receive the same entries in the same order.
                ShadowLog.getLogsForTag("hellocpp").forEach(item -> reachedGame.add(item.msg));
                assertEquals(expected, reachedGame);
                // Ana's icon must have been saved in tmpdir as s96.png, holding exactly the bytes
                // the server sent.
                assertArrayEquals(icon, Files.readAllBytes(saved.toPath()));
            }
        } finally {
            // Stops the server even when an assertion fails, so its port and thread do not outlive
            // the test.
            server.stop(0);
        }
    }

    @Test
    public void anEmptyBoardShowsAToastAndStillHandsOnEmptyArrays() throws Exception {
        addGoogleAccount();
        start(null);
        signIn();

        // No score was submitted, so this load gets an empty board.
        HelloCpp.leaderbBoardRawDataAll();
        finishLoads();

        // The toast is visible only after finishLoads idles the looper a second time, because the
        // loader posts it to the UI thread.
        assertEquals("Lo sentimos, no existen registros para esta tabla de lideres.", ShadowToast.getTextOfLatestToast());
        assertTrue(HelloCpp.isCallbackReady());
        assertEquals(0, HelloCpp.scores.length);
        assertEquals(0, HelloCpp.urls.length);
        assertEquals(0, HelloCpp.names.length);
    }

    @Test
    public void achievementsMoveAndTheirScreenOpens() throws Exception {
        addGoogleAccount();
        HelloCpp activity = start(null).get();
        signIn();

        // Steps are recorded under the signed-in player's name, so finding them under PLAYER shows
        // the call used the connected client.
        HelloCpp.updateAchievement("CgkI8baSwaILEAIQAQ", 40);
        assertEquals(Integer.valueOf(40), Games.Achievements.steps.get(PLAYER).get("CgkI8baSwaILEAIQAQ"));

        HelloCpp.showAchievements();
        // The achievements screen is started for a result, so its intent is read from the list of
        // activities started for a result.
        assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
