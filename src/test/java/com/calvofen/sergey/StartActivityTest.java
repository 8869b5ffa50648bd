/*
 * Drives StartActivity under Robolectric: coin rewards for watching and for clicking an ad, the
 * withdrawal sheet and its checks, and the buttons that leave the screen. Each test writes the
 * task settings through open(), clicks views, then reads toasts, SharedPreferences and the
 * database. The database and the ad post their callbacks to the main looper, so results are
 * checked only after idle() or waitFor().
 */
package com.calvofen.sergey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.sun.net.httpserver.HttpsServer;

import ipinfo.IpInfoServer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	
	/**
	 * Started before the first test and stopped after the last.
	 */
	private static HttpsServer ipinfo;
	
	@BeforeClass
	public static void startIpinfo() throws Exception {
		// Reads the key store named by the javax.net.ssl.trustStore properties; without them every
		// test in the class fails here.
		ipinfo = IpInfoServer.start();
	}
	
	@AfterClass
	public static void stopIpinfo() {
		// A delay of 0 stops without waiting for exchanges still open.
		ipinfo.stop(0);
	}
	
	@Test
	public void startScreenShowsBalanceAndDeviceInfo() throws Exception {
		// The arguments are task_2, task_3, task_4 and task_8; with no saved prefs the balance is
		// expected at 0.
		ActivityController<StartActivity> controller = open("100", "1", "5", "7");
		StartActivity activity = controller.get();
		assertEquals("0", text(activity, R.id.coin));
		assertEquals("0", prefs("po").getString("balance", ""));
		assertEquals(View.GONE, activity.findViewById(R.id.linear75).getVisibility());
		assertEquals("1.0", text(activity, R.id.vers));
		assertTrue(text(activity, R.id.cpu).startsWith("processor"));
		controller.pause().stop().destroy();
		// push adds a new child holding task_2 200 under task_coins_add, which a listener still
		// attached there would hear after idle().
		FirebaseDatabase.getInstance().getReference("task_coins_add").push().updateChildren(Collections.<String, Object>singletonMap("task_2", "200"));
		idle();
		assertEquals("a closed screen hears no more settings", "100", field("task2").get(activity));
	}
	
	@Test
	public void watchingAdAddsTask4AndReopensStartScreen() {
		StartActivity activity = open("100", "1", "5", "7").get();
		// The negative button is the ad's close control, which calls onRewarded and then
		// onAdDismissed.
		showAd(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("5 монет", ShadowToast.getTextOfLatestToast());
		// task_4, 5, lands in balance and pull, each from 0, and prosmotr counts one view.
		assertEquals("5", prefs("po").getString("balance", ""));
		assertEquals("5", prefs("pulll").getString("pull", ""));
		assertEquals("1", prefs("gormek").getString("prosmotr", ""));
		// The screen reopens itself and finishes instead of updating in place.
		assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void stayingAwayAfterClickingAdAddsTask8Once() throws Exception {
		ActivityController<StartActivity> controller = open("100", "1", "5", "7");
		// The dialog's view is the ad; clicking it marks the user as gone, and the next resume of
		// this activity reports the return.
		View ad = shadowOf(showAd(controller.get())).getView();
		ad.performClick();
		controller.pause().stop();
		// sec grows while the screen is stopped; the looper keeps running until it passes task_3,
		// 1 second here.
		waitFor(() -> seconds(controller.get()) > 1);
		controller.restart().resume();
		// Away long enough, so task_8, 7 coins, is added once.
		assertEquals("7 монет", ShadowToast.getTextOfLatestToast());
		assertEquals("7", prefs("po").getString("balance", ""));
		assertEquals("7", prefs("pulll").getString("pull", ""));
		assertEquals("1", prefs("basmak").getString("klik2", ""));
		ad.performClick();
		controller.pause().stop().restart().resume();
		// A second click and return pays nothing; the balance stays 7.
		assertEquals("клик уже засчитан", ShadowToast.getTextOfLatestToast());
		assertEquals("7", prefs("po").getString("balance", ""));
	}
	
	@Test
	public void comingBackTooSoonFromAdCountsNothing() {
		// task_3 is 60 here, so returning at once is too soon.
		ActivityController<StartActivity> controller = open("100", "60", "5", "7");
		shadowOf(showAd(controller.get())).getView().performClick();
		controller.pause().stop().restart().resume();
		assertEquals("вы не просидели 60 сек", ShadowToast.getTextOfLatestToast());
		assertEquals("0", prefs("po").getString("balance", ""));
		// The default "" shows klik2 was never written.
		assertEquals("", prefs("basmak").getString("klik2", ""));
	}
	
	@Test
	public void withdrawalWritesRequestWithIpLocationAndResetsCounters() {
		// Seeded before open() so the screen starts with them.
		prefs("po").edit().putString("balance", "500").commit();
		prefs("gormek").edit().putString("prosmotr", "3").commit();
		prefs("basmak").edit().putString("klik2", "2").commit();
		StartActivity activity = open("100", "1", "5", "7").get();
		Dialog sheet = openSheet(activity);
		// The location arrives from the IpInfoServer lookup at some later time, so the test polls.
		waitFor(() -> text(activity, R.id.locationinfo).length() > 0);
		((EditText) sheet.findViewById(R.id.edittext2)).setText("карта");
		((EditText) sheet.findViewById(R.id.c_edittext)).setText("4000123");
		sheet.findViewById(R.id.c_btn).performClick();
		idle();
		assertEquals("обнуления монет 24-48 часов 🕕", ShadowToast.getTextOfLatestToast());
		assertTrue(!sheet.isShowing() && activity.isFinishing());
		assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		List<HashMap<String, Object>> requests = redeemRequests();
		// Push keys count up and are zero-padded, so key order is push order and the last child is
		// the newest.
		HashMap<String, Object> request = requests.get(requests.size() - 1);
		assertEquals("127.0.0.1, Москва, Москва, 55.7558,37.6173, 101000", request.get("locationinfo"));
		// The seeded balance and counts are expected to be copied into the request as strings.
		assertEquals("500", request.get("redeemed_money"));
		assertEquals("3", request.get("prosmotr"));
		assertEquals("2", request.get("klik"));
		assertEquals("карта", request.get("sposob"));
		assertEquals("4000123", request.get("number"));
		assertEquals("ожидается ⏳", request.get("status"));
		assertEquals("1.0", request.get("ver_"));
		assertEquals("0", prefs("po").getString("balance", ""));
		assertEquals("0", prefs("gormek").getString("prosmotr", ""));
		assertEquals("0", prefs("basmak").getString("klik2", ""));
		// pull is reset too, though it was never seeded.
		assertEquals("0", prefs("pulll").getString("pull", ""));
	}
	
	@Test
	public void withdrawalIsRefusedUntilEveryCheckPasses() {
		prefs("po").edit().putString("balance", "500").commit();
		StartActivity activity = open("100", "1", "5", "7").get();
		Dialog sheet = openSheet(activity);
		View button = sheet.findViewById(R.id.c_btn);
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, the internet refusal comes before any field check.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		button.performClick();
		assertEquals("нет интернета", ShadowToast.getTextOfLatestToast());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		button.performClick();
		assertEquals("введите способ оплаты", ShadowToast.getTextOfLatestToast());
		((EditText) sheet.findViewById(R.id.edittext2)).setText("карта");
		button.performClick();
		assertEquals("введите номер", ShadowToast.getTextOfLatestToast());
		((EditText) sheet.findViewById(R.id.c_edittext)).setText("4000123");
		// Today's key in prefs day is eight digits, day, month, year; with all else valid it
		// brings up the warning dialog.
		prefs("day").edit().putString(new SimpleDateFormat("ddMMyyyy").format(new Date()), "true").commit();
		button.performClick();
		assertEquals("🚫ПРЕДУПРЕЖДЕНИЕ🚫", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(sheet.isShowing());
		assertEquals("500", prefs("po").getString("balance", ""));
	}
	
	@Test
	public void withdrawalNeedsBalanceOfMinimum() throws Exception {
		prefs("po").edit().putString("balance", "99").commit();
		StartActivity activity = open("100", "1", "5", "7").get();
		// 99 is one short of task_2, 100, so the minimum toast shows and no sheet opens.
		activity.findViewById(R.id.imageview69).performClick();
		assertEquals("минималка на вывод 100 монет", ShadowToast.getTextOfLatestToast());
		// With task_2 empty, a click is expected to open no dialog at all.
		field("task2").set(activity, "");
		activity.findViewById(R.id.imageview69).performClick();
		assertNull(ShadowDialog.getLatestDialog());
	}
	
	@Test
	public void countsFromAnEarlierRunGrowFurther() {
		prefs("po").edit().putString("balance", "40").commit();
		prefs("pulll").edit().putString("pull", "60").commit();
		prefs("gormek").edit().putString("prosmotr", "3").commit();
		StartActivity activity = open("100", "1", "5", "7").get();
		assertEquals("40", text(activity, R.id.coin));
		showAd(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// 40, 60 and 3 plus one watched ad at task_4 5 give 45, 65 and 4.
		assertEquals("45", prefs("po").getString("balance", ""));
		assertEquals("65", prefs("pulll").getString("pull", ""));
		assertEquals("4", prefs("gormek").getString("prosmotr", ""));
	}
	
	@Test
	public void button1OpensEyeActivityAndClosesStartScreen() {
		StartActivity activity = open("100", "1", "5", "7").get();
		activity.findViewById(R.id.button1).performClick();
		assertEquals(EyeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void button3ClosesStartScreen() {
		StartActivity activity = open("100", "1", "5", "7").get();
		activity.findViewById(R.id.button3).performClick();
		assertTrue(activity.isFinishing());
	}
	
	/** Puts the task settings in as the app's owner does, then opens the start screen. */
	private static ActivityController<StartActivity> open(String task2, String task3, String task4, String task8) {
		HashMap<String, Object> settings = new HashMap<>();
		settings.put("task_2", task2);
		settings.put("task_3", task3);
		settings.put("task_4", task4);
		settings.put("task_8", task8);
		// Written before the activity is built, so the settings already exist when it starts
		// listening; updateChildren merges, so each call replaces just these four keys.
		FirebaseDatabase.getInstance().getReference("task_coins_add").child("tasks").updateChildren(settings);
		return Robolectric.buildActivity(StartActivity.class).setup();
	}
	
	private static AlertDialog showAd(StartActivity activity) {
		// idle() lets the posted onAdLoaded and what follows it run, so the ad's dialog is the
		// latest.
		activity.findViewById(R.id.imageview67).performClick();
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}
	
	private static Dialog openSheet(StartActivity activity) {
		activity.findViewById(R.id.imageview69).performClick();
		return ShadowDialog.getLatestDialog();
	}
	
	private static List<HashMap<String, Object>> redeemRequests() {
		final List<HashMap<String, Object>> requests = new ArrayList<>();
		// Attaching makes the database post onChildAdded for each existing child, in key order.
		FirebaseDatabase.getInstance().getReference("redeem").addChildEventListener(new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
				// The snapshot holds a copy, so later writes leave the collected requests
				// unchanged.
				requests.add(snapshot.getValue(new GenericTypeIndicator<HashMap<String, Object>>() {}));
			}
			
			@Override
			public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
			}
			
			@Override
			public void onChildRemoved(DataSnapshot snapshot) {
			}
			
			@Override
			public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
			}
			
			@Override
			public void onCancelled(DatabaseError error) {
			}
		});
		// Until idle() runs the posted additions, the list is empty.
		idle();
		return requests;
	}
	
	/** The seconds that the start screen has counted since the user left for the ad. */
	private static double seconds(StartActivity activity) {
		try {
			return field("sec").getDouble(activity);
		} catch (ReflectiveOperationException e) {
			// BooleanSupplier can't throw checked exceptions, so reflection failures become an
			// AssertionError.
			throw new AssertionError(e);
		}
	}
	
	/** A field that the start screen keeps private, opened to the test. */
	private static Field field(String name) throws NoSuchFieldException {
		// Finds only fields declared in StartActivity itself; setAccessible opens private ones.
		Field field = StartActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
	
	/** Runs the main looper until the condition holds, for at most ten seconds. */
	private static void waitFor(BooleanSupplier condition) {
		// Checked before each round; 20 ms sleeps give about 500 rounds in ten seconds.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			idle();
			try {
				// Sleeping gives other threads, such as a pending lookup, time to post their
				// results.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
	
	private static void idle() {
		// Runs each task already due on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	private static SharedPreferences prefs(String name) {
		// The app's own preference files, shared with the activity.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	private static String text(StartActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
