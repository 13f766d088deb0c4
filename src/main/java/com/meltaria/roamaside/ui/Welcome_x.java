/*
 * Shows one page of a multi-page welcome walkthrough, with the page taken from the x extra.
 * Configuration picks the layout: an experimental layout that toggles header, footer, feature and
 * explanation panels by page, a layout for one app key, or a default layout with a per-page
 * picture looked up by name. Page text is also looked up per page. For that one app key, onResume
 * streams a video on early pages or shows a page picture later. The next and end buttons go to
 * WelcomeXNextListener and WelcomeXStartListener.
 */
package com.meltaria.roamaside.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

public class Welcome_x extends Activity {
	
	Context context=this;
	
	/**
	 * Current page number; a missing or 0 value becomes 1.
	 */
	int i;
	/**
	 * Page number as text, used to build resource names and to pick the experimental texts.
	 */
	String s;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLogger.logVerbose("Welcome_x","onCreate()");
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras(); 
		// A null extras bundle throws here, and the catch falls back to page 1.
		try {
			i = extras.getInt("x");
		} catch (Exception e) {
			i=1;
		}
		// getInt returns 0 when x is absent from the bundle, so that case also ends on page 1.
		if ( i == 0 ) i=1;
		s=Integer.toString(i);
		AppLogger.logDebug("Welcome_x","page #"+s);

		if (AppConfig.experimentalUi){
			AppLogger.logVerbose("Welcome_x","sms welcome");
			setContentView(R.layout.sms_welcome_x);
			((LinearLayout)findViewById(R.id.lin_main)).setBackgroundResource(AppConfig.backgroundResId);
			LinearLayout ln_feat = (LinearLayout)findViewById(R.id.ln_feat);
			RelativeLayout rel_imexplain1 = (RelativeLayout)findViewById(R.id.rel_imexplain1);
			RelativeLayout rel_imexplain2 = (RelativeLayout)findViewById(R.id.rel_imexplain2);
			
			TextView txt_header=(TextView)findViewById(R.id.txt_header);
			TextView txt_bottom=(TextView)findViewById(R.id.txt_bottom);
			// Pages above 2 show only the feature panel. Page 1 shows the first explanation panel
			// and page 2 the second, each with header and footer.
			if (i>2) {
				txt_header.setVisibility(View.GONE);
				txt_bottom.setVisibility(View.GONE);
				rel_imexplain1.setVisibility(View.GONE);
				rel_imexplain2.setVisibility(View.GONE);
			}else{
				ln_feat.setVisibility(View.GONE);
				if (i==1) rel_imexplain2.setVisibility(View.GONE);
				else rel_imexplain1.setVisibility(View.GONE);
			}
		}else{
			if (AppConfig.appKey=="meltaria") {
				AppLogger.logVerbose("Welcome_x","acme welcome");
				setContentView(R.layout.welcome_meltaria_x);
				((ImageView)findViewById(R.id.ima_welcome_step)).setVisibility(View.GONE);
				ImageView ima_welcome_pic=(ImageView)findViewById(R.id.ima_welcome_pic);
				// In this layout the step image is hidden, and the welcome picture appears only
				// from page 5 on.
				if (i<5) ima_welcome_pic.setVisibility(View.GONE);
			}else{
				AppLogger.logVerbose("Welcome_x","non acme welcome");
				setContentView(R.layout.welcome_x);
				ImageView ima_welcome_step=(ImageView)findViewById(R.id.ima_welcome_step);
				// The step image shows step_1 here, whatever the page.
				ima_welcome_step.setImageDrawable(getResources().getDrawable(R.drawable.step_1));
				final ImageView ima_welcome_pic=(ImageView)findViewById(R.id.ima_welcome_pic);
				try{
					int resId;
					// Page 3 looks up step_3_pic. For a missing drawable, getIdentifier returns 0
					// and getDrawable throws, so the picture keeps its layout default.
					resId=getResources().getIdentifier("step_"+s+"_pic", "drawable", "com.meltaria.roamaside");
					ima_welcome_pic.setImageDrawable(getResources().getDrawable(resId));
				}catch (Exception e) {}

			}
		}

		// Every layout must contain ima_hiwlogo, because it is used without a null check.
		ImageView ima_hiwlogo=(ImageView)findViewById(R.id.ima_hiwlogo);
		ima_hiwlogo.setImageDrawable(getResources().getDrawable(AppConfig.logoResId));
		
		try{
			if (AppConfig.experimentalUi){
				TextView txt_header=(TextView)findViewById(R.id.txt_header);
				TextView txt_bottom=(TextView)findViewById(R.id.txt_bottom);
				
				// Only pages 1 and 2 get texts in the experimental layout; the page 1 header has
				// the brand name filled in.
				if (s.equals("1")){
					txt_header.setText(context.getString(R.string.sms_intro1, AppConfig.brandName));
					txt_bottom.setText(R.string.sms_intro2);
				}else if (s.equals("2")){
					txt_header.setText(R.string.sms_intro3);
					txt_bottom.setText(R.string.sms_intro4);
				}
			}else{
				int resId;
				TextView tv = ((TextView) findViewById(R.id.txt_welcome_text));
				// The name joins the page and the lowercased app key, so page 2 with key ABC gives
				// how_step2_abc. A missing string throws, and the text stays unset.
				resId=getResources().getIdentifier("how_step"+s+"_"+AppConfig.appKey.toLowerCase(), "string", "com.meltaria.roamaside");
				tv.setText(resId);
			}
		}catch (Exception e) {} // catch if the step string doesn't exist

		final Button but_next = (Button)findViewById(R.id.but_next);
		final Button but_end = (Button)findViewById(R.id.but_end);
		// Both buttons take their background from configuration, in every layout.
		but_end.setBackgroundResource(AppConfig.buttonResId);
		but_next.setBackgroundResource(AppConfig.buttonResId);

		but_next.setOnClickListener(new WelcomeXNextListener(this));
		but_end.setOnClickListener(new WelcomeXStartListener(this));
	}
	
	/**
	 * Runs on every resume, so the video is set and started again each time the screen returns.
	 */
	@Override
	protected void onResume() {
		AppLogger.logVerbose("Welcome_x","onResume()");
		super.onResume();
		
		int resId;
		// Applies only to the app-key layout chosen in onCreate, which holds the video and picture
		// views.
		if (AppConfig.appKey=="meltaria" && !AppConfig.experimentalUi){
			final VideoView vid = (VideoView)findViewById(R.id.video);
			// Pages below 4 stream "video_<page>.mp4". From page 4 on, the video is hidden and the
			// "step_<page>_meltaria" drawable is shown.
			if (i<4){
				try{
					// The address depends only on the page text s. If setting or starting the
					// video throws, the view is hidden and an error is logged.
					final String url="http://www.acme-media.example/minivideos/video_"+s+".mp4";
					AppLogger.logDebug( "Welcome_x",url);
					vid.setVideoURI(Uri.parse(url));
					vid.start();
				}catch (Exception e) {
					vid.setVisibility(View.GONE);
					AppLogger.logError("Welcome_x","can't show video");
				}
			}else{
				vid.setVisibility(View.GONE);
				final ImageView ima_welcome_pic=(ImageView)findViewById(R.id.ima_welcome_pic);
				try{
					// A missing page drawable is skipped by the empty catch, leaving the picture
					// as it was.
					resId=getResources().getIdentifier("step_"+s+"_meltaria", "drawable", "com.meltaria.roamaside");
					ima_welcome_pic.setImageDrawable(getResources().getDrawable(resId));
				}catch (Exception e) {}
			}
		}
	}
}
