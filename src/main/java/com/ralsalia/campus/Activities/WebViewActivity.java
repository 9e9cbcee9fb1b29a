/*
 * Displays a web page inside the app under the shared toolbar layout. onCreate reads both extras,
 * hides the toolbar image, shows the back button and title, and loads the URL with JavaScript
 * enabled; onClick closes the screen.
 */
package com.ralsalia.campus.Activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralsalia.campus.R;

/**
 * Shows the page given as "url" under a toolbar titled with "urlTitle".
 */
public class WebViewActivity extends AppCompatActivity {

  private Context context;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web_view);

    context = this;

    //! Recibir titulo de toolbar y url
    String urlTitle = getIntent().getStringExtra("urlTitle");
    String url = getIntent().getStringExtra("url");

    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setBackgroundColor(Color.parseColor("#1a237e"));
    toolbar.findViewById(R.id.toolbarImg).setVisibility(View.INVISIBLE);
    toolbar.findViewById(R.id.backBtn).setVisibility(View.VISIBLE);
    TextView toolTitle = toolbar.findViewById(R.id.toolbarTxt);
    toolTitle.setVisibility(View.VISIBLE);
    toolTitle.setText(urlTitle);

    WebView webView = findViewById(R.id.webView);
    // A plain WebViewClient keeps link navigation inside this WebView instead of handing each link
    // to an external browser.
    webView.setWebViewClient(new WebViewClient());
    webView.getSettings().setJavaScriptEnabled(true);
    webView.loadUrl(url);
  }

  /**
   * Only the back button id is handled; clicks from any other view fall through the switch and do
   * nothing.
   */
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.backBtn: {
        finish();
        break;
      }
    }
  }
}
