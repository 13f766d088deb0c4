/*
 * Android screen for a one-to-one instant-message chat that can also start a voice call and send
 * photo, video or audio links. Each onResume rebuilds the contact from the intent URI and binds
 * both the IM service and the SIP service; each onPause detaches the chat, roster and manager
 * listeners, unbinds both services and clears the remote references. changeCurrentChat replays a
 * chat's history into the messages list, grouping entries, and messagesAdapter shows that list.
 * sendMessage sends through currentChat and adds or merges an entry. Media capture results are
 * renamed, size-checked and uploaded in onActivityResult, and the resulting link is put in the
 * input box for the user to send.
 */
package com.meltaria.roamaside.im.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaria.roamaside.AppConfig;
import com.meltaria.roamaside.R;
import com.meltaria.roamaside.api.SipApi;
import com.meltaria.roamaside.api.SipProfileState;
import com.meltaria.roamaside.im.receiver.ConnectionClosedReceiver;
import com.meltaria.roamaside.im.utils.FileUploader;
import com.meltaria.roamaside.im.service.Contact;
import com.meltaria.roamaside.im.service.Message;
import com.meltaria.roamaside.im.service.aidl.Chat2;
import com.meltaria.roamaside.im.service.aidl.ChatManager2;
import com.meltaria.roamaside.im.service.aidl.ChatManagerListener;
import com.meltaria.roamaside.im.service.aidl.LoginParams;
import com.meltaria.roamaside.im.service.aidl.MessageListener;
import com.meltaria.roamaside.im.service.aidl.Roster2;
import com.meltaria.roamaside.service.SipService;
import com.meltaria.roamaside.toolbox.AppLogger;
import com.meltaria.roamaside.toolbox.CredentialsFromPreferences;
import com.meltaria.roamaside.toolbox.NetAccess;
import com.meltaria.roamaside.toolbox.PasswordHasher;
import com.meltaria.roamaside.toolbox.TribAppId;
import com.meltaria.roamaside.ui.Main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Implements OnKeyListener so that pressing Enter in the input box sends the typed text. Fields
 * without an access modifier are shared with the helper listener and callback classes, which are
 * each built with this activity.
 */
public class Chat extends Activity implements View.OnKeyListener {
	
	/**
	 * Request codes that onActivityResult switches on; the three values must stay distinct.
	 */
	private static final int ACTIVITY_TAKE_PICTURE = 2;
	private static final int ACTIVITY_RECORD_SOUND = 1;
	private static final int ACTIVITY_TAKE_VIDEO = 3;
	
	/**
	 * Explicit component for the IM service, set once in the static block and used by bindService
	 * in onResume; placeCall builds the same component again to stop that service.
	 */
	private final static Intent serviceIntent = new Intent();
	
	static {
		serviceIntent.setComponent(new ComponentName(
				"com.meltaria.roamaside",
				"com.meltaria.roamaside.TribMService"
		));		
	}

	/**
	 * Remote IM handle; onPause sets it back to null.
	 */
	LoginParams imService;
	SipApi sipService;
	/**
	 * True while imConnection is bound; onResume binds only when it is false, and onPause unbinds
	 * only when it is true.
	 */
	private boolean isBound;
	private boolean sipBound;
	/**
	 * Created in onCreate, so onResume and onPause can reuse the same connection object for
	 * binding and unbinding.
	 */
	private ServiceConnection sipConnection;
	
	Roster2 roster;
	Contact contact;		
	private TextView contactNameView;
	private TextView contactStatusView;
	private ImageView contactStatusIcon;
	private ListView messagesList;
	private EditText inputView;
	private Button sendButton;
	Chat2 currentChat;
	/**
	 * Null again after each onPause, so code run between pause and the next connection must not
	 * rely on it.
	 */
	ChatManager2 chatManager;
	/**
	 * Read once when the activity object is built; recorded videos and sounds are moved into this
	 * directory before upload.
	 */
	private final File storageDir = Environment.getExternalStorageDirectory();
	/**
	 * Read when the camera returns: the photo is expected at the root of external storage under
	 * this name.
	 */
	String pictureFilename = "";
	private String videoFilename = "";
	private String audioFilename = "";
	final Handler handler = new Handler();
	/**
	 * Bitmaps keyed by contact status codes, filled in onCreate.
	 */
	private final Map<Integer, Bitmap> statusIcons = new HashMap<Integer, Bitmap>();
	
	/**
	 * Backing list for messagesAdapter; every change must be followed by notifyDataSetChanged so
	 * the list view redraws.
	 */
	final List<ChatEntry> messages = new ArrayList<ChatEntry>();
	final MessageListener chatListener = new ChatMessageCallback(this);
	final ChatManagerListener rosterListener = new ChatCreatedCallback(this);

	final ChatRowAdapter messagesAdapter = new ChatRowAdapter(this);

	private final ServiceConnection imConnection = new ImServiceConnection(this);
	private final ConnectionClosedReceiver closeReceiver
					= new ConnectionClosedReceiver();
	final PresenceCallback contactListener = new PresenceCallback(this);
	Boolean pending = false;
	ProgressDialog progressDialog = null;
	/**
	 * Used only in the too-big error text, to tell the user how long a recording may be.
	 */
	int maxRecordSeconds = 20;

	// recorded files must be smaller than this to be uploaded
	long bytesPerMegabyte = 1024*1024;
	/**
	 * 20 × 1,048,576 = 20,971,520 bytes; a recording is uploaded only when it is strictly smaller
	 * than this.
	 */
	long maxFileBytes = 20 * bytesPerMegabyte;
	String deviceId = "";
	/**
	 * Filled by prepareCall; while false, placeCall refuses calls over mobile data.
	 */
	boolean useData = false;
	private boolean satelliteEnabled = false;

	/**
	 * Queries the content URI with every column and returns the "_data" value of the first row, or
	 * null when the query has no rows.
	 */
	private String getFilenameFromUri2(final Uri uriStr) {
		AppLogger.logVerbose("Chat",
				"getFilenameFromUri(): " + uriStr.toString());
		String filename = null;
		Uri uri = uriStr;
		String[] projection = null;
		Cursor cursor = managedQuery(
				uri, projection, "", null, null);
		if (cursor.getCount() == 0) {
			AppLogger.logVerbose("Chat", "returns: (null)");
			return null;
		}
		cursor.moveToFirst();
		// getColumnIndexOrThrow throws IllegalArgumentException if the provider has no "_data"
		// column; onActivityResult catches it and leaves the link empty.
		filename = cursor.getString(
				cursor.getColumnIndexOrThrow("_data"));
		AppLogger.logVerbose("Chat", "returns: " +filename);
		return filename;
	}
	
	/**
	 * Builds the public link by using the first three characters as directory levels, e.g.
	 * "a1b2c3d4.mp4" gives imageBaseUrl + "a/1/b/a1b2c3d4.mp4"; names shorter than three
	 * characters throw StringIndexOutOfBoundsException.
	 */
	private static String getDstFilename2(final String filename) {
		AppLogger.logVerbose("Chat", "getDstFilename(): " + filename);
		final String dstFilename = AppConfig.imageBaseUrl + filename.charAt(0) + 
				"/" + filename.charAt(1) + "/" + filename.charAt(2) + 
				"/" + filename;
		AppLogger.logDebug("Chat", "returns: " + dstFilename);
		return dstFilename;
	}

	final void changeCurrentChat(final Contact newContact) throws RemoteException {
		AppLogger.logVerbose("Chat", "changeCurrentChat()");
		// The previous chat stops notifying and loses this listener, so its messages no longer
		// reach this screen.
		if (currentChat != null) {
			AppLogger.logVerbose("Chat", "chat not null");
			currentChat.setNotify(false);
			currentChat.removeListener(chatListener);
		}
		// openChat may return null, so the listener set-up and the history replay below are both
		// skipped in that case.
		currentChat = chatManager.openChat(newContact);
		if (currentChat != null) {
			AppLogger.logVerbose("Chat", "chat not null");
			currentChat.setNotify(true);
			currentChat.addListener(chatListener);
			// The displayed chat is taken out of the manager's list; the close-chat menu item
			// hands it back with addChat before finishing.
			chatManager.removeChat(currentChat);
		}
		// Prefers the roster's copy of the contact and falls back to the one passed in; roster
		// must already be set or this throws.
		contact = roster.getContact(newContact.getJid());
		final String resource = newContact.getResource();
		if (contact == null) {
			AppLogger.logVerbose("Chat", "contact null");
			contact = newContact;
		}
		// A non-empty resource from the incoming contact is copied on, so updateContactInfo shows
		// it after the name.
		if (!"".equals(resource)) {
			AppLogger.logVerbose("Chat", "empty");
			contact.setResource(resource);
		}
		updateContactInfo();
		updateContactStatusIcon2();

		// replay the chat history, grouping consecutive messages of the same sender
		AppLogger.logVerbose("Chat", "playRegisteredTranscript()");
		messages.clear();
		if (currentChat != null) {
			AppLogger.logVerbose("Chat", "chatnot null");
			final List<Message> history = currentChat.getMessages2();
			AppLogger.logVerbose("Chat", "convertMessagesList()");
			final List<ChatEntry> entries = new ArrayList<ChatEntry>(history.size());
			final String name = contact.getName();
			final String self = getString(R.string.chat_self);
			ChatEntry lastEntry = null;
			for (Message message : history) {
				AppLogger.logVerbose("Chat", "msg");
				String from = StringUtils.parseBareAddress(message.getFrom());
				// Type 400 entries are shown as errors, and lastEntry is reset so the next chat
				// message starts a new block; types other than 400 and 200 are skipped.
				if (message.getType() == 400) {
					AppLogger.logVerbose("Chat", "eror msg()");
					entries.add(new ChatEntry(this, from, name, message.getBody(),
							true, message.getTimestamp(), false));
					lastEntry = null;
				} else if (message.getType() == 200) {
					AppLogger.logVerbose("Chat", "chat msg");
					boolean isSelf;
					String displayName;
					// A message with no bare sender address is treated as written by the user and
					// shown under the chat_self label.
					if (from == null) {
						AppLogger.logVerbose("Chat", "not Bare");
						from = "";
						isSelf = true;
						displayName = self;
					} else {
						isSelf = false;
						displayName = name;
					}
					// Messages with a null body are dropped without breaking the current group.
					if (message.getBody() != null) {
						if (lastEntry != null && from.equals(lastEntry.address)) {
							// The gap is measured from the block's first message, because
							// lastEntry.time is not updated on merge: a block started at 0 s takes
							// a message at 50 s, but one at 65 s starts a new block.
							if (message.getTimestamp().getTime() - lastEntry.time.getTime() > 60000L) {
								lastEntry = new ChatEntry(this, from, displayName, message.getBody(),
										false, message.getTimestamp(), isSelf);
								entries.add(lastEntry);
							} else {
								lastEntry.text = lastEntry.text.concat("\n" + message.getBody());
							}
						} else {
							lastEntry = new ChatEntry(this, from, displayName, message.getBody(),
									false, message.getTimestamp(), isSelf);
							entries.add(lastEntry);
						}
					}
				}
			}
			// Entries are built in a separate list first, so the adapter is notified once for the
			// whole history.
			messages.addAll(entries);
			messagesAdapter.notifyDataSetChanged();
		}
	}

	final void updateContactInfo() {
		AppLogger.logVerbose("Chat", "updateContactInformations()");
		// For a name "Bob" and resource "phone" the displayed text becomes "Bob(phone)".
		String name = contact.getName();
		final String presenceInfo = contact.getResource();
		if (!"".equals(presenceInfo)) {
			name += "(" + presenceInfo + ")" ;
		}
		// The views are written only when their text differs, which avoids redrawing and
		// re-linking unchanged text on each presence update.
		if (!contactNameView.getText().toString().equals(name)) {
			try {
				if( name != null ) {
					// A leading "990" is removed for display, e.g. "9905551234" is shown as
					// "5551234".
					if( name.startsWith("990") ) {
						name = name.substring(3);
					}
				}
			} catch( Exception e ) {
			}
			contactNameView.setText(name);
		}
		if (!contactStatusView.getText().toString().equals(contact.getStatusMessage())) {
			contactStatusView.setText(contact.getStatusMessage());
			// Web URLs in the status message become clickable links.
			Linkify.addLinks(contactStatusView, Linkify.WEB_URLS);
		}
	}

	/**
	 * Places a SIP call on account 0 only when a usable connection exists and that account reports
	 * status 200. Otherwise it saves the credentials, stops both services and returns to Main.
	 */
	final void placeCall(final String number) {
		AppLogger.logDebug("Chat", "placeCall()");
		if (sipService == null) {
			AppLogger.logError("Chat", "no sip svc");
			return;
		}
		try {
			final int connectionType = getConnectionType();
			// Type 0 (no usable network) and type 2 (mobile) without the use_data preference give
			// the same toast; useData is false until prepareCall has run.
			if (connectionType != 1 && connectionType != 2) {
				Toast.makeText(this, R.string.allow3gplease, Toast.LENGTH_LONG).show();
			} else if (connectionType == 2 && !useData) {
				Toast.makeText(this, R.string.allow3gplease, Toast.LENGTH_LONG).show();
			} else {
				// Status code 200 on profile 0 is the only state treated as ready to dial.
				SipProfileState state = sipService.getSipProfileState(0);
				if (state != null && state.getStatusCode() == 200) {
					AppLogger.logVerbose("Chat", "svc make call to testcall");
					sipService.makeCall(number, 0);
				} else {
					Toast.makeText(this, R.string.unable_to_call_retry_or_restart_device,
							Toast.LENGTH_LONG).show();
					try {
						new CredentialsFromPreferences();
						CredentialsFromPreferences.saveCredentials2(this);
						AppLogger.logVerbose("Chat", "stopSipAndIm()");
						try {
							// Each service is stopped in its own try, so a failure stopping SIP
							// still lets the IM service be stopped.
							stopService(new Intent(this, SipService.class));
						} catch (Exception e) {
							AppLogger.logError("Chat", "cant stop SIP");
						}
						try {
							Intent imIntent = new Intent();
							imIntent.setComponent(new ComponentName("com.meltaria.roamaside",
									"com.meltaria.roamaside.TribMService"));
							stopService(imIntent);
						} catch (Exception e) {
							AppLogger.logError("Chat", "cant stop IM");
						}
					} catch (Exception e) {
						AppLogger.logError("Chat", "cant call sip svc");
					}
					AppLogger.logError("Chat", "was not ready to call");
					Intent mainIntent = new Intent(this, Main.class);
					// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing Main in
					// the task, this chat included, instead of stacking a second Main.
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mainIntent);
				}
			}
		} catch (RemoteException e) {
			// Binder failures are only logged; the user gets no toast in this case.
			AppLogger.logError("Chat", "cant call sip svc: ");
		}
	}
	
	private void showUploadError(String errMsg) {
		// An icon id of 0 means no icon, and the null positive-button listener only dismisses the
		// dialog.
		new AlertDialog.Builder(this)
		.setIcon(0)
		.setTitle(R.string.failed_to_upload)
		.setPositiveButton(R.string.OkButton, null)
		.setMessage(errMsg)
		.create()
		.show();
	}

	final void updateContactStatusIcon2() {
		AppLogger.logVerbose("Chat", "updateContactStatusIcon()");
		final int newStatus = contact.getStatus();
		// The contact's numeric status is used directly as the drawable level of the status image.
		contactStatusIcon.setImageLevel(newStatus);	
	}

	/**
	 * Sends the input text to the current contact and shows it as the user's own entry. Empty
	 * input does nothing. If the send throws RemoteException, the method returns before the list
	 * or the input box change, so the text stays available to retry.
	 */
	final void sendMessage() {
		AppLogger.logVerbose("Chat", "_sendMessage(): "
				+ (String)null);
		final String txt = inputView.getText().toString();
		final String noTxt = ""; 
		AppLogger.logVerbose("Chat", noTxt + "empty str");
		if (!"".equals(txt)) {
			// Addressed to the full JID, so the resource set in changeCurrentChat is included.
			final Message message = new Message(contact.getFullJid());
			message.setBody(txt);
			try {
				if (currentChat == null) {
					AppLogger.logVerbose("Chat", "need to create chat");
					// The chat is opened lazily with the listener already attached; the result is
					// used without a null check.
					currentChat = chatManager.openChatWithListener(
							contact, chatListener);
					currentChat.setNotify(true);
				}
				currentChat.sendMessage2(message);
			} catch (RemoteException e) {
				AppLogger.logError("Chat", e.getMessage());
				return;
			}

				final String self = getString(R.string.chat_self);

				// if last message was also from self and before a certain delay
				// concat messages in the same block
				ChatEntry lastMessage= null;
				if(messages.size()!=0) {
					AppLogger.logVerbose("Chat", "get()");
					lastMessage= messages.get(messages.size()-1);
				}
				// Merges into the last entry when it belongs to the user and is less than 60 s
				// old. Its time is then reset to now, so messages sent at 0 s, 50 s and 100 s all
				// stay in one block.
				if (lastMessage != null 
						&& lastMessage.number.equals(self) 
						&& (message.getTimestamp().getTime() - lastMessage.time.getTime() < 60000)) {
					AppLogger.logVerbose("Chat", "concat last was self");
					lastMessage.text = lastMessage.text.concat("\n" + txt);
					// update the received timestamp to avoid cutting 
					// conversation in many blocks
					lastMessage.time = new Date();
				} else {
					messages.add(new ChatEntry(
							this,
							self,
							self,
							txt,
							false,
							new Date(),
							true
							));
				}

			messagesAdapter.notifyDataSetChanged();

			// The input is cleared only after a successful send.
			inputView.setText(null);
		} else {
			AppLogger.logVerbose("Chat", noTxt + "empty input");
		}
	}

	/**
	 * Produces an 8-character name by hashing a random UUID and keeping its first 8 characters,
	 * which is enough for getDstFilename2's three directory levels; the hash must be at least 8
	 * characters long or substring throws.
	 */
	static String getRandomFilename2() {
		AppLogger.logVerbose("Chat", "getRandomFilename()");
		String uuid = UUID.randomUUID().toString();
		uuid = PasswordHasher.hashPassword(uuid).substring(0, 8);
		AppLogger.logDebug("Chat", "returns: " + uuid);
		return uuid;
	}

	//0 = no network || 1 = wifi || 2 = data (gprs/3g/...)
	final int getConnectionType() {
		// Any exception, including a missing connectivity service, ends in the final return 0.
		try {
    		ConnectivityManager connectivityManager =
    				(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    	
    		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
    	
    		if (netInfo == null) {
    			AppLogger.logWarning("Chat", "netInfo is null");
    			return 0;
    		}
    	
    		final int type = netInfo.getType();
    		final int subType = netInfo.getSubtype();  		
    	
    		if( netInfo.isConnected() == false ) {
    			AppLogger.logWarning("Chat", "No internet connection");
    			return 0;
    		}
    	
    		
    	    // Besides the local network state, the configured satellite host (default
    	    // yulServerHost) must reach the API URL, or the result is 0; this also refreshes
    	    // satelliteEnabled.
    	    satelliteEnabled = NetAccess.isNetAccessible2(PreferenceManager.getDefaultSharedPreferences(this).getString("tribapp_satellite", AppConfig.yulServerHost), AppConfig.apiBaseUrl);
    	    if( satelliteEnabled == false ) {
    	    	return 0;
    	    }    	    
    	    
    	    
    		if(type == ConnectivityManager.TYPE_WIFI) {
    			return 1;
    		} else if(type == ConnectivityManager.TYPE_MOBILE && 
    				(subType == 1 || subType == 2)) {
    			AppLogger.logWarning("Chat", "internet connection is not WiFi nor 3G");
    			return 0;
    		} else if(type == ConnectivityManager.TYPE_MOBILE) {
    			return 2;
    		}
		} catch(Exception e) {
			AppLogger.logError("Chat", "cant get WiFi info");
		}
		return 0;
	}

	/**
	 * Loads the device id from preferences, or from TribAppId when none is stored, and reads the
	 * use_data flag. Exceptions are swallowed and leave the earlier values in place.
	 */
	final void prepareCall() {
		AppLogger.logDebug("Chat", "prepareCall()");
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			deviceId = prefs.getString("deviceid", "");
			if (deviceId.equals("")) {
				AppLogger.logDebug("Chat", "was unable to get dev id from sp");
				new TribAppId();
				deviceId = TribAppId.getTribAppId(this);
			}
			useData = prefs.getBoolean("use_data", false);
		} catch (Exception e) {
		}
	}
	

	@Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) { 
		AppLogger.logVerbose("Chat", 
    			"onActivityResult(): " + 
    			Integer.toString(requestCode) + "," + 
    			Integer.toString(resultCode)
    	);
        super.onActivityResult(requestCode, resultCode, intent); 
        // 0 is Activity.RESULT_CANCELED: a cancelled capture leaves the input box untouched.
        if( resultCode == 0 ) {
        	AppLogger.logVerbose("Chat", "0 result");
        	return;
        }
     
        switch (requestCode) {
	        case ACTIVITY_TAKE_PICTURE:
	        {
		    	AppLogger.logVerbose("Chat", "case ACTIVITY_TAKE_PICTURE");
	        	String filenameCompl = "";
	        	String dstFilename = "";
	        	try {    		
					// The camera result is read from the external-storage root under
					// pictureFilename.
					filenameCompl = Environment.getExternalStorageDirectory() + 
					       File.separator + pictureFilename;
					// The link is built before the upload and is cleared if the upload throws;
					// photos have no size check.
					dstFilename = getDstFilename2(pictureFilename);
					
				    File picFile = new File (filenameCompl);
				    FileUploader uploader = new FileUploader(
							this, AppConfig.uploadUrl, pictureFilename);
					uploader.upload(picFile);  
				} catch (Exception e) {
					dstFilename = "";
				}   
				// The link, or an empty string on failure, replaces the input text; the user still
				// sends it with Enter or the send button.
				inputView.setText(dstFilename);
	        	break;
	        }

	        case ACTIVITY_TAKE_VIDEO:
	        {
		        AppLogger.logVerbose("Chat", "case ACTIVITY_TAKE_VIDEO");
	        	String srcFilename = "";
	        	String dstFilename = "";
	        	Uri uri = intent.getData();
	        	try {    		
				    // A null path from an empty query makes new File throw NullPointerException,
				    // which is caught and leaves the link empty.
				    srcFilename = getFilenameFromUri2(uri);	
				    File videoFile = new File (srcFilename);
				    videoFilename = getRandomFilename2() + ".mp4";
				    // A failed rename aborts before the link is built; the size check and the
				    // upload both use the new random name.
				    if (!videoFile.renameTo(new File(storageDir, videoFilename))) {
				    	throw new IOException("rename failed");
				    }
					File uploadedFile = new File(storageDir, videoFilename);
				    dstFilename = getDstFilename2(videoFilename);  											
					FileUploader uploader = new FileUploader(
							this, AppConfig.uploadUrl, videoFilename);
					
					// Whole mebibytes, rounded down, for the error text: 25,500,000 bytes gives
					// 24.
					int megaBytes = (int)(uploadedFile.length() / bytesPerMegabyte);
					
					// The upload happens only below 20,971,520 bytes; larger files get an error
					// dialog and no link.
					if(uploadedFile.length() < maxFileBytes) {
						uploader.upload(uploadedFile);  								
					}
					else {
						String sAllert = getString(R.string.recorded_file_too_big, megaBytes)
						+ "\n" + getString(R.string.plz_do_not_exceed, maxRecordSeconds);
						showUploadError(sAllert);
						dstFilename = "";							
					}
				} catch (Exception e) {
					dstFilename = "";
				}   
		        inputView.setText(dstFilename);
		        break;
	        }
	 
	        case ACTIVITY_RECORD_SOUND:
	        {
	        	AppLogger.logVerbose("Chat", "case ACTIVITY_RECORD_SOUND");
	        	String srcFilename = "";
	        	String dstFilename = "";
	        	Uri uri = intent.getData();
	        	try {    		
				    srcFilename = getFilenameFromUri2(uri);	
				    File audioFile = new File (srcFilename);
				    // Same steps as the video case, with a .3gp extension.
				    audioFilename = getRandomFilename2() + ".3gp";
				    if (!audioFile.renameTo(new File(storageDir, audioFilename))) {
				    	throw new IOException("rename failed");
				    }
					File uploadedFile = new File(storageDir, audioFilename);
				    dstFilename = getDstFilename2(audioFilename);				  					
					FileUploader uploader = new FileUploader(
							this, AppConfig.uploadUrl, audioFilename);
					
					int megaBytes = (int)(uploadedFile.length() / bytesPerMegabyte);
					
					if(uploadedFile.length() < maxFileBytes) {
						uploader.upload(uploadedFile);  								
					}
					else {
						String sAllert = getString(R.string.recorded_file_too_big, megaBytes)
						+ "\n" + getString(R.string.plz_do_not_exceed, maxRecordSeconds);
						showUploadError(sAllert);
						dstFilename = "";							
					} 											
				} catch (Exception e) {
					dstFilename = "";
				}
		        inputView.setText(dstFilename);
		        break;
	        }
	 
	        default:
	        {
	        	// Request codes not listed above are only logged; nothing is put in the input box.
	        	AppLogger.logError("Chat", "unknown case");
	        	break;
	        }
        }
    }
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		AppLogger.logVerbose("Chat", "onCreate()");
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.chat);
        
        sipConnection = new RemoteServiceConnection(this);
        
		// Registered here and unregistered in onDestroy, so the receiver listens for the
		// "TribMConnectionClosed" broadcast for the whole life of the activity, including while it
		// is paused.
		registerReceiver(closeReceiver,
				new IntentFilter("TribMConnectionClosed"));

		contactNameView = (TextView)findViewById(R.id.chat_contact_name);
		contactStatusView = (TextView)findViewById(R.id.chat_contact_status_msg);
		contactStatusIcon = (ImageView)findViewById(R.id.chat_contact_status_icon);
		messagesList = (ListView)findViewById(R.id.chat_messages);
		messagesList.setAdapter(messagesAdapter);
		inputView = (EditText)findViewById(R.id.chat_input);
		inputView.setOnKeyListener(this);
		// Focus goes to the input box so the user can type right away.
		inputView.requestFocus();

		sendButton = (Button)findViewById(R.id.chat_send_message);
		ChatActionListener mListener = new ChatActionListener(this);
		sendButton.setOnClickListener(mListener);
		
		AppLogger.logVerbose("Chat", "prepareIconsStatus()");
		// Codes 100 and 300 both map to the away icon, 400 to busy and 500 to online.
		statusIcons.put(500, BitmapFactory.decodeResource(getResources(),
				android.R.drawable.presence_online));
		statusIcons.put(300, BitmapFactory.decodeResource(getResources(),
				android.R.drawable.presence_away));
		statusIcons.put(400, BitmapFactory.decodeResource(getResources(),
				android.R.drawable.presence_busy));
		statusIcons.put(100, BitmapFactory.decodeResource(getResources(),
				android.R.drawable.presence_away));

	}

	@Override 
	protected void onDestroy() {
		AppLogger.logVerbose("Chat", "onDestroy()");
		super.onDestroy();
		
		// Pairs with the registerReceiver call in onCreate; skipping it would leak the receiver.
		unregisterReceiver(closeReceiver);
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		AppLogger.logVerbose("Chat", "addChatCreationListener()");
		boolean result = false;
		// Only the ACTION_DOWN of Enter is consumed; its ACTION_UP and all other keys return false
		// and get the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				AppLogger.logVerbose("Chat", "enter pressed");
				sendMessage();
				result = true;
			}
			break;
		}
		return result;
	}
	
	@Override
	protected void onNewIntent(final Intent intent) {
		AppLogger.logVerbose("Chat", "onNewIntent()");
		super.onNewIntent(intent);
		// Replaces the stored intent so the next onResume, which calls getIntent, builds the
		// contact from the new data URI.
		setIntent(intent);
	}
	
	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		AppLogger.logVerbose("Chat", "onOptionsItemSelected()");
		boolean result;
		switch (item.getItemId()) {
			case R.id.chat_menu_close_chat:
				AppLogger.logVerbose("Chat", "closing chat");
				try {
					// Hands the chat back to the manager, undoing the removeChat in
					// changeCurrentChat, before the screen finishes.
					chatManager.addChat(currentChat);
				} catch (RemoteException e) {
					AppLogger.logError("Chat", e.getMessage());
				}
				finish();
				AppLogger.logVerbose("Chat", "returns: true");
				result = true;
				break;
			default:
				AppLogger.logVerbose("Chat", "unknown case");
				result = false;
		}
		return result;
	}
	
	@Override
	protected void onPause() {
		AppLogger.logVerbose("Chat", "onPause()");
		super.onPause();
		// Listeners are detached while the binder connections are still open; after the unbind
		// calls below these remote calls could not reach the services.
		try {
			if (currentChat != null) {
				AppLogger.logVerbose("Chat", "chat not null");
				currentChat.setNotify(false);
				currentChat.removeListener(chatListener);
			}

			if (roster != null) {
				AppLogger.logVerbose("Chat", "roster not null");
				roster.removeListener(contactListener);
			}

			if (chatManager != null) {
				chatManager.removeManagerListener(rosterListener);
				AppLogger.logVerbose("Chat", "chatmgt not null");
			}
		} catch (RemoteException e) {
			AppLogger.logError("Chat", e.getMessage());
		}
		if (isBound) {
			AppLogger.logVerbose("Chat", "binded");
		    unbindService(imConnection);
		    isBound = false;
		}
		
		// sipBound holds bindService's return value from onResume.
		if (sipBound) {
	        unbindService(sipConnection);		
	        sipBound = false;
		}
        
		// The remote references are cleared so that nothing uses a stale binder after the unbind;
		// the next onResume binds again.
		imService = null;
		roster = null;
		currentChat = null;
		chatManager = null;
	}
	
	
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		AppLogger.logVerbose("Chat", "onRestoreInstanceState()");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume() {		
		AppLogger.logVerbose("Chat", "onResume()");
		super.onResume();
		
		// The contact is rebuilt from the intent's data URI on each resume, so it follows whatever
		// onNewIntent stored last.
		contact = new Contact(getIntent().getData());

		// reset the new message count of this contact
		
		String toUser = StringUtils.parseName(this.contact.getName());
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("nbm_" + toUser, 0);
		// commit writes synchronously, so the counter is zero before the screen is shown.
		editor.commit();
		AppLogger.logDebug("Chat", "nbm_" + toUser + " reset");
				
        // The result of bindService is kept so that onPause unbinds only a connection that was
        // really made.
        sipBound = bindService(new Intent(this, SipService.class), 
				sipConnection, 
				Context.BIND_AUTO_CREATE);
		
		ImageView delChatButton = (ImageView)findViewById(R.id.chat_delcontact);
		DialogLaunchListener del = new DialogLaunchListener(this);
		// Listeners for the two image buttons are rebuilt on each resume.
		delChatButton.setOnClickListener(del);
		
		ImageView closeChatButton = (ImageView)findViewById(R.id.chat_delchat);
		AltDialogLaunchListener close = new AltDialogLaunchListener(this);
		closeChatButton.setOnClickListener(close);
		
		if (!isBound) {
			AppLogger.logVerbose("Chat", "not binded");
		    bindService(serviceIntent, imConnection, Context.BIND_AUTO_CREATE);
		    // Setting the flag here makes onPause call unbindService on imConnection.
		    isBound = true;
		}
		
		Button recSoundButton = (Button)findViewById(R.id.chat_send_rec);
		recSoundButton.setOnClickListener(new RecordSoundListener(this));

		Button takePicturebutton = (Button)findViewById(R.id.chat_send_pix);
		takePicturebutton.setOnClickListener(new PhotoCaptureListener(this));

		Button takeVideobutton = (Button)findViewById(R.id.chat_send_video);
		takeVideobutton.setOnClickListener(new VideoCaptureListener(this));
		
		Button callButton = (Button)findViewById(R.id.chat_send_call);
		callButton.setOnClickListener(new CallClickListener(this));
	}
	
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		AppLogger.logVerbose("Chat", "onSaveInstanceState()");
		// Nothing extra is saved, because onResume rebuilds the screen state from the intent.
		super.onSaveInstanceState(outState);
	}
}
