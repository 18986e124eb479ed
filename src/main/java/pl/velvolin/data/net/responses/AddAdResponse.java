package pl.velvolin.data.net.responses;

/**
 * The answer to posting an ad.
 */
public class AddAdResponse extends BaseResponse {
}
