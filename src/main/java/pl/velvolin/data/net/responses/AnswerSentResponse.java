package pl.velvolin.data.net.responses;

/**
 * The answer to sending a message.
 */
public class AnswerSentResponse extends BaseResponse {
}
