package hms.iap.api.internal;

/**
 * Run on the UI thread: hands the connection's current response to its listener.
 */
class StoreResponseTask implements Runnable {

	private final InAppStoreConnection connection;

	StoreResponseTask(InAppStoreConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		connection.listener.onInAppResponse(connection.response);
	}
}
