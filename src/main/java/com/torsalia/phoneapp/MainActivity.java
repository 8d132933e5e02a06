/*
 * Shows the bundled index.html page in a JavaScript-enabled WebView and exposes FileUtil.instance
 * to its scripts under the name FileUtil.
 */
package com.torsalia.phoneapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set before the page loads and runs on the main looper, where a message with what
		// 100 starts the home screen.
		FileUtil.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 100) {
					Intent home = new Intent(Intent.ACTION_MAIN);
					home.addCategory(Intent.CATEGORY_HOME);
					startActivity(home);
				}
			}
		};
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(FileUtil.instance, "FileUtil");
		webView.loadUrl("file:///android_asset/index.html");
		setContentView(webView);
	}
}
