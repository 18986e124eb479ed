package pl.velvolin.data.net.responses;

/**
 * The districts of a city.
 */
public class DistrictsResponse extends BaseResponse {
}
