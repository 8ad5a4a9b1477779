/*
 * Carries one charge request as eight strings and turns it into a Parcel and back. Methods
 * writeToParcel and the CREATOR must read and write the fields in the same order. The connection
 * dispatches on getServiceType, which always gives DIRECT_DEBIT. The app id, key and transaction
 * id are fixed once built; the text and price fields can still be changed before sending.
 */
package hms.iap.api.internal;

import android.os.Parcel;
import android.os.Parcelable;

import hms.iap.api.InAppChargingRequest;
import hms.iap.api.ServiceType;

/**
 * A charging request. It is sent to the store as a Parcel of its eight fields, in the order of
 * the constructor.
 */
public class DirectDebitRequest implements InAppChargingRequest, Parcelable {

	public static final Parcelable.Creator<DirectDebitRequest> CREATOR = new Parcelable.Creator<DirectDebitRequest>() {

		@Override
		public DirectDebitRequest createFromParcel(Parcel in) {
			// Java evaluates these arguments left to right, so the eight reads match the order in
			// writeToParcel. Swapping any pair on either side shifts the fields into the wrong
			// places.
			return new DirectDebitRequest(in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readString(), in.readString(),
					in.readString());
		}

		@Override
		public DirectDebitRequest[] newArray(int size) {
			// The entries of the new array start as null.
			return new DirectDebitRequest[size];
		}
	};

	private String applicationId;
	private String applicationDisplayName;
	private String applicationKey;
	private String externalTrxId;
	private String itemName;
	private String itemDescription;
	private String amount;
	private String currency;

	public DirectDebitRequest(String applicationId, String applicationDisplayName,
			String applicationKey, String externalTrxId, String itemName,
			String itemDescription, String amount, String currency) {
		this.applicationId = applicationId;
		this.applicationDisplayName = applicationDisplayName;
		this.applicationKey = applicationKey;
		this.externalTrxId = externalTrxId;
		this.itemName = itemName;
		this.itemDescription = itemDescription;
		this.amount = amount;
		this.currency = currency;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getApplicationDisplayName() {
		return applicationDisplayName;
	}

	public void setApplicationDisplayName(String applicationDisplayName) {
		this.applicationDisplayName = applicationDisplayName;
	}

	public String getApplicationKey() {
		return applicationKey;
	}

	@Override
	public String getExternalTrxId() {
		return externalTrxId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemDescription() {
		return itemDescription;
	}

	public void setItemDescription(String itemDescription) {
		this.itemDescription = itemDescription;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	@Override
	public ServiceType getServiceType() {
		return ServiceType.DIRECT_DEBIT;
	}

	@Override
	public int describeContents() {
		// 0 because the Parcel holds only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flags are ignored. A null field is written as a null string, and readString gives
		// null back, so unset fields come through unchanged.
		dest.writeString(applicationId);
		dest.writeString(applicationDisplayName);
		dest.writeString(applicationKey);
		dest.writeString(externalTrxId);
		dest.writeString(itemName);
		dest.writeString(itemDescription);
		dest.writeString(amount);
		dest.writeString(currency);
	}
}
