package hms.iap.api.internal;

import android.os.Parcel;
import android.os.Parcelable;

import hms.iap.api.InAppChargingResponse;

/**
 * The one response class: the store's replies arrive as it over the binder, and the SDK's own
 * error replies are built as it by InAppUtils (which leaves the last two fields null). It goes
 * into a Parcel as its seven fields, in the order of the constructor.
 */
public class InAppResponseImpl implements InAppChargingResponse, Parcelable {

	public static final Parcelable.Creator<InAppResponseImpl> CREATOR = new Parcelable.Creator<InAppResponseImpl>() {

		@Override
		public InAppResponseImpl createFromParcel(Parcel in) {
			return new InAppResponseImpl(in.readString(), in.readString(), in.readString(),
					in.readString(), in.readString(), in.readString(), in.readString());
		}

		@Override
		public InAppResponseImpl[] newArray(int size) {
			return new InAppResponseImpl[size];
		}
	};

	private String externalTrxId;
	private String timestamp;
	private String statusCode;
	private String statusDetail;
	private String errorDescription;
	private String internalTrxId;
	private String amount;

	public InAppResponseImpl(String externalTrxId, String timestamp, String statusCode,
			String statusDetail, String errorDescription, String internalTrxId, String amount) {
		this.externalTrxId = externalTrxId;
		this.timestamp = timestamp;
		this.statusCode = statusCode;
		this.statusDetail = statusDetail;
		this.errorDescription = errorDescription;
		this.internalTrxId = internalTrxId;
		this.amount = amount;
	}

	@Override
	public String getStatusCode() {
		return statusCode;
	}

	@Override
	public String getStatusDetail() {
		return statusDetail;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(externalTrxId);
		dest.writeString(timestamp);
		dest.writeString(statusCode);
		dest.writeString(statusDetail);
		dest.writeString(errorDescription);
		dest.writeString(internalTrxId);
		dest.writeString(amount);
	}
}
