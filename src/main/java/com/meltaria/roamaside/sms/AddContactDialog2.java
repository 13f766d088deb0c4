/*
 * Builds the title-less add-contact dialog. onCreate inflates its layout, wires the save and
 * cancel buttons to SaveContactListener2 and CancelClickListener2, and hides the message label
 * until validation shows it. The two static URIs and the dbHelper field are read and set by the
 * save listener, which does all the database work.
 */
package com.meltaria.roamaside.sms;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.DbUpdater;

public final class AddContactDialog2 extends Dialog {
			
		DbUpdater dbHelper;
		Context context;
		static final String smsContactsUri = "content://" +  AppConfig.contentProvider + "/smscontacts";
		static final String countryAreaCodeUri = "content://" +  AppConfig.contentProvider + "/countryareacode";
		
		//Constructor.		
		public AddContactDialog2 (Context context)	{
			super(context);
			this.context = context;
			// Must run before setContentView in onCreate, because Android rejects window features
			// once content exists.
			requestWindowFeature(Window.FEATURE_NO_TITLE);			
			return;
		}
		
	    @Override
	    public final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		    setContentView(R.layout.sms_addctc);		    
		    Button butsave = (Button)findViewById(R.id.butsave);
		    butsave.setOnClickListener(new SaveContactListener2(this, (byte)0));
		    Button butcancel = (Button)findViewById(R.id.butcancel);
		    butcancel.setOnClickListener(new CancelClickListener2(this, (byte)0));	
		    TextView msgLabel = (TextView)findViewById(R.id.tex_msg);
		    msgLabel.setVisibility(View.GONE);	        
	    }
}
