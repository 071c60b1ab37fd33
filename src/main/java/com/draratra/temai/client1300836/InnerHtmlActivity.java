package com.draratra.temai.client1300836;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draratra.temai.client1300836.api.Model.ActionItem;

/**
 * An inner web page (ActionType INNERHTML) on the item's SourceID. Each link goes through
 * WebActionHandle; the page follows it only when that answers with a URL to load.
 */
public class InnerHtmlActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.mApp.addActivity(this);
		// The ActionItem extra must be present; GetIntent always puts it.
		ActionItem ai = (ActionItem) getIntent().getSerializableExtra("ActionItem");
		setTitle(ai.ActionName);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				WebActionHandle.WebActionInfo info = WebActionHandle.WebLinkAction(InnerHtmlActivity.this, url);
				// Returning true stops the WebView from loading on its own. The page loads url
				// itself or a non-empty NewURL; otherwise it stays where it is.
				if (info.IsOrgURL) {
					view.loadUrl(url);
				} else if (info.NeedWebViewLoad && !info.NewURL.equals("")) {
					view.loadUrl(info.NewURL);
				}
				return true;
			}
		});
		setContentView(webView);
		webView.loadUrl(ai.SourceID);
	}
}
