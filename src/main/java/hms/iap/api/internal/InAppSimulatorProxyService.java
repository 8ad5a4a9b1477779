package hms.iap.api.internal;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The simulator's binder interface: the same two calls as the store's, under its own
 * descriptor. Implemented by InAppSimulatorProxyServiceStub and InAppSimulatorProxy.
 */
public interface InAppSimulatorProxyService extends IInterface {

	InAppResponseImpl sendChargingRequest(DirectDebitRequest request) throws RemoteException;

	InAppResponseImpl queryPendingDirectDebit(PendingDirectDebitRequest request)
			throws RemoteException;
}
