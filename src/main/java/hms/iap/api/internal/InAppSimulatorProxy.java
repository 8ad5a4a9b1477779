package hms.iap.api.internal;

import android.os.IBinder;

/**
 * Calling side of the simulator binder interface, the mirror of
 * InAppSimulatorProxyServiceStub.onTransact: the store's calls under the simulator's descriptor.
 */
public class InAppSimulatorProxy extends InAppProxyServiceProxy implements InAppSimulatorProxyService {

	private static final String DESCRIPTOR = "hms.iap.simulator.protocol.IInAppProxyService";

	public InAppSimulatorProxy(IBinder remote) {
		super(remote, DESCRIPTOR);
	}
}
