package pl.velvolin.data.net.responses;

/**
 * The user's observed searches.
 */
public class ObservedSearchesListResponse extends BaseResponse {
}
