package pl.velvolin.data.net.responses;

/**
 * The full start-up data.
 */
public class StartupResponse extends BaseResponse {
}
