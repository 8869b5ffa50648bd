package com.calvofen.sergey;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's host here: Robolectric opens the real StartActivity, and this prints what its start screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	
	@Test
	public void start() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		System.out.println("balance: " + text(activity, R.id.coin));
		System.out.println("version: " + text(activity, R.id.vers));
		System.out.println("battery: " + text(activity, R.id.bat));
		System.out.println("cpu: " + text(activity, R.id.cpu).split("\n")[0]);
	}
	
	private static String text(StartActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
