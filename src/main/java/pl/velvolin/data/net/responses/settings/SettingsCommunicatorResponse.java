package pl.velvolin.data.net.responses.settings;

import pl.velvolin.data.net.responses.BaseResponse;

/**
 * The communicator number of the account.
 */
public class SettingsCommunicatorResponse extends BaseResponse {
}
