package pl.velvolin.data.net.responses;

/**
 * The answer to registering or reminding a password.
 */
public class RemindPasswordResponse extends RegisterResponse {
}
