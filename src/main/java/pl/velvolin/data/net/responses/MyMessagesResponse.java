package pl.velvolin.data.net.responses;

/**
 * A page of the user's messages.
 */
public class MyMessagesResponse extends BaseResponse {
}
