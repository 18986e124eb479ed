package pl.velvolin.data.net.responses;

/**
 * The answer to deactivating an ad.
 */
public class DeactivateAdResponse extends BaseResponse {
}
