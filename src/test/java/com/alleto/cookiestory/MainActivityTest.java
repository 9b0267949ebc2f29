/*
 * Drives MainActivity under Robolectric, mostly by calling its static methods by name through
 * reflection. A local HTTP server records every post into a shared queue. Connectivity is switched
 * through the shadow ConnectivityManager, which NetUtil and the ad stubs both read. Dialogs and
 * logs from the stubs stand in for ads and analytics.
 */
package com.alleto.cookiestory;

import static android.content.DialogInterface.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.*;
import android.os.*;
import android.view.*;
import android.widget.FrameLayout;
import com.engine.XEngine;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Static because the server is started once per class, so entries can carry over between
	 * tests; each entry is "request URI, space, body".
	 */
	static final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
	final Application app = RuntimeEnvironment.getApplication();
	final ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
	/**
	 * Captured before any test changes it, so network(true) can restore Robolectric's default
	 * connected network.
	 */
	final NetworkInfo online = cm.getActiveNetworkInfo();
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@BeforeClass
	public static void serve() throws Exception {
		// Port 0 lets the system pick a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			posts.add(x.getRequestURI() + " " + new String(x.getRequestBody().readAllBytes()));
			// A 200 with length -1 sends no body, so AsyncHttpPost's getInputStream succeeds and
			// reads nothing.
			x.sendResponseHeaders(200, -1);
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	void launch() {
		controller = Robolectric.buildActivity(MainActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		activity = controller.get();
	}

	void network(boolean up) {
		// A null active network makes NetUtil and AdRequest.canLoad both report offline.
		shadowOf(cm).setActiveNetworkInfo(up ? online : null);
		// Without the idle below, the broadcast would sit queued on the main looper and no
		// receiver would run.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Takes the first declared method with that name, whatever its parameters, and invokes it with
	 * a null receiver, so only static methods work. It then idles so any work the method posts is
	 * finished before the caller checks.
	 */
	static Object call(String name, Object... args) throws Exception {
		for (var m : MainActivity.class.getDeclaredMethods())
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				Object result = m.invoke(null, args);
				idle();
				return result;
			}
		throw new NoSuchMethodException(name);
	}

	static AlertDialog dialog() {
		// Gives null when no dialog has been built, which the offline test relies on.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	View banner() {
		// Child 0 is the loading image set by Cocos2dxActivity.onCreate, so the banner must be the
		// next child added to the content view.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
	}

	@Test
	public void launch_setsUpTheGame() throws Exception {
		launch();
		assertEquals(R.drawable.loading, shadowOf(activity.mBackgroundView.getDrawable()).getCreatedFromResId());
		assertSame(activity, XEngine.getContext());
		assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
		assertEquals(GONE, banner().getVisibility());
		// The default network is connected, so the interstitial loads at launch.
		assertEquals(true, call("isTextInterstitialADReady"));
		assertEquals(Map.of("gamebackground.ogg", R.raw.gamebackground, "worldbackground.ogg", R.raw.worldbackground),
				activity.mResourceMap);
	}

	@Test
	public void loadingScreen_shownOnStart_nativeHidesAndShows() throws Exception {
		launch();
		View loading = activity.mBackgroundView;
		assertEquals(VISIBLE, loading.getVisibility());
		call("showLoadingBackground", false);
		assertEquals(GONE, loading.getVisibility());
		call("showLoadingBackground", true);
		assertEquals(VISIBLE, loading.getVisibility());
	}

	@Test
	public void banner_shownAndHidden_smartBannerHeight() throws Exception {
		launch();
		call("showBannerAd", true);
		assertEquals(VISIBLE, banner().getVisibility());
		call("showBannerAd", false);
		assertEquals(GONE, banner().getVisibility());
		// The default screen is 470 dp high: a 50 dp banner.
		assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), call("getADHeight"));
	}

	@Test
	public void network_offlineNoAds_reloadOnlyWhenComingOnline() throws Exception {
		// Offline before launch, so the first load fails. The first network(true) reloads, so a
		// dialog appears. Showing it clears loaded, so "b" shows nothing new while the network
		// stays up. Only an offline-then-online cycle loads again and gives a different dialog.
		network(false);
		launch();
		assertEquals(false, call("isTextInterstitialADReady"));
		call("showTextInterstitialAD", "a");
		assertNull(dialog());
		network(true);
		call("showTextInterstitialAD", "a");
		AlertDialog first = dialog();
		assertNotNull(first);
		network(true);
		call("showTextInterstitialAD", "b");
		assertSame(first, dialog());
		network(false);
		network(true);
		call("showTextInterstitialAD", "c");
		assertNotSame(first, dialog());
	}

	@Test
	public void exitDialog_quitFinishes() throws Exception {
		launch();
		call("showExitDialog2");
		assertEquals("Quit Game?", shadowOf(dialog()).getMessage());
		// The positive button finishes the activity, as the isFinishing check confirms.
		click(BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void analytics_sessionStartsAndEnds() {
		launch();
		// Pausing and then stopping should end the session; both log lines come from the
		// FlurryAgent stub.
		controller.pause().stop();
		var logs = ShadowLog.getLogsForTag("FlurryAgent");
		assertEquals("session start YOUR_FLURRY_API_KEY", logs.get(0).msg);
		assertEquals("session end", logs.get(1).msg);
	}

	@Test
	public void postData_postsBody_failureLogged() throws Exception {
		launch();
		String url = "http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/save";
		call("postData", url, "info=1&b=2");
		assertEquals("/save info=1&b=2", posts.poll(5, TimeUnit.SECONDS));
		// Opening and then closing a socket gives a port with no listener, so the next post is
		// refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		call("postData", "http://127.0.0.1:" + closed.getLocalPort(), "x");
		call("postData", url, "next");
		// Posts run in turn: the failure is logged before the next arrives.
		assertEquals("/save next", posts.poll(5, TimeUnit.SECONDS));
		// Only the refused post logs; the two good posts log nothing.
		assertEquals(1, ShadowLog.getLogsForTag("AsyncHttpPost").size());
	}

	@Test
	public void interstitial_clickReportsScene_closeReloads() throws Exception {
		launch();
		call("showTextInterstitialAD", "shop");
		AlertDialog ad = dialog();
		// In the stub, "Open" calls onAdLeftApplication. The click also dismisses the dialog,
		// which calls onAdClosed, so the test expects both a report post and a reload.
		click(BUTTON_POSITIVE);
		String post = posts.poll(5, TimeUnit.SECONDS);
		assertTrue(post, post.startsWith("http://api2.example:8080/report info={"));
		assertTrue(post, post.contains("\"event\":\"TextInterstitialClicked\",\"scene\":\"shop\""));
		call("showTextInterstitialAD", "level2");
		assertNotSame(ad, dialog());
	}

	@Test
	public void shortcut_sentOnFirstStopOnly() {
		launch();
		// Two full stop cycles, yet only one shortcut broadcast is expected.
		controller.pause().stop().start().resume().pause().stop();
		var sent = shadowOf(app).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
		Bundle extras = sent.get(0).getExtras();
		assertEquals("Cookie Story", extras.get(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(false, extras.get("duplicate"));
		assertTrue(extras.get(Intent.EXTRA_SHORTCUT_ICON_RESOURCE).toString().endsWith(":drawable/icon"));
		assertEquals(MainActivity.class.getName(), ((Intent) extras.get(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
	}

	@Test
	public void renameFile_returnsTheRenamesResult() throws Exception {
		// dst sits beside src in the temp folder, named src plus ".new".
		File src = File.createTempFile("save", ".dat"), dst = new File(src + ".new");
		assertEquals(true, call("renameFile", src.getPath(), dst.getPath()));
		assertTrue(dst.exists() && !src.exists());
		// src is gone after the first rename, so renaming it again gives false.
		assertEquals(false, call("renameFile", src.getPath(), dst.getPath()));
		// The target's parent folder does not exist, so this rename fails too.
		assertEquals(false, call("renameFile", dst.getPath(), dst.getParent() + "/missing/x.dat"));
		assertTrue(dst.delete());
	}

	@Test
	public void getUUID_newOnEachCall() throws Exception {
		String a = (String) call("getUUID");
		assertNotEquals(a, call("getUUID"));
		// Parsing and printing the value again must give the same text, so the value is in
		// canonical UUID form.
		assertEquals(a, UUID.fromString(a).toString());
	}

	@Test
	public void back_finishes_destroyEndsProcess() {
		launch();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		// Destroying the activity is expected to kill the app's own process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
