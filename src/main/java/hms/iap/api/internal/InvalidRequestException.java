package hms.iap.api.internal;

/**
 * Thrown by InAppUtils when a request fails its checks. The connection turns it into an
 * INVALID_REQUEST response.
 */
public class InvalidRequestException extends Exception {

	public InvalidRequestException(String message) {
		super(message);
	}
}
