/*
 * Server-side Binder base for the simulator's in-app proxy service, plus a factory that gives
 * clients a local object or an InAppSimulatorProxy. onTransact reads the request for call 1
 * (charging) or call 2 (pending direct-debit query), runs the subclass implementation, and writes
 * the result behind a 1/0 presence flag. Its descriptor string differs from the app-store stub's,
 * so the two bindings cannot be mixed.
 */
package hms.iap.api.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InAppSimulatorProxyServiceStub extends Binder implements
		InAppSimulatorProxyService {

	/**
	 * Returns an in-process implementation directly and otherwise wraps the binder in a proxy; a
	 * null binder gives null.
	 */
	public static InAppSimulatorProxyService asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface("hms.iap.simulator.protocol.IInAppProxyService");

		if ((iin != null) && ((iin instanceof InAppSimulatorProxyService))) {
			return (InAppSimulatorProxyService) iin;
		}

		return new InAppSimulatorProxy(obj);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		// Answers a descriptor query by writing the interface name only.
		case 1598968902:
			reply.writeString("hms.iap.simulator.protocol.IInAppProxyService");
			return true;
		case 1: {
			// Refuses parcels written for another descriptor before reading any argument.
			data.enforceInterface("hms.iap.simulator.protocol.IInAppProxyService");
			DirectDebitRequest _arg0;
			// A leading 0 means the caller sent null, which is then passed to sendChargingRequest
			// as is.
			if (data.readInt() != 0) {
				_arg0 = (DirectDebitRequest) DirectDebitRequest.CREATOR.createFromParcel(data);
			} else {
				_arg0 = null;
			}
			InAppResponseImpl _result = sendChargingRequest(_arg0);
			// The exception header goes out before the 1/0 result flag, matching the order the
			// reader expects.
			reply.writeNoException();
			if (_result != null) {
				reply.writeInt(1);
				_result.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
			return true;
		}
		case 2: {
			data.enforceInterface("hms.iap.simulator.protocol.IInAppProxyService");
			PendingDirectDebitRequest _arg0;
			if (data.readInt() != 0) {
				_arg0 = (PendingDirectDebitRequest) PendingDirectDebitRequest.CREATOR.createFromParcel(data);
			} else
				_arg0 = null;
			InAppResponseImpl _result = queryPendingDirectDebit(_arg0);
			reply.writeNoException();
			if (_result != null) {
				reply.writeInt(1);
				_result.writeToParcel(reply, 1);
			} else {
				reply.writeInt(0);
			}
			return true;
		}
		}
		// Codes other than these fall to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
