package pl.velvolin.data.net.responses;

/**
 * The answer to contacting a seller.
 */
public class ContactResponse extends BaseResponse {
}
