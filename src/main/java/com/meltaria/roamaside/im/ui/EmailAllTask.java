/*
 * Collects invitation addresses from the device contacts on a background thread and hands them to
 * an email chooser. It walks every contact row, moving ContactList's progress bar forward, and
 * keeps the first email of each contact that also has at least one phone number, up to 200
 * addresses. The kept addresses go into BCC with an empty To field. The subject and body come from
 * AppConfig resources, and the body is formatted with the list's username.
 */
package com.meltaria.roamaside.im.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.toolbox.AppLogger;

final class EmailAllTask implements Runnable {
	final ContactList contactList;
	
	EmailAllTask(final ContactList cl) {
		contactList = cl;
	}

	@Override
	public final void run() {
		try {
			// Fixed capacity of 200. Qualifying contacts beyond that are skipped; the array does
			// not grow.
			String[] allEmailOK = new String[200];
			
			int cpt = 0;
			ContentResolver cr = contactList.getContentResolver();
			Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
					null, null, null, null);
			// The bar's maximum is the contact row count, and each row adds one step.
			contactList.progressBar.setMax(cur != null ? cur.getCount() : 0);
	        if (cur != null) {
	            int auxProgress = 0;
	        	while (cur.moveToNext()) {
	                contactList.progressBar.setProgress(auxProgress++);
	                String id =
	                		cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
	                cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
	                
	                // The id from the contacts cursor is used as CONTACT_ID in the phone and email
	                // queries.
	                Cursor phones = 
	                	cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
	                             ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
	                             null, null);
	                // Test whether it has a phone number
		    		Boolean hasPhoneNumber = Boolean.valueOf(phones.moveToNext());
	        		phones.close();
	        		
	        		String email = "none";
	        		Boolean hasEmail = false;
    		        Cursor emails = 
    		        	cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
    		        			ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id, null, null);
    				
    		        // Test whether it has a mail address
    		        if (emails.moveToNext()) {
    		        	email = emails.getString(
    		        			emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
    		            hasEmail = Boolean.valueOf(true);
    		        }
	    		    emails.close();
	    					
	        		// For example, contacts A (phone and email), B (email only) and C (phone and
	        		// email) fill slots 0 and 1 and leave cpt at 2.
	        		if (hasEmail.booleanValue() && hasPhoneNumber.booleanValue()) {
		    			if (cpt < 200) {
	    					allEmailOK[cpt] = email;
							AppLogger.logDebug("ContactList",
												"adding: " + email);
	    					cpt++;
		    			}
		    		}
	        	}
	        	cur.close();
	        } else {
				AppLogger.logDebug("ContactList",
									"cursor was null");
	        }
	        
	        String[] emailsToSend;
	        // The array is trimmed to cpt entries. When none are found, BCC gets a single empty
	        // string.
	        if (cpt > 0) {
	        	emailsToSend = new String[cpt];
	    		for (int i = 0; i < cpt; i++) {
					emailsToSend[i] = allEmailOK[i];
				}
	        } else {
	        	emailsToSend = new String[] {""};
	        }
	        
        	final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
	        // set the type to 'email'    
	        emailIntent.setType("text/plain");
	        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
	        					new String[] {""}); 
            emailIntent.putExtra(android.content.Intent.EXTRA_BCC,
            					emailsToSend);

				// The subject of the email
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
            			contactList.getResources().
            							getString(AppConfig.INVITE_EMAIL_SUBJECT));
            
				// The body of the email
            String invtxt = contactList.getResources().
            		getString(AppConfig.INVITE_EMAIL_TEXT,
            				contactList.username);
            
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, invtxt);     
	
	        // Any exception above ends the task after logging it, and the progress bar is not hidden here.
	        contactList.startActivity(Intent.
	        		createChooser(emailIntent, 
	        						contactList.getResources().
	        									getString(R.string.email_send)));
		} catch (Exception e) {
			AppLogger.logDebug("ContactList",
								"email all task failed: " + e);
		}
	}
}
