package pl.velvolin.helpers;

import com.norravia.common.util.ClientInfoProvider;

/**
 * Describes this client app.
 */
public class ClientInfoHelper implements ClientInfoProvider {
}
