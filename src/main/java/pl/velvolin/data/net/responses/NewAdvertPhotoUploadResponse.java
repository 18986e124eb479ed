/*
 * Data holder for the result of uploading a photo for a new advert; Jackson fills each public
 * field from the matching snake_case response key and skips any unknown keys.
 */
package pl.velvolin.data.net.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewAdvertPhotoUploadResponse extends BaseResponse {
    @JsonProperty("apollo_filename")
    public String apolloName;
    @JsonProperty("apollo_id")
    public String apolloId;
    @JsonProperty("riak_key")
    public String riakKey;
    @JsonProperty("url_biggest")
    public String biggestUrl;
    @JsonProperty("slot")
    public String slot;
    @JsonProperty("url_thumb")
    public String thumbnailUrl;
    @JsonProperty("url")
    public String url;
}
