package pl.velvolin.data.net.responses.settings;

import pl.velvolin.data.net.responses.BaseResponse;

/**
 * The answer to saving personal data.
 */
public class PersonalDataSaveResponse extends BaseResponse {
}
