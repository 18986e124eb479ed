package pl.velvolin.data.net.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The account menu: the user's login and numeric id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyOlxCountersResponse {
    @com.fasterxml.jackson.annotation.JsonProperty("login")
    public String login;

    @com.fasterxml.jackson.annotation.JsonProperty("user_id")
    public String numericUserId;
}
