package pl.velvolin.data.net.responses;

/**
 * A page of the user's own ads.
 */
public class MyAdsListResponse extends BaseResponse {
}
