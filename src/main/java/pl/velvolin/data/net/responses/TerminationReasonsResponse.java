package pl.velvolin.data.net.responses;

/**
 * The reasons a user can give when deactivating an ad.
 */
public class TerminationReasonsResponse extends BaseResponse {
}
