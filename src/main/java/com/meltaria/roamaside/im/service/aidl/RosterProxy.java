/*
 * Client-side implementation of Roster2 that turns each call into one synchronous binder
 * transaction on remote. Every method obtains request and reply parcels and writes
 * RosterStub.DESCRIPTOR first. It then writes its arguments in the order RosterStub.onTransact
 * reads them, transacts with the matching RosterStub code, and calls readException to rethrow any
 * failure the server reported. Finally it decodes the result and recycles both parcels in finally.
 * A nullable Parcelable travels behind an int flag, 1 for present and 0 for null, while string
 * lists and typed lists use Parcel's own length prefix.
 */
package com.meltaria.roamaside.im.service.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.meltaria.roamaside.im.service.Contact;
import com.meltaria.roamaside.im.service.PresenceAdapter;

import java.util.List;

/**
 * Forwards Roster2 calls to a remote binder.
 */
final class RosterProxy implements Roster2 {
	
	/**
	 * Binder of the remote roster; every call is sent through it, and asBinder hands it back so
	 * the proxy can be passed on as the same remote object.
	 */
	private IBinder remote;

    RosterProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

	@Override
	public Contact findContact(String userName, String regex, String[] matchingStrategies)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// Arguments must be written in this order (user name, regex, strategies) because the
			// stub reads them by position.
			data.writeInterfaceToken(RosterStub.DESCRIPTOR);
			data.writeString(userName);
			data.writeString(regex);
			data.writeStringArray(matchingStrategies);
			remote.transact(RosterStub.TRANSACTION_findContact, data, reply, 0);
			// readException must run before the result is read: it consumes the status header the
			// stub writes with writeNoException, or throws the remote exception.
			reply.readException();
			Contact _result;
			// Flag 0 means the server returned no contact; for example, a reply of 0 yields null
			// without touching CREATOR.
			if (reply.readInt() != 0) {
				_result = Contact.CREATOR.createFromParcel(reply);
			} else {
				_result = null;
			}
            return _result;
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public List getContacts() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RosterStub.DESCRIPTOR);
			remote.transact(RosterStub.TRANSACTION_getContacts, data, reply, 0);
			reply.readException();
			// Rebuilds each element with Contact.CREATOR; a list the stub wrote as null comes back
			// as null.
			List _result = reply.createTypedArrayList(Contact.CREATOR);
            return _result;
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public void addContact(Contact contact) throws RemoteException {
    	Parcel data = Parcel.obtain();
    	Parcel reply = Parcel.obtain();
    	try {
	    	data.writeInterfaceToken(RosterStub.DESCRIPTOR);
	    	// A null contact is sent as flag 0 alone, and the stub then passes null to addContact.
	    	if (contact != null) {
	    		data.writeInt(1);
	    		contact.writeToParcel(data, 0);
	    	}
	    	else {
	    		data.writeInt(0);
	    	}	    	
	    	remote.transact(RosterStub.TRANSACTION_addContact, data, reply, 0);
	    	reply.readException();
    	}
    	finally {
    		reply.recycle();
    		data.recycle();
    	}
    }

	@Override
	public void addListener(RosterListener2 listener) throws RemoteException {
		Parcel data = Parcel.obtain();
    	Parcel reply = Parcel.obtain();
    	try {
    		data.writeInterfaceToken(RosterStub.DESCRIPTOR);
    		// The listener travels as its binder, so the server can call back into this process; a
    		// null listener is sent as a null binder.
    		data.writeStrongBinder(((listener != null) ? listener.asBinder() : null));
    		remote.transact(RosterStub.TRANSACTION_addListener, data, reply, 0);
    		reply.readException();
    	} finally {
	    	reply.recycle();
	    	data.recycle();
	    }
    }

	@Override
	public void removeContact(String userName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RosterStub.DESCRIPTOR);
            data.writeString(userName);
            // Void calls still wait for the reply because flags are 0, so server-side exceptions
            // surface here.
            remote.transact(RosterStub.TRANSACTION_removeContact, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

	@Override
	public void subscribe(String userName, String message)
			throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RosterStub.DESCRIPTOR);
            data.writeString(userName);
            data.writeString(message);
            remote.transact(RosterStub.TRANSACTION_subscribe, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public Contact getContact(String userName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RosterStub.DESCRIPTOR);
            data.writeString(userName);
            remote.transact(RosterStub.TRANSACTION_getContact, data, reply, 0);
            reply.readException();
            Contact _result;
            // Same flag rule as findContact: 0 gives null.
            if (reply.readInt() != 0) {
            	_result = Contact.CREATOR.createFromParcel(reply);
            } else {
                _result = null;
            }
            return _result;
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

	@Override
	public List getGroups() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RosterStub.DESCRIPTOR);
			remote.transact(RosterStub.TRANSACTION_getGroups, data, reply, 0);
			reply.readException();
			// Group names come back as a string list, or null if the server returned null.
			List _result = reply.createStringArrayList();
            return _result;
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public void removeListener(RosterListener2 listener) throws RemoteException {
		Parcel data = Parcel.obtain();
    	Parcel reply = Parcel.obtain();
    	try {
    		data.writeInterfaceToken(RosterStub.DESCRIPTOR);
    		data.writeStrongBinder(((listener != null) ? listener.asBinder() : null));
    		// Uses the removeListener code, 11 above FIRST_CALL_TRANSACTION; swapping it with
    		// addListener's code would add the listener instead of removing it.
    		remote.transact(RosterStub.TRANSACTION_removeListener, data, reply, 0);
    		reply.readException();
    	} finally {
	    	reply.recycle();
	    	data.recycle();
	    }
    }

	@Override
	public void unsubscribe(String userName, String message)
			throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RosterStub.DESCRIPTOR);
            data.writeString(userName);
            data.writeString(message);
            // Same two-string layout as subscribe, under its own code.
            remote.transact(RosterStub.TRANSACTION_unsubscribe, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public PresenceAdapter getPresence(String userName) throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RosterStub.DESCRIPTOR);
            data.writeString(userName);
            remote.transact(RosterStub.TRANSACTION_getPresence, data, reply, 0);
            reply.readException();
            PresenceAdapter _result;
            // Presence follows the same 1/0 flag rule, so 0 returns null.
            if (reply.readInt() != 0) {
            	_result = PresenceAdapter.CREATOR.createFromParcel(reply);
            } else {
                _result = null;
            }
            return _result;
        }
        finally {
            reply.recycle();
            data.recycle();
        }
	}

	@Override
	public void setNickname(String userName, String nickname)
			throws RemoteException {
		Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RosterStub.DESCRIPTOR);
            data.writeString(userName);
            data.writeString(nickname);
            // User name, then nickname, matching the stub's read order.
            remote.transact(RosterStub.TRANSACTION_setNickname, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
	}

}
