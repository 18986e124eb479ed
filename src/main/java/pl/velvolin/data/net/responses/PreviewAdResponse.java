package pl.velvolin.data.net.responses;

/**
 * The preview of an ad being posted.
 */
public class PreviewAdResponse extends BaseResponse {
}
