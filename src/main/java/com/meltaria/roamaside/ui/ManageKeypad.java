/*
 * Custom layout holding the DTMF keypad. After inflation each of the twelve keypad buttons gets a
 * DtmfClickListener carrying the id-to-event table and its own id. dispatchEvent passes an event
 * to the registered ActionCallback, or only logs it when none is set.
 */
package com.meltaria.roamaside.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class ManageKeypad extends FrameLayout {
	
	private static final String TAG = "ManageKeypad";
	
	ActionCallback triggerListener;
	
	public ManageKeypad(Context context, AttributeSet attrs) {
		super(context, attrs);

		AppLogger.logDebug(TAG, "constr");
		LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.call_keypad, this, true);
	}
	
	/**
	 * Static and package-visible, taking the keypad explicitly; with no listener the event is
	 * dropped after a log line.
	 */
	static void dispatchEvent(ManageKeypad keypad, int event)
	{
		if(keypad.triggerListener != null)
		{
			ActionCallback listener = keypad.triggerListener;
			listener.onTrigger(event);
		}
		else
		{
			AppLogger.logError(TAG, "can't dispatch event "+Integer.toString(event));
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		AppLogger.logDebug(TAG, "finishinflate");

		Hashtable<Integer,Integer> tones = new Hashtable<Integer,Integer>();

		// button id -> dtmf event
		tones.put(R.id.but_dtmf_0, 10);
		tones.put(R.id.but_dtmf_1, 11);
		tones.put(R.id.but_dtmf_2, 12);
		tones.put(R.id.but_dtmf_3, 13);
		tones.put(R.id.but_dtmf_4, 14);
		tones.put(R.id.but_dtmf_5, 15);
		tones.put(R.id.but_dtmf_6, 16);
		tones.put(R.id.but_dtmf_7, 17);
		tones.put(R.id.but_dtmf_8, 18);
		tones.put(R.id.but_dtmf_9, 19);
		tones.put(R.id.but_dtmf_s, 20);
		tones.put(R.id.but_dtmf_d, 21);
		
		Set tonesSet = tones.keySet();
		Iterator it = tonesSet.iterator();
		while(it.hasNext())
		{
			int toneId = (Integer)it.next();
			ImageButton button = new ImageButton(this.getContext());
			// The button found in the inflated layout is the one that gets the listener; each id
			// in the table must exist in call_keypad, or the listener call below fails on null.
			button = (ImageButton)findViewById(toneId);
			button.setOnClickListener(new DtmfClickListener(this, tones, toneId));
		}
	}
	
	public void setOnTriggerListener(ActionCallback listener) {
		this.triggerListener = listener;
	}		
}
