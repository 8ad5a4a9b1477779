package hms.iap.api.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Calling side of the store binder interface, the mirror of
 * InAppProxyServiceStub.onTransact: the descriptor token, then the argument as a 0/1 marker
 * followed by its fields; the reply is read as an exception slot, then the result the same way.
 */
public class InAppProxyServiceProxy implements InAppProxyService {

	private static final String DESCRIPTOR = "hms.appstore.android.iap.proxy.protocol.IInAppProxyService";

	private final IBinder remote;
	private final String descriptor;

	public InAppProxyServiceProxy(IBinder remote) {
		this(remote, DESCRIPTOR);
	}

	protected InAppProxyServiceProxy(IBinder remote, String descriptor) {
		this.remote = remote;
		this.descriptor = descriptor;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public InAppResponseImpl sendChargingRequest(DirectDebitRequest request)
			throws RemoteException {
		return transact(1, request);
	}

	@Override
	public InAppResponseImpl queryPendingDirectDebit(PendingDirectDebitRequest request)
			throws RemoteException {
		return transact(2, request);
	}

	private InAppResponseImpl transact(int code, Parcelable request) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(descriptor);
			if (request != null) {
				data.writeInt(1);
				request.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			remote.transact(code, data, reply, 0);
			reply.readException();
			if (reply.readInt() != 0) {
				return InAppResponseImpl.CREATOR.createFromParcel(reply);
			}
			return null;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
