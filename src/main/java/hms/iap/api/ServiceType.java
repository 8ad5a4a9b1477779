package hms.iap.api;

/**
 * Kind of in-app request. The connections dispatch on it: a charge or a query for a pending
 * charge.
 */
public enum ServiceType {
	DIRECT_DEBIT, QUERY_PENDING_DIRECT_DEBIT
}
