/*
 * Binds ContactEntry items to rows of the SMS contact list, reusing inflated rows through a
 * ContactRowHolder stored as the view tag. Each bind sets the name and number and gives the
 * new-message icon a click listener that opens the chat for that entry. The icon is shown only
 * when hasNewMessage is "1".
 */
package com.meltaria.roamaside.sms;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltaria.roamaside.R;

import java.util.ArrayList;

/** Adapter for the SMS contact list. */
public final class ContactAdapter extends ArrayAdapter {

    ArrayList items = new ArrayList();    
    Context context;
    int rowLayout = R.layout.sms_contact;
        
    //Constructor       
    public ContactAdapter(Context context, ArrayList items) {
    	super(context, R.layout.sms_contact, items);
    	this.context = context;
    	this.items = items;      	
    }
    
    /** Row builder*/
	@Override
	public final View getView (int position, View convertView, ViewGroup parent) {
	        		        		
    		View view = convertView;    		
    		ContactRowHolder holder = null;
    		
    		//Initialize holder and Holder's layout.
    		if (view == null) { 
    			// The context must be an Activity; any other Context throws ClassCastException
    			// here.
    			LayoutInflater lInfalter = ((Activity)context).getLayoutInflater();
    			view = lInfalter.inflate(rowLayout, parent, false);
    			holder = new ContactRowHolder();
    			holder.nameLabel = (TextView)view.findViewById(R.id.pseudo);               
    			holder.phoneLabel = (TextView)view.findViewById(R.id.phoneno);
    			holder.newMsgIcon = (ImageView)view.findViewById(R.id.img_newmsg);
    			view.setTag(holder);
    		} else {
    			// A recycled row keeps its old icon visibility and listener, so both are reset
    			// below on every bind.
    			holder = (ContactRowHolder)view.getTag();
    		}    		    		
    		ContactEntry item = (ContactEntry)items.get(position);
    		holder.nameLabel.setText(item.name);    		
    		holder.phoneLabel.setText(item.number);
    		//Opens the chat with this contact when the icon is clicked.
    		holder.newMsgIcon.setOnClickListener(new ContactClickListener2(this, item));
    		//Hide the newMsg icon if not necessary.
            if (!item.hasNewMessage.equals("1")) holder.newMsgIcon.setVisibility(View.GONE);
            else holder.newMsgIcon.setVisibility(View.VISIBLE);

    		return view;
    }
	
};
