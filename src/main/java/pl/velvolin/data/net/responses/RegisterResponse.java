package pl.velvolin.data.net.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * The answer to a registration: status "ok", or the form's errors keyed by field.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterResponse {
    @JsonProperty("status")
    public String status;

    @JsonProperty("form_errors")
    public Map<String, Object> formErrors;

    @JsonProperty("access_token")
    public String accessToken;

    public String getStatus() {
        return status;
    }

    public Map<String, Object> getFormErrors() {
        return formErrors;
    }
}
