/*
 * Unpacks binder calls for Chat2 and hands each one to the abstract methods that a concrete
 * subclass implements. A client gets a Chat2 through asInterface, which gives the local object
 * in-process or a ChatProxy otherwise, and the proxy's transact calls land in onTransact here.
 * Each case checks the interface token and reads the arguments in the order the proxy wrote them.
 * It then calls the method and writes the no-exception header before any result.
 */
package com.meltaria.roamaside.im.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.meltaria.roamaside.im.service.Contact;
import com.meltaria.roamaside.im.service.Message;

import java.util.List;

/**
 * Server-side dispatcher for Chat2. The TRANSACTION_ codes must match the ones ChatProxy sends.
 */
public abstract class ChatStub extends Binder implements Chat2 {

	/**
	 * Interface token each call must carry: enforceInterface rejects a Parcel written with a
	 * different one, and INTERFACE_TRANSACTION answers with it.
	 */
	static final String DESCRIPTOR = "com.meltaria.roamaside.im.service.aidl.IChat";
	/**
	 * Each code is FIRST_CALL_TRANSACTION plus a fixed offset; these offsets are the wire
	 * protocol, so renumbering one here breaks any proxy that still sends the current numbers.
	 */
	static final int TRANSACTION_getContact = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_addListener = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_removeListener = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_setState = IBinder.FIRST_CALL_TRANSACTION + 4;
	static final int TRANSACTION_setOpen = IBinder.FIRST_CALL_TRANSACTION + 5;
	static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 6;
	static final int TRANSACTION_isOpen = IBinder.FIRST_CALL_TRANSACTION + 7;
	static final int TRANSACTION_getMessages = IBinder.FIRST_CALL_TRANSACTION + 8;

	public ChatStub() {
		// Registers this object under DESCRIPTOR so that queryLocalInterface finds it and
		// asInterface skips the proxy within the same process.
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * The local object when the binder lives in this process, else a ChatProxy; null for null.
	 */
	public static Chat2 asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
		// A local object of another type registered under this descriptor falls through to a
		// proxy.
		if ((iface != null) && (iface instanceof Chat2)) {
			return (Chat2) iface;
		}
		return new ChatProxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		case TRANSACTION_getContact: {
			data.enforceInterface(DESCRIPTOR);
			Contact _result = this.getContact();
			reply.writeNoException();
			// A nullable parcelable travels as a leading 1 followed by the object, or as a lone 0
			// for null; flags 1 is PARCELABLE_WRITE_RETURN_VALUE because this is a return value.
			if (_result != null) {
				reply.writeInt(1);
				_result.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
			return true;
		}
		case TRANSACTION_sendMessage: {
			data.enforceInterface(DESCRIPTOR);
			Message message = null;
			// Mirrors that flag: a 0 passes null to sendMessage2 and reads nothing more.
			if (data.readInt() != 0) {
				message = Message.CREATOR.createFromParcel(data);
			}
			this.sendMessage2(message);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_addListener: {
			data.enforceInterface(DESCRIPTOR);
			this.addListener(MessageListenerStub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_removeListener: {
			data.enforceInterface(DESCRIPTOR);
			this.removeListener(MessageListenerStub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			return true;
		}
		// The setState code is served by sendText with the string read here, and the setOpen,
		// getState and isOpen codes below are served by setNotify, getLabel and isActive; the
		// proxy side must send these same codes.
		case TRANSACTION_setState: {
			data.enforceInterface(DESCRIPTOR);
			this.sendText(data.readString());
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_setOpen: {
			data.enforceInterface(DESCRIPTOR);
			// Booleans travel as ints, and any nonzero value counts as true.
			this.setNotify(data.readInt() != 0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_getState: {
			data.enforceInterface(DESCRIPTOR);
			String _result = this.getLabel();
			reply.writeNoException();
			reply.writeString(_result);
			return true;
		}
		case TRANSACTION_isOpen: {
			data.enforceInterface(DESCRIPTOR);
			boolean _result = this.isActive();
			reply.writeNoException();
			reply.writeInt(_result ? 1 : 0);
			return true;
		}
		case TRANSACTION_getMessages: {
			data.enforceInterface(DESCRIPTOR);
			List _result = this.getMessages2();
			reply.writeNoException();
			// writeTypedList writes the count and then each element, or -1 for a null list.
			reply.writeTypedList(_result);
			return true;
		}
		}
		// Unknown codes go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
