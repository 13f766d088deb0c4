/*
 * Callback interface for roster changes: lists of users that were added, updated or removed, plus
 * single presence updates.
 */
package com.meltaria.roamaside.im.service.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import com.meltaria.roamaside.im.service.PresenceAdapter;

import java.util.List;

public interface RosterListener2 extends IInterface{
	void onContactsAdded(List jids) throws RemoteException;

	void onContactsUpdated(List jids) throws RemoteException;

	void onContactsRemoved(List jids) throws RemoteException;

	void onPresenceChanged2(PresenceAdapter presence) throws RemoteException;
}
