package pl.velvolin.data.net.responses;

/**
 * The phone number of an ad.
 */
public class AdPhoneResponse extends BaseResponse {
}
