package pl.velvolin.data.net.responses;

/**
 * The cities of a region.
 */
public class CitiesResponse extends BaseResponse {
}
