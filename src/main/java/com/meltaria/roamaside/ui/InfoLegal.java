/*
 * Shows the bundled legal.html asset in a WebView with JavaScript enabled, under a title bar set
 * from the layout and stretched to full screen width.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltaria.roamaside.R;

public class InfoLegal extends Activity {
	
	
	private WebView webView;
	
	/** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		// This must run before setContentView, because the platform rejects window features
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.legal_information);
		// Widens the window to fill its parent; getAttributes returns WindowManager.LayoutParams,
		// which is why the cast back works.
		ViewGroup.LayoutParams params = getWindow().getAttributes();
	    params.width = ViewGroup.LayoutParams.FILL_PARENT;	        
	    getWindow().setAttributes((WindowManager.LayoutParams) params);

	    TextView title = (TextView) findViewById(R.id.my_title);
	    title.setText(R.string.legal_information);

	    ImageView icon = (ImageView) findViewById(R.id.my_icon);
	    icon.setImageResource(android.R.drawable.ic_menu_gallery);
	    
	    
	    webView = (WebView) findViewById(R.id.webview);
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.loadUrl("file:///android_asset/legal.html");
	}

}
