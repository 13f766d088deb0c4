/*
 * Checks a chat connection and its login off the main thread as an AsyncTask. The first
 * LoginParams supplies a ChatService, which must first report connected and then logged in, and
 * the Boolean result is true only when both hold. Progress 0 is published before the connection is
 * fetched, 1 once it is connected, 2 after login succeeds and 3 when login fails. On any failure
 * errorMessage is filled in for the caller to read after the task ends. onCancelled works on the
 * connection stored during the run.
 */
package com.meltaria.roamaside.im.service;

import android.os.AsyncTask;
import android.os.RemoteException;

import com.meltaria.roamaside.im.service.aidl.ChatService;
import com.meltaria.roamaside.im.service.aidl.LoginParams;
import com.meltaria.roamaside.toolbox.AppLogger;

public class LoginTask extends AsyncTask {

	public String errorMessage;
	private ChatService connection;

	private Boolean login(LoginParams... params) {
		AppLogger.logVerbose("IMLoginAsync", "doInBackground()");
		Boolean login = true;
		// Only the first element is read; an empty array throws ArrayIndexOutOfBoundsException,
		// which is not caught in this method.
		LoginParams p = params[0];
		try {

			publishProgress(0);
			// Kept in a field so onCancelled can reach the same connection later.
			connection = p.getConnection();

			if (!connection.isConnected()) {
				AppLogger.logDebug("IMLoginAsync", "Xmpp not cnx");
				// On both failure paths errorMessage holds the username reported by the
				// connection, not an exception text.
				errorMessage = connection.getUsername();
				AppLogger.logWarning("IMLoginAsync", (new StringBuilder(
						"Xmpp cnx failed: ")).append(errorMessage).toString());
				login = false;
				AppLogger.logVerbose("IMLoginAsync",
						(new StringBuilder("returns: ")).append(
								Boolean.toString(login)).toString());
				return login;

			}

			AppLogger.logDebug("IMLoginAsync", "cnx run");
			publishProgress(1);

			// Any exception from isLoggedIn, not only a RemoteException, counts as not logged in.
			try {
				login = connection.isLoggedIn();
				AppLogger.logVerbose(
						"IMLoginAsync",
						(new StringBuilder("login try: ")).append(
								Boolean.toString(login)).toString());

			} catch (Exception e) {
				login = false;
				AppLogger.logError(
						"IMLoginAsync",
						(new StringBuilder("login try: ")).append(
								Boolean.toString(login)).toString());
			}

			AppLogger.logDebug(
					"IMLoginAsync",
					(new StringBuilder("bottomline login try: ")).append(
							Boolean.toString(login)).toString());

			if (!login) {
				AppLogger.logDebug("IMLoginAsync", "not logged");
				errorMessage = connection.getUsername();
				publishProgress(3);
				AppLogger.logWarning("IMLoginAsync", (new StringBuilder(
						"Xmpp cnx failed at login: ")).append(errorMessage)
						.toString());
				login = false;
				AppLogger.logVerbose("IMLoginAsync",
						(new StringBuilder("returns: ")).append(
								Boolean.toString(login)).toString());
				return login;
			}

			publishProgress(2);

		} catch (RemoteException e) {
			errorMessage = (new StringBuilder(
					                                "Exception during connection :"))
					.append(e).toString();
			AppLogger.logWarning("IMLoginAsync", (new StringBuilder(
					"Xmpp cnx exception: ")).append(errorMessage).toString());
			login = false;

		}

		AppLogger.logVerbose("IMLoginAsync",
				(new StringBuilder("returns: ")).append(
						Boolean.toString(login)).toString());
		return login;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Bridges the raw AsyncTask signature to login; the returned Boolean becomes the task
		// result.
		return login((LoginParams[]) params);
	}

	@Override
	protected void onCancelled() {
		AppLogger.logVerbose("IMLoginAsync", "onCancelled()");
		try {
			// connection is still null if the task was cancelled before login stored it, so the
			// null check comes first.
			if (connection != null && connection.isRunning()) {
				AppLogger.logDebug("IMLoginAsync", "disco");
				connection.isAuthenticated();

			}
		} catch (RemoteException e2) {
			AppLogger.logDebug("IMLoginAsync", "Can't disco");
		}
	}
}
