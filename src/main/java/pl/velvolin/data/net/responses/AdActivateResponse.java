package pl.velvolin.data.net.responses;

/**
 * The answer to activating an ad.
 */
public class AdActivateResponse extends BaseResponse {
}
