/*
 * Helpers shared by both connection classes. They build error responses, check and normalise a
 * direct-debit request in place before it is sent, and post an ActivityRunnable to the UI thread.
 * Every error response goes through createResponse, which stamps the current time and takes its
 * status code and texts from the InAppErrorCode.
 */
package hms.iap.api.internal;

import android.app.Activity;

import hms.iap.api.InAppResponse;
import hms.iap.api.ServiceType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class InAppUtils {

	/**
	 * Empty suffixes leave the error code's own message and description unchanged.
	 */
	public static InAppResponse buildErrorResponse(String externalTrxId,
			ServiceType serviceType, InAppErrorCode errorCode) {
		return createResponse(externalTrxId, serviceType, errorCode, "", "");
	}

	public static InAppResponse buildErrorResponseWithDetail(
			String externalTrxId, ServiceType serviceType,
			InAppErrorCode errorCode, String details, String errorDescription) {
		// A null details value becomes "" so the concatenation in createResponse never appends
		// "null".
		if (details == null) {
			details = "";
		}
		return createResponse(externalTrxId, serviceType, errorCode, details,
				"");
	}

	private static String currentTimestamp() {
		// A new formatter on each call means no instance is shared between threads; it uses the
		// device's default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
		return sdf.format(new Date());
	}

	public static void postToUiThread(Activity activity) {
		activity.runOnUiThread(new ActivityRunnable(activity));
	}

	/**
	 * Throws if any field is null or blank after trimming. Otherwise it edits the request itself,
	 * so the caller's object is changed.
	 */
	static void validateDirectDebitRequest(DirectDebitRequest request)
			throws InvalidRequestException {
		if ((request.getApplicationId() == null)
				|| (request.getApplicationDisplayName() == null)
				|| (request.getApplicationKey() == null)
				|| (request.getExternalTrxId() == null)
				|| (request.getItemName() == null)
				|| (request.getItemDescription() == null)
				|| (request.getAmount() == null)
				|| (request.getCurrency() == null)
				|| (request.getApplicationId().trim().equals(""))
				|| (request.getApplicationDisplayName().trim().equals(""))
				|| (request.getApplicationKey().trim().equals(""))
				|| (request.getExternalTrxId().trim().equals(""))
				|| (request.getItemName().trim().equals(""))
				|| (request.getItemDescription().trim().equals(""))
				|| (request.getAmount().trim().equals(""))
				|| (request.getCurrency().trim().equals(""))) {

			throw new InvalidRequestException(
					"One or more request parameters are empty");
		}
		String applicationDisplayName = request.getApplicationDisplayName();
		// The display name and item name are cut to 32 characters and the description to 64.
		if (applicationDisplayName.length() > 32) {
			request.setApplicationDisplayName(applicationDisplayName.substring(0, 32));
		}
		String itemName = request.getItemName();
		if (itemName.length() > 32) {
			request.setItemName(itemName.substring(0, 32));
		}
		String itemDescription = request.getItemDescription();
		if (itemDescription.length() > 64) {
			request.setItemDescription(itemDescription.substring(0, 64));
		}

		// Trace: " 1, 000.5 " trims and loses spaces to "1,000.5", loses commas to "1000.5", and
		// is stored as "1000.50". "12.345" rounds HALF_EVEN to "12.34". Zero, negative values or
		// text such as "abc" raise InvalidRequestException.
		String amount = request.getAmount().trim().replaceAll(" ", "");
		try {
			BigDecimal bigAmount = new BigDecimal(amount.replaceAll(",", ""));
			if (bigAmount.compareTo(BigDecimal.ZERO) <= 0) {
				throw new InvalidRequestException(
						"The requested amount is not in a valid format");
			}

			request.setAmount(String.valueOf(bigAmount.setScale(2,
					RoundingMode.HALF_EVEN)));
		} catch (NumberFormatException e) {
			throw new InvalidRequestException(
					"The requested amount is not in a valid format");
		}

		String currency = request.getCurrency();
		// Only the length is checked, so any three characters pass; "usd" is stored as "USD".
		if (currency.length() != 3) {
			throw new InvalidRequestException(
					"The requested currency is not in a valid format");
		}
		request.setCurrency(currency.toUpperCase(Locale.ENGLISH));
	}

	private static InAppResponse createResponse(String externalTrxID,
			ServiceType serviceType, InAppErrorCode errorCode, String details,
			String errorDescription) {
		InAppResponseImpl response;
		// DIRECT_DEBIT responses get details and description appended to the code's own texts,
		// while other service types use the code's texts alone.
		switch (serviceType) {
		case DIRECT_DEBIT:
			response = new InAppResponseImpl(externalTrxID, currentTimestamp(),
					errorCode.getStatusCode(), errorCode.getStatusMessage()
							+ details, errorCode.getErrorDescription()
							+ errorDescription, null, null);
			break;
		default:
			response = new InAppResponseImpl(externalTrxID, currentTimestamp(),
					errorCode.getStatusCode(), errorCode.getStatusMessage(),
					errorCode.getErrorDescription(), null, null);
		}
		return response;
	}

}
