package hms.iap.api.internal;

/**
 * Run on the UI thread: hands the connection's current response to its listener.
 */
class SimulatorResponseTask implements Runnable {

	private final InAppSimulatorConnection connection;

	SimulatorResponseTask(InAppSimulatorConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		connection.listener.onInAppResponse(connection.response);
	}
}
