package pl.velvolin.data.net.responses;

/**
 * The ads that received messages are about.
 */
public class ReceivedMessagesAdsFilterResponse extends BaseResponse {
}
