package pl.velvolin.data.net.responses;

/**
 * The answer to reporting an ad.
 */
public class ReportAbuseResponse extends BaseResponse {
}
