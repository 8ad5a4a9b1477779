/*
 * Sends in-app purchase requests to the installed app store over a bound service and reports each
 * response to the activity on the UI thread. sendRequest checks that the flavor-specific store
 * package is present at or above MinVersions.APP_STORE. It binds and waits for onServiceConnected
 * to call sendRequest again, or, if already bound, calls the service and unbinds. request,
 * response and proxyService are shared fields, so a second sendRequest before connection replaces
 * the waiting request.
 */
package hms.iap.api.internal;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import hms.iap.api.InAppRequest;
import hms.iap.api.InAppResponse;
import hms.iap.api.InAppServiceConnection;
import hms.iap.api.InAppServiceListener;
import hms.iap.api.ServiceType;

public class InAppStoreConnection implements ServiceConnection,
		InAppServiceConnection {

	private static final String TAG = InAppStoreConnection.class
			.getCanonicalName();

	private static final String appStorePackageName = "hms.appstore.android."
			+ SdkInfo.FLAVOR;

	private InAppProxyService proxyService;

	private InAppRequest request;

	/**
	 * Latest result, assigned right before each deliverResponse call.
	 */
	InAppResponse response;

	InAppServiceListener listener;
	private final Activity activity;

	/**
	 * Throws a RuntimeException unless the activity implements InAppServiceListener. A plain-text
	 * share whose text equals this app's package name starts a pending direct-debit query straight
	 * away.
	 */
	public InAppStoreConnection(Activity act) {
		activity = act;
		try {
			listener = (InAppServiceListener) activity;
		} catch (ClassCastException e) {
			Log.e(TAG,
					"ClassCastException: Passed Activity is not a type of InAppServiceListener",
					e);
			throw new RuntimeException(e);
		}

		Intent intent = activity.getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		if ((Intent.ACTION_SEND.equals(action)) && (type != null)
				&& ("text/plain".equals(type))
				&& activity.getPackageName().equals(
						intent.getStringExtra("android.intent.extra.TEXT"))) {
			sendRequest(new PendingDirectDebitRequest(activity.getPackageName()));
		}
	}

	/**
	 * The null check makes repeat calls harmless; clearing the field first forces the next request
	 * to rebind.
	 */
	private void disconnectService() {
		Log.d(TAG, "disconnectInAppService called");
		if (proxyService != null) {
			proxyService = null;
			activity.unbindService(this);
			Log.d(TAG,
					"The connection to the inAppProxyService was closed.!");
		}
	}

	/**
	 * Posts a StoreResponseTask so the response is handed over on the UI thread.
	 */
	private void deliverResponse() {
		Log.d(TAG, "Sending in-app response on UI thread...");
		activity.runOnUiThread(new StoreResponseTask(this));
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		Log.d(TAG, "The inAppProxyService is now connected!");
		// Calls sendRequest again with the saved request, which now takes the bound-service
		// branch.
		proxyService = InAppProxyServiceStub.asInterface(service);
		sendRequest(request);

	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		Log.d(TAG,
				"The connection to the inAppProxyService got disconnected unexpectedly!");
		// Delivers nothing to the listener; the next sendRequest binds again.
		proxyService = null;

	}

	@Override
	public void sendRequest(InAppRequest req) {

		Log.d(TAG, "sendRequest called");
		try {

			request = req;
			boolean isAppStore = false;
			Log.d(TAG, "Checking App Store in device...");
			Log.d(TAG, "Using SDK Version :" + SdkInfo.VERSION);
			Log.d(TAG, "Using SDK for :" + SdkInfo.FLAVOR);
			// A store package below the minimum version keeps the scan going and leaves isAppStore
			// false.
			for (PackageInfo pi : activity.getPackageManager()
					.getInstalledPackages(PackageManager.GET_SERVICES)) {
				if (appStorePackageName.equals(pi.packageName)) {
					Log.d(TAG, "Found App Store version: "
							+ pi.versionCode
							+ "This is an older version, "
							+ "please upgrade to do in-app purchasing");
					if (pi.versionCode >= MinVersions.APP_STORE) {
						isAppStore = true;
						Log.d(TAG, "Found App Store version: " + pi.versionCode);
						break;
					}
				}
			}

			// No usable store gives CONNECTION_ERROR without trying to bind.
			if (!isAppStore) {
				Log.d(TAG, "App Store not found in device...");
				Log.d(TAG, "InAppService not available! ");
				InAppUtils.postToUiThread(activity);
				response = InAppUtils.buildErrorResponse(
						request.getExternalTrxId(), request.getServiceType(),
						InAppErrorCode.CONNECTION_ERROR);
				deliverResponse();
				return;
			} else {
				if (proxyService == null) {
					Log.d(TAG, "InAppService not Connected ");
				} else {
					Log.d(TAG, "InAppService already Connected ");
				}
			}

			// The bind is asynchronous, so this pass returns with no response yet.
			if (proxyService == null) {
				Log.d(TAG, "connectInAppService called ");
				if (proxyService == null) {
					Intent i = new Intent(
							"hms.intent.action.bindInAppProxyService");
					i.setPackage(activity.getPackageName());
					i.setClassName(appStorePackageName,
							"hms.appstore.android.iap.proxy.listener.InAppListener");
					activity.bindService(i, this, 1);
					Log.d(TAG,
							"The App Store Service will be connected soon (asynchronous call)!");
				}
			} else {
				try {
					switch (request.getServiceType()) {
					case DIRECT_DEBIT:
						DirectDebitRequest directDebitRequest = (DirectDebitRequest) request;
						try {
							// May truncate names, rescale the amount and uppercase the currency
							// before the charge is sent.
							InAppUtils
									.validateDirectDebitRequest(directDebitRequest);
							Log.d(TAG, "Requesting AppStore for charging...");
							response = proxyService.sendChargingRequest(directDebitRequest);
						} catch (InvalidRequestException e) {
							// Validation failures become INVALID_REQUEST with the exception text,
							// and remote failures become CONNECTION_ERROR.
							response = InAppUtils
									.buildErrorResponseWithDetail(
											request.getExternalTrxId(),
											ServiceType.DIRECT_DEBIT,
											InAppErrorCode.INVALID_REQUEST,
											e.toString(), null);
						} catch (RemoteException e) {
							response = InAppUtils.buildErrorResponse(
									request.getExternalTrxId(),
									ServiceType.DIRECT_DEBIT,
									InAppErrorCode.CONNECTION_ERROR);
						}
						deliverResponse();
						break;
					case QUERY_PENDING_DIRECT_DEBIT:
						Log.d(TAG,
								"calling sendRequest to query pending direct debit...");
						// A RemoteException here skips local handling and becomes INTERNAL_ERROR
						// in the outer catch.
						response = proxyService
								.queryPendingDirectDebit((PendingDirectDebitRequest) request);
						deliverResponse();
						break;
					default:
						Log.e(TAG, "Unsupported request type", null);
						throw new IllegalStateException("Unsupported request type");
					}
				} finally {
					Log.d(TAG, "Calling disconnectInAppService...");
					// Unbinds after every call, whether it succeeded or failed.
					disconnectService();
				}
			}

		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
			// Any exception yields INTERNAL_ERROR built from the stored request's id and type.
			response = InAppUtils.buildErrorResponse(
					request.getExternalTrxId(), request.getServiceType(),
					InAppErrorCode.INTERNAL_ERROR);
			deliverResponse();
		}
	}

}
