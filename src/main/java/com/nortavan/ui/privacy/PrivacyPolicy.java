package com.nortavan.ui.privacy;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.nortavan.R;

/**
 * Shows the web page given in the "URL" extra (help, terms and policy pages); links open inside
 * the same WebView and back steps through its history first.
 */
public class PrivacyPolicy extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        webView = findViewById(R.id.webView);
        ProgressBar pBar = findViewById(R.id.pBar);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient makes tapped links load in this WebView instead of another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hidden after the first page finishes; later navigation does not show it again.
                pBar.setVisibility(View.GONE);
            }
        });
        String url = getIntent().getStringExtra("URL");
        if (url != null) {
            webView.loadUrl(url);
        } else {
            // With no URL nothing loads, so the bar is hidden at once.
            pBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
