package pl.velvolin.data.net.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Why an ad is being deactivated: a question with two answers, or a list of reasons; or the error
 * that the ad cannot be deactivated.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TerminationReasonsResponse {
    @JsonProperty("id")
    public int id;

    @JsonProperty("question")
    public String question;

    @JsonProperty("error")
    public String error;

    @JsonProperty("reasons")
    public List<AdTerminationReason> reasons = new ArrayList<>();

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AdTerminationReason {
        @JsonProperty("label")
        public String label;

        @JsonProperty("isSuccess")
        public boolean success;

        @JsonProperty("isWithDescription")
        public boolean withDescription;

        public String getLabel() {
            return label;
        }

        public boolean isSuccess() {
            return success;
        }

        public boolean isWithDescription() {
            return withDescription;
        }
    }
}
