/*
 * Shows the page at R.string.web_app_url in a WebView that fills the screen.
 */
package ws.mahesh.apps.pnrstatus.webviews;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ws.mahesh.apps.pnrstatus.R;

/**
 * The web version of the app in a web view.
 */
public class WebAppWebview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this view instead of being handed to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getString(R.string.web_app_url));
    }
}
