package pl.velvolin.data.net.responses;

/**
 * The answer to confirming an ad.
 */
public class ConfirmAdResponse extends BaseResponse {
}
