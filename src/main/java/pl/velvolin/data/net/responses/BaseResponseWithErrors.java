package pl.velvolin.data.net.responses;

import android.os.Parcel;

/**
 * An answer that may carry errors of the sent form next to its status.
 */
public class BaseResponseWithErrors extends BaseResponse {

    public BaseResponseWithErrors() {
    }

    protected BaseResponseWithErrors(Parcel in) {
        super(in);
    }
}
