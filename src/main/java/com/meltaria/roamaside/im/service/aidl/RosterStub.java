/*
 * Server-side base for Roster2: a subclass implements the roster methods, and onTransact decodes
 * each incoming call, invokes the method and encodes the result. The constructor attaches this
 * object under DESCRIPTOR, so asInterface returns it directly in the same process and wraps a
 * foreign binder in RosterProxy. Every request starts with enforceInterface and then reads its
 * arguments in RosterProxy's write order. Replies begin with writeNoException, so the proxy's
 * readException succeeds before it reads the result.
 */
package com.meltaria.roamaside.im.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.meltaria.roamaside.im.service.Contact;
import com.meltaria.roamaside.im.service.PresenceAdapter;

import java.util.List;

public abstract class RosterStub extends Binder implements Roster2 {

	/**
	 * Shared with RosterProxy, which writes it as the interface token.
	 */
	static final String DESCRIPTOR = "com.meltaria.roamaside.im.service.aidl.IRoster";
	/**
	 * Codes are offsets from FIRST_CALL_TRANSACTION and are also used by RosterProxy; both sides
	 * must agree, so renumbering one without the other misroutes calls.
	 */
	static final int TRANSACTION_findContact = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_addContact = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_getContact = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_subscribe = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_removeContact = IBinder.FIRST_CALL_TRANSACTION + 4;
	static final int TRANSACTION_unsubscribe = IBinder.FIRST_CALL_TRANSACTION + 5;
	static final int TRANSACTION_setNickname = IBinder.FIRST_CALL_TRANSACTION + 6;
	static final int TRANSACTION_getContacts = IBinder.FIRST_CALL_TRANSACTION + 7;
	static final int TRANSACTION_getGroups = IBinder.FIRST_CALL_TRANSACTION + 8;
	static final int TRANSACTION_getPresence = IBinder.FIRST_CALL_TRANSACTION + 9;
	static final int TRANSACTION_addListener = IBinder.FIRST_CALL_TRANSACTION + 10;
	static final int TRANSACTION_removeListener = IBinder.FIRST_CALL_TRANSACTION + 11;

	public RosterStub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	public static Roster2 asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
		if ((iface != null) && (iface instanceof Roster2)) {
			return (Roster2) iface;
		}
		return new RosterProxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		// Reused by the cases whose first argument is a string.
		String _arg0;
		
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;

		case TRANSACTION_findContact: {
			data.enforceInterface(DESCRIPTOR);
			_arg0 = data.readString();
			String _arg1 = data.readString();
			// createStringArray returns null when the proxy wrote a null array.
			String _arg2[] = data.createStringArray();
			Contact _result = this.findContact(_arg0, _arg1, _arg2);
			reply.writeNoException();
			// A nullable result is written as flag 1 plus the object, or as flag 0 alone, matching
			// what the proxy reads.
			if (_result != null) {
				reply.writeInt(1);
				// Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the object as a
				// return value.
				_result.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
			return true;
		}
		case TRANSACTION_addContact: {
			data.enforceInterface(DESCRIPTOR);
			Contact contact;
			// Flag 0 means the proxy sent a null contact, and null is passed on to addContact.
			if (data.readInt() != 0) {
				contact = Contact.CREATOR.createFromParcel(data);
			} else {
				contact = null;
			}
			this.addContact(contact);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_getContact: {
			data.enforceInterface(DESCRIPTOR);
			_arg0 = data.readString();
			Contact _result = this.getContact(_arg0);
			reply.writeNoException();
			if (_result != null) {
				reply.writeInt(1);
				_result.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
			return true;
		}
		case TRANSACTION_subscribe: {
			data.enforceInterface(DESCRIPTOR);
			_arg0 = data.readString();
			String _arg1 = data.readString();
			this.subscribe(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_removeContact: {
			data.enforceInterface(DESCRIPTOR);
			_arg0 = data.readString();
			this.removeContact(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_unsubscribe: {
			data.enforceInterface(DESCRIPTOR);
			_arg0 = data.readString();
			String _arg1 = data.readString();
			this.unsubscribe(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_setNickname: {
			data.enforceInterface(DESCRIPTOR);
			_arg0 = data.readString();
			String _arg1 = data.readString();
			this.setNickname(_arg0, _arg1);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_getContacts: {
			data.enforceInterface(DESCRIPTOR);
			List _result = this.getContacts();
			reply.writeNoException();
			// writeTypedList writes a length prefix, or -1 for a null list, which the proxy's
			// createTypedArrayList turns back into null.
			reply.writeTypedList(_result);
			return true;
		}
		case TRANSACTION_getGroups: {
			data.enforceInterface(DESCRIPTOR);
			List _result = this.getGroups();
			reply.writeNoException();
			reply.writeStringList(_result);
			return true;
		}
		case TRANSACTION_getPresence: {
			data.enforceInterface(DESCRIPTOR);
			_arg0 = data.readString();
			PresenceAdapter _result = this.getPresence(_arg0);
			reply.writeNoException();
			if (_result != null) {
				reply.writeInt(1);
				_result.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
			return true;
		}
		case TRANSACTION_addListener: {
			data.enforceInterface(DESCRIPTOR);
			RosterListener2 listener;
			// The listener arrives as a binder; asInterface gives a RosterListenerProxy for
			// another process, the local stub for this one, or null for a null binder.
			listener = RosterListenerStub.asInterface(data.readStrongBinder());
			this.addListener(listener);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_removeListener: {
			data.enforceInterface(DESCRIPTOR);
			RosterListener2 listener;
			listener = RosterListenerStub.asInterface(data.readStrongBinder());
			this.removeListener(listener);
			reply.writeNoException();
			return true;
		}
		}
		// Any other code goes to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

}
