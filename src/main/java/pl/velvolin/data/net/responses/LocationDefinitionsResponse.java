package pl.velvolin.data.net.responses;

/**
 * The location definitions.
 */
public class LocationDefinitionsResponse extends BaseResponse {
}
