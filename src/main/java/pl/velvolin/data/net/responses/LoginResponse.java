package pl.velvolin.data.net.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * The answer to logging in: status "ok" with the user's token and id, "sms_code_sent" when a
 * phone number is sent its code, or the form's errors keyed by field.
 */
public class LoginResponse extends BaseResponse {
    @JsonProperty("access_token")
    public String accessToken;

    @JsonProperty("user_id")
    public String userId;

    @JsonProperty("form_errors")
    public Map<String, Object> formErrors;
}
