package hms.iap.api.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The store's binder interface: code 1 charges, code 2 queries a pending charge. Implemented by
 * InAppProxyServiceStub (receiving side) and InAppProxyServiceProxy (calling side).
 */
public interface InAppProxyService extends IInterface {

	InAppResponseImpl sendChargingRequest(DirectDebitRequest request) throws RemoteException;

	InAppResponseImpl queryPendingDirectDebit(PendingDirectDebitRequest request)
			throws RemoteException;
}
