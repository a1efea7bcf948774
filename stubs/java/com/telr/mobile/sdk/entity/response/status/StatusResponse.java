// Stand-in for the Telr payment SDK (not served here): the payment answer WebviewActivity hands the success screen
// as the "paymentResponse" extra.
package com.telr.mobile.sdk.entity.response.status;

import android.os.Parcel;
import android.os.Parcelable;

public class StatusResponse implements Parcelable {
    private final Auth auth;

    public StatusResponse(Auth auth) { this.auth = auth; }

    public Auth getAuth() { return auth; }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeInt(auth == null ? 0 : 1);
        if (auth != null) {
            out.writeStringArray(new String[] {auth.getStatus(), auth.getCode(), auth.getMessage(), auth.getAvs(),
                    auth.getCa_valid(), auth.getCardcode(), auth.getCardlast4(), auth.getCvv(), auth.getTranref()});
        }
    }

    public static final Creator<StatusResponse> CREATOR = new Creator<StatusResponse>() {
        @Override public StatusResponse createFromParcel(Parcel in) {
            if (in.readInt() == 0) return new StatusResponse(null);
            String[] a = in.createStringArray();
            return new StatusResponse(new Auth(a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8]));
        }
        @Override public StatusResponse[] newArray(int size) { return new StatusResponse[size]; }
    };
}
