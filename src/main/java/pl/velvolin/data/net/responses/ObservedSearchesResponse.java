package pl.velvolin.data.net.responses;

/**
 * The answer to a change of observed searches.
 */
public class ObservedSearchesResponse extends BaseResponse {
}
