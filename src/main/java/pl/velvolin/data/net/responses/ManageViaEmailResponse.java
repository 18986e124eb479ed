package pl.velvolin.data.net.responses;

/**
 * The answer to asking for an account e-mail.
 */
public class ManageViaEmailResponse extends BaseResponse {
}
