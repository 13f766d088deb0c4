/*
 * Saves the contact typed into AddContactDialog2. onClick shortens the name with encodeName,
 * corrects the number with resolveCountryIso, and rejects anything that is not all digits and
 * longer than seven characters. A valid number is then looked up in the contact table. No row
 * means a new row is inserted; an existing row is updated with the new name and isSMS "1" unless
 * it is marked isDel "1". After a write, the contact list is restarted and the dialog's owner
 * activity is finished.
 */
package com.meltaria.roamaside.sms;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.DbUpdater;
import com.meltaria.roamaside.toolbox.NumberCorrector;

import java.net.URLEncoder;
import java.util.regex.Pattern;

final class SaveContactListener2 implements View.OnClickListener {

    final AddContactDialog2 dialog;
    
    private SaveContactListener2 (AddContactDialog2 dialog) {
    	this.dialog = dialog;
    	return;
    }

    SaveContactListener2 (AddContactDialog2 dialog, byte b) {
    	this(dialog);
    }
             
    /** Corrects the dialed number with the area code table; returns "NV" when that fails. */
    private String resolveCountryIso(String inputPhoneNo) {
    	// After the leading "011" is removed, the number and the area-code table, sorted by
    	// completeAreaCode descending, go to NumberCorrector.correctDialedNumber2. A null cursor,
    	// a null result or any exception yields "NV", which later fails the digits check and shows
    	// the malformed-number message. E.g. "01133123456789" becomes "33123456789" before
    	// correction.
    	String phoneNo = inputPhoneNo;
        //Strip out the 011 at the beginning.
        if (phoneNo.startsWith("011")) phoneNo = phoneNo.replaceFirst("011", "");
    	//Get country
    	try {
	    	Uri dataUri = Uri.parse(AddContactDialog2.countryAreaCodeUri);
	    	String[] keys = {"country_uid", "completeAreaCode"};
	    	Cursor cursor = dialog.context.getContentResolver().query(dataUri, keys, null, null, "completeAreaCode Desc");
	    	if (cursor == null) {
	    		AppLogger.logError("SMSAddContactDial", "corrupted db");	    		        				
	    		return "NV";
	    	}
	    	DbUpdater dbHelper = dialog.dbHelper;
	    	String[][] areaCodes = DbUpdater.cursorToArray(cursor, keys);    	
	    	String correctedNo = NumberCorrector.correctDialedNumber2(dialog.context, phoneNo, areaCodes);
	    	if (correctedNo == null) correctedNo = "NV";
	    	return correctedNo;
    	} catch (Exception ex) {
	    	return "NV";
    	}
    }
    
    
    /** Shortens the name until its URL-encoded form is at most 108 characters long. */
  	private static String encodeName(String name) {
			// Returns the shortened name itself, not its encoding; null, empty or a failure gives
			// an empty string. ASCII names are never cut below 25 characters, since they encode to
			// at most 75. E.g. 20 three-byte characters encode to 180: that is under 215 and over
			// 149 with more than 18 characters, so 5 are cut. The remaining 15 encode to 135, then
			// single cuts give 126, 117 and finally 108 at 12 characters.
			String shortName = "";
			try {
			    if( name == null ) name = ""; 
			    if (!name.equals("")) {
					int msgLength = name.length();
					//Limit to 25 characters.
					if (msgLength > 25) {
						name = name.substring(0,25);
						msgLength = name.length();
					}							
					int encodedLength = URLEncoder.encode(name,"utf-8").length();
					while (encodedLength > 108) {
						//Far over the limit: cut half of the name.
						//Closer to the limit: cut 1 to 5 characters depending on the overshoot.
						int chopbacksize = 0;
						if (encodedLength > 117) {
							if (encodedLength > 215) {
								chopbacksize = ((int)Math.floor(msgLength/2));
							} else {
								if (encodedLength > 149 && msgLength > 18) {
									chopbacksize = 5;						
								} else {
									if (encodedLength > 140 && msgLength > 18) {
										chopbacksize = 4;						
									} else {
										if (encodedLength > 131 && msgLength > 18) {
											chopbacksize = 3;						
										} else {
											if (msgLength > 18) chopbacksize = 2;
										}
									}
								}						
							}
						}
						
						if (chopbacksize == 0) chopbacksize = 1;					
						name = name.substring(0,name.length()-chopbacksize);
						msgLength = name.length();
						encodedLength = URLEncoder.encode(name,"utf-8").length();
					}
					shortName = name;
			    }
			} catch (Exception ex) {
				shortName = "";
			}
			return shortName;
  	}
  		
    @Override    
    public final void onClick(View invoker) {   
    	try	{
			//Validate (at least for code length requirement)
			dialog.dbHelper = new DbUpdater(dialog.context);
			final TextView msgLabel = (TextView)dialog.findViewById(R.id.tex_msg);
			final EditText etxname = (EditText)dialog.findViewById(R.id.etx_name);
			final EditText etxphone = (EditText)dialog.findViewById(R.id.etx_phone);	
			// Hiding the label first clears an error left by an earlier tap.
			msgLabel.setVisibility(View.GONE);
			String phoneName = etxname.getText().toString();
			phoneName = encodeName(phoneName);
	        String phoneNo = etxphone.getText().toString();
            phoneNo = resolveCountryIso(phoneNo);            
	    	//Check for malformed number.
	    	boolean errorMode = false;
        	// "NV" and any number with spaces, a plus sign or other non-digits fail here; the
        	// dialog stays open showing the malformed-number text.
        	if (Pattern.matches("[0-9]+", phoneNo)) {
        		if (phoneNo.length() > 7) {
        			//All good
        			errorMode = false;
        		} else {
        			//Too short
        			errorMode = true;
        			msgLabel.setVisibility(View.VISIBLE);
        			msgLabel.setTextColor(Color.RED);
        			msgLabel.setText(R.string.malformed_number);
        			return;
        		}
        	} else {
        		//Non digits
        		errorMode = true;
        		msgLabel.setVisibility(View.VISIBLE);
        		msgLabel.setTextColor(Color.RED);
    			msgLabel.setText(R.string.malformed_number);
    			return;
        	}
			int totalRow = 0;
			
			if (!errorMode) {				
				Uri smsUri = Uri.parse(AddContactDialog2.smsContactsUri);
				String field[] = {"ctcNo", "isDel"};
				// Existing rows are matched by the exact ctcNo string, so the corrected form must
				// equal the stored form to be found.
				Cursor cursor = dialog.context.getContentResolver().query(smsUri, field, "ctcNo =?", new String[]{phoneNo}, null);
				if (cursor == null || cursor.isClosed()) {
					AppLogger.logError("SMSAddContactDial", "corrupted db");
					dialog.dismiss();
					return;
				} else {
					// The label marks the block that break initialize leaves when the contact is
					// flagged deleted, which skips every write.
					initialize:
					if (cursor != null) {
						if (!cursor.isClosed()) {			
							DbUpdater dbHelper = dialog.dbHelper;
							String[] keys = {"ctcNo", "isDel"};
							// cursorToArray returns rows of the requested columns in order, so
							// entries[i][1] is the isDel value.
							String[][] entries = DbUpdater.cursorToArray(cursor, keys);	
							totalRow = entries.length;
							
							if (totalRow > 0) {
								//Not 0 total row.
								int i;				
								// Rows are checked in cursor order. The first row with isDel "1"
								// stops the loop. Otherwise the first row updates every row with
								// this number, reloads the list and stops the loop.
								for (i=0;i<totalRow;i++) {
									//Show error message if the row has isDel = 1
									if ("1".equals(entries[i][1])) {
										msgLabel.setVisibility(View.VISIBLE);
										msgLabel.setTextColor(Color.RED);
										break initialize;
									} else {
										//Update database
								       	ContentResolver cResolver = dialog.context.getContentResolver();
								       	String[] keyNames = {"ctcName", "isSMS"};
								       	String[] keyVal = {phoneName,"1"};
								       	ContentValues contactData = DbUpdater.toContentValues(keyNames, keyVal);				       	
								       	cResolver.update(smsUri, contactData, "ctcNo =?", new String[]{phoneNo});
								       	//Reload activity.
					        			Intent reloadIntent = new Intent(dialog.context, SMSContactList.class);
					        			dialog.context.startActivity(reloadIntent);
					        			dialog.getOwnerActivity().finish();
					        			dialog.dismiss();
					        			break;
									}
								}
							} else {
								//0 total row. Create new row.
						       	ContentResolver cResolver = dialog.context.getContentResolver();
						       	String[] keyNames = {"ctcName", "ctcNo", "isSMS"};
						       	String[] keyVal = {phoneName, phoneNo, "1"};
						       	ContentValues contactData = DbUpdater.toContentValues(keyNames, keyVal);				       	
						       	// A new contact gets the shortened name, the corrected number and
						       	// isSMS "1".
						       	cResolver.insert(smsUri, contactData);
								//Reload activity.
			        			Intent reloadIntent = new Intent(dialog.context, SMSContactList.class);
			        			dialog.context.startActivity(reloadIntent);
			        			dialog.getOwnerActivity().finish();
			        			dialog.dismiss();			       	
							}
						}
					}
				}
			}
    	} catch (Exception ex) {
    		// Any failure, including missing views or provider errors, is logged under the same
    		// tag and closes the dialog.
    		AppLogger.logError("SMSAddContactDial", "corrupted db");
			dialog.dismiss();
    	}
    	return;
    }           
}
