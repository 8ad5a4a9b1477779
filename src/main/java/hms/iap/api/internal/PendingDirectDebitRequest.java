package hms.iap.api.internal;

import android.os.Parcel;
import android.os.Parcelable;

import hms.iap.api.InAppRequest;
import hms.iap.api.ServiceType;

/**
 * Asks the store for a charge of this app that is still pending. It names the app by its package
 * name and carries no transaction id.
 */
public class PendingDirectDebitRequest implements InAppRequest, Parcelable {

	public static final Parcelable.Creator<PendingDirectDebitRequest> CREATOR = new Parcelable.Creator<PendingDirectDebitRequest>() {

		@Override
		public PendingDirectDebitRequest createFromParcel(Parcel in) {
			return new PendingDirectDebitRequest(in.readString());
		}

		@Override
		public PendingDirectDebitRequest[] newArray(int size) {
			return new PendingDirectDebitRequest[size];
		}
	};

	private String packageName;

	public PendingDirectDebitRequest(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public String getExternalTrxId() {
		return null;
	}

	@Override
	public ServiceType getServiceType() {
		return ServiceType.QUERY_PENDING_DIRECT_DEBIT;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
	}
}
