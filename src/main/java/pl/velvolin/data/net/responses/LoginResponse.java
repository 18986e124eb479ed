package pl.velvolin.data.net.responses;

/**
 * The answer to logging in.
 */
public class LoginResponse extends BaseResponse {
}
