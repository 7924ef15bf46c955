package com.lorsazo.tryst;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valletro.R;

/**
 * 帮助：网页
 */
public class HelpActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help);
		((TextView) findViewById(R.id.title_text)).setText("帮助");
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_share).setVisibility(View.GONE);
		WebView help_webview = (WebView) findViewById(R.id.help_webview);
		help_webview.setWebViewClient(new WebViewClient());
		help_webview.loadUrl("http://www.app-host.example/H5/Help");
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
