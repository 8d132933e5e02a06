/*
 * Robolectric tests that build MainActivity and take its WebView and the object registered as
 * FileUtil. They then call that bridge directly, as page scripts would, and check its effects on
 * files, the log and started activities.
 */
package com.torsalia.phoneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;
	private WebView webView;
	private FileUtil bridge;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		webView = (WebView) shadowOf(activity).getContentView();
		bridge = (FileUtil) shadowOf(webView).getJavascriptInterface("FileUtil");
	}

	@Test
	public void startLoadsPageWithBridge() {
		assertEquals("file:///android_asset/index.html", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertEquals(FileUtil.instance, bridge);
	}

	@Test
	public void saveReplacesOpenReadsAndDeleteRemoves() {
		// The first save creates the file, so the next save checks that it is replaced; a name
		// with a subfolder must return false.
		bridge.saveFile("old text", "a.txt");
		assertTrue(bridge.saveFile("new", "a.txt"));
		assertFalse(bridge.saveFile("x", "no/a.txt"));
		assertEquals("new", bridge.getFile("a.txt"));
		bridge.deletefile("a.txt");
		assertNull(bridge.getFile("a.txt"));
	}

	@Test
	public void flashLogWritesEachEntryTimedOnALine() {
		bridge.writeLog("first");
		bridge.writeLog("second");
		bridge.flashLog();
		// Only the last two lines are checked, and each must be longer than its message, leaving
		// room for a time prefix.
		String[] lines = bridge.getFile("log.txt").split("\n");
		int last = lines.length - 1;
		assertTrue(lines[last - 1].endsWith("first") && lines[last - 1].length() > 5);
		assertTrue(lines[last].endsWith("second") && lines[last].length() > 6);
	}

	@Test
	public void launcherOpensHomeScreen() {
		bridge.startLuncherWindow();
		// The bridge is expected to post to the main-looper handler, so the looper is idled before
		// reading the started intent.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, next.getAction());
		assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void nameOutsideFolderWritesNothingAndOpensNull() {
		// A name stepping above the folder must not create x.txt in the external storage root and
		// must read back as null.
		bridge.saveFile("x", "../x.txt");
		assertFalse(new File(Environment.getExternalStorageDirectory(), "x.txt").exists());
		assertNull(bridge.getFile("../x.txt"));
	}
}
