package pellemex.inc.pak.flag.face.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import pellemex.inc.pak.flag.face.R;
import pellemex.inc.pak.flag.face.settings.TeamPrefs;

public class InboxActivity extends Activity {

    private WebView webView;

    @Override public void onBackPressed() {
        super.onBackPressed();
        // super has already begun finishing this activity; MainActivity is then started explicitly
        // rather than relying on whatever sits below in the back stack.
        returnToMain();
    }

    private void returnToMain() {
        final Intent intent = new Intent();
        intent.putExtra("canShowAd", false);
        intent.setClassName(getPackageName(), MainActivity.class.getName());
        startActivity(intent);
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inbox);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override public void onReceivedError(
                final WebView view,
                final int errorCode,
                final String description,
                final String failingUrl) {
                // Load errors only produce a short toast with the error description.
                Toast.makeText(InboxActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

                boolean handled = false;

                if (url != null && url.startsWith("market://")) {
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                        handled = true;
                    } catch (Exception e) {
                        // no handler for the link; leave it to the WebView
                    }
                }
                return handled;

            }
        });
        final String inboxUrl = TeamPrefs.getInboxUrl();
        webView.loadUrl(inboxUrl);

    }

    @Override protected void onDestroy() {
        super.onDestroy();

        // destroy frees the WebView's resources; the field is cleared so later lifecycle calls
        // skip it.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override protected void onPause() {
        super.onPause();

        // Lets the WebView suspend work while the activity is not in front; onResume undoes this.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override protected void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
        }
    }
}
