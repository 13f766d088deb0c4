/*
 * Binds MessageItem objects to chat rows, reusing inflated rows through a MessageRowHolder tag. An
 * empty sender marks a message the user sent, shown in the self body with the left header. Any
 * other sender uses the other body with the right header, labelled with senderName. The timestamp
 * is shown in a short day, month and time format.
 */
package com.meltaria.roamaside.sms;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meltaria.roamaside.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

public final class MessageAdapter extends ArrayAdapter {

		 ArrayList items = new ArrayList();
		 Context context;
		 int rowLayout = R.layout.sms_msg_row;

		 //Constructor.
		 public MessageAdapter(Context context, ArrayList items)	{
			super(context, R.layout.sms_msg_row, items);
			this.context = context;
			this.items = items;
		 }
				
		 @Override
		 public final View getView(int position, View convertView, ViewGroup parent) {
						
				View row = convertView;
				MessageRowHolder holder = null;
				
				if (row == null)
				{
					// The context must be an Activity for this cast to succeed.
					LayoutInflater inflater = ((Activity)context).getLayoutInflater();
					row = inflater.inflate(rowLayout, parent, false);
					holder = new MessageRowHolder();
					holder.leftHeader = (TextView)row.findViewById(R.id.chatrowleft);
					holder.rightHeader = (TextView)row.findViewById(R.id.chatrowright);
					holder.selfBody = (TextView)row.findViewById(R.id.chatrowmsg_a);
					holder.otherBody = (TextView)row.findViewById(R.id.chatrowmsg_b);
					row.setTag(holder);
				} else {
					holder = (MessageRowHolder)row.getTag();
				}

				String timestamp, body, sender, senderName;								
	    		MessageItem item = (MessageItem)items.get(position);				
				timestamp = item.timestamp;
				String dateString = "";
				try {
					String device_tzId = Calendar.getInstance().getTimeZone().getDisplayName(false, 0).toUpperCase();
		            // timestamp holds whole seconds, so it is scaled to milliseconds; e.g.
		            // "1700000000" becomes 1700000000000. A non-numeric or null value throws,
		            // leaving dateString empty, so the header shows only the label and a trailing
		            // space.
		            long datetmp = Long.parseLong(timestamp.trim())*1000;
		            String showFormat = "dd MMM h:mm a";
					Date datetime = new Date(datetmp);
		            SimpleDateFormat sdf = new SimpleDateFormat(showFormat);
		            SimpleTimeZone stz = new SimpleTimeZone(0,device_tzId);                            
		            sdf.setCalendar(Calendar.getInstance(stz));
		            // The shown text comes from Android's DateFormat with the pattern above,
		            // giving text such as "05 Mar 3:07 PM".
		            dateString = DateFormat.format(showFormat, datetime).toString();	            
				} catch (Exception ex) {}
				
				body = item.body;
				sender = item.sender;
				senderName = item.senderName;

				// sender must not be null, or equals throws outside the try and getView fails.
				if ( sender.equals("") ) {
					//SMS sent, show header a, remove header b
					holder.selfBody.setVisibility(View.VISIBLE);
					holder.otherBody.setVisibility(View.GONE);
					holder.selfBody.setText(body);
					holder.leftHeader.setText(context.getString(R.string.chat_self)+" "+dateString);
					holder.rightHeader.setText("");
					holder.selfBody.setBackgroundResource(R.drawable.btn_lightred);
					holder.selfBody.setGravity(Gravity.LEFT);
					holder.selfBody.setSoundEffectsEnabled(true);
				} else {
					//SMS received, show header b, remove header a
					holder.otherBody.setVisibility(View.VISIBLE);
					holder.selfBody.setVisibility(View.GONE);
					holder.otherBody.setText(body);
					holder.rightHeader.setText(senderName+" "+dateString);
					holder.leftHeader.setText("");
					holder.otherBody.setBackgroundResource(R.drawable.btn_lightblue);
					holder.otherBody.setGravity(Gravity.LEFT);
				}			
				return row;
		 }	 
}
