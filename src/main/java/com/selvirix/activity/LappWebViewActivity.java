package com.selvirix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvirix.R;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;

/**
 * Cordova host for a light app page. Started with the extras "urlValue" (page to load),
 * "lappTitle" (title bar text), "isShowTopBar" (1 shows the title bar, 0 hides it) and "appId"
 * (the light app whose ticket AuthPlugin hands out). The plugins in res/xml/config.xml reach the
 * running page through getAppId() and getAppView(), which each page takes back when it resumes
 * (a sub page that WebViewPlugin opened has closed).
 */
public class LappWebViewActivity extends CordovaActivity {

	/**
	 * Static so the plugins can reach them without the activity. They belong to the page that was
	 * created or resumed last.
	 */
	private static String appId;
	private static CordovaWebView lappView;

	public static String getAppId() {
		return appId;
	}

	public static CordovaWebView getAppView() {
		return lappView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appId = getIntent().getStringExtra("appId");
		String url = getIntent().getStringExtra("urlValue");
		// Without urlValue, Cordova's configured launch URL is loaded.
		loadUrl(TextUtils.isEmpty(url) ? launchUrl : url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		appId = getIntent().getStringExtra("appId");
		// Takes the view back on resume, so the plugins reach this page again once a sub page
		// above it has closed.
		lappView = appView;
	}

	@Override
	protected void createViews() {
		setContentView(R.layout.cordova);
		// Set here as well as in onResume, so plugin calls made during the first load already find
		// this page.
		lappView = appView;
		View webView = appView.getView();
		webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		((FrameLayout) findViewById(R.id.lapp_webview_container)).addView(webView);

		((TextView) findViewById(R.id.lapp_title)).setText(getIntent().getStringExtra("lappTitle"));
		// Without the extra the default is 1, and the bar shows.
		findViewById(R.id.lapp_top_bar).setVisibility(
				getIntent().getIntExtra("isShowTopBar", 1) == 1 ? View.VISIBLE : View.GONE);
		findViewById(R.id.lapp_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back walks the page history first and closes the host only when no history is
				// left.
				if (appView.canGoBack()) {
					appView.backHistory();
				} else {
					finish();
				}
			}
		});
		webView.requestFocusFromTouch();
	}

	@Override
	public void onDestroy() {
		// Cleared only if no other page has taken the view since, so closing a page underneath
		// does not clear the one on screen.
		if (lappView == appView) {
			lappView = null;
		}
		super.onDestroy();
	}
}
