package com.meltaria.roamaside.im.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;

import com.meltaria.roamaside.im.service.aidl.ImServiceStub;
import com.meltaria.roamaside.im.service.aidl.LoginParams;
import com.meltaria.roamaside.toolbox.AppLogger;

/**
 * Sets IMLoginAttempt.imService when the IM service connects and then runs the login task once.
 */
final class LoginServiceConnection implements ServiceConnection {
	final IMLoginAttempt owner;

	private LoginServiceConnection(IMLoginAttempt owner) {
		this.owner = owner;
	}

	LoginServiceConnection(IMLoginAttempt owner, byte unused) {
		this(owner);
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		AppLogger.logVerbose("IMLoginAttempt", "onServiceConnected()");
		owner.imService = ImServiceStub.asInterface(service);
		// A task runs once; a later bind after a pause finds it running or done.
		if (owner.loginTask.getStatus() == AsyncTask.Status.PENDING) {
			owner.loginTask.execute(new LoginParams[] {owner.imService});
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		AppLogger.logVerbose("IMLoginAttempt", "onServiceDisconnected()");
		owner.imService = null;
	}
}
