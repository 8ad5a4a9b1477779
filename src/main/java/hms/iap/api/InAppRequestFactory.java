package hms.iap.api;

import hms.iap.api.internal.DirectDebitRequest;

/**
 * Builds requests. Fields are taken as given; the connection checks them before sending.
 */
public class InAppRequestFactory {

	public static InAppChargingRequest createChargingRequest(String applicationId,
			String applicationDisplayName, String applicationKey, String externalTrxId,
			String itemName, String itemDescription, String amount, String currency) {
		return new DirectDebitRequest(applicationId, applicationDisplayName, applicationKey,
				externalTrxId, itemName, itemDescription, amount, currency);
	}
}
