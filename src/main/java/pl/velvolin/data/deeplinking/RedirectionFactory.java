/*
 * Turns a deep-link lookup result into a redirection object. The response type picks which
 * redirection class to build, and for most types the response data is first mapped by
 * RedirectionMapping into a type-specific data class that the redirection receives. When the
 * response is null, its type matches no case, or mapping the data fails, the method falls back to
 * a WebRedirection for the original url, so a caller always gets a non-null result.
 */
package pl.velvolin.data.deeplinking;

import pl.velvolin.data.deeplinking.data.DeepLinkingAdIdTitle;
import pl.velvolin.data.deeplinking.data.DeepLinkingAutologinData;
import pl.velvolin.data.deeplinking.data.DeepLinkingDataAdIdAlog;
import pl.velvolin.data.deeplinking.data.DeepLinkingDataAdListing;
import pl.velvolin.data.deeplinking.data.DeepLinkingDataConversationIdAlog;
import pl.velvolin.data.deeplinking.data.DeepLinkingDataUrl;
import pl.velvolin.data.deeplinking.data.DeepLinkingDataUserAd;
import pl.velvolin.data.deeplinking.data.DeepLinkingMessagesData;
import pl.velvolin.data.deeplinking.data.DeepLinkingUrl;
import pl.velvolin.data.deeplinking.data.DeepLinkingUrlAlog;
import pl.velvolin.data.deeplinking.redirections.ActivateMailRedirection;
import pl.velvolin.data.deeplinking.redirections.AdAbuseRedirection;
import pl.velvolin.data.deeplinking.redirections.AdActivateRedirection;
import pl.velvolin.data.deeplinking.redirections.AdAnswerRedirection;
import pl.velvolin.data.deeplinking.redirections.AdConfirmRedirection;
import pl.velvolin.data.deeplinking.redirections.AdContactRedirection;
import pl.velvolin.data.deeplinking.redirections.AdReactivateRedirection;
import pl.velvolin.data.deeplinking.redirections.AdRedirection;
import pl.velvolin.data.deeplinking.redirections.AdRefreshRedirection;
import pl.velvolin.data.deeplinking.redirections.AdRemoveRedirection;
import pl.velvolin.data.deeplinking.redirections.AdsListingRedirection;
import pl.velvolin.data.deeplinking.redirections.ChangeEmailRedirection;
import pl.velvolin.data.deeplinking.redirections.ChangePasswordRedirection;
import pl.velvolin.data.deeplinking.redirections.DeactivateAdRedirection;
import pl.velvolin.data.deeplinking.redirections.DeepLinkingRedirection;
import pl.velvolin.data.deeplinking.redirections.EditAdRedirection;
import pl.velvolin.data.deeplinking.redirections.MainRedirection;
import pl.velvolin.data.deeplinking.redirections.MultipayRedirection;
import pl.velvolin.data.deeplinking.redirections.MyAccountRedirection;
import pl.velvolin.data.deeplinking.redirections.MyAnswersRedirection;
import pl.velvolin.data.deeplinking.redirections.MyObservedRedirection;
import pl.velvolin.data.deeplinking.redirections.NewPaswordRedirection;
import pl.velvolin.data.deeplinking.redirections.PostAdRedirection;
import pl.velvolin.data.deeplinking.redirections.RegisterRedirection;
import pl.velvolin.data.deeplinking.redirections.UserAdsListingRedirection;
import pl.velvolin.data.deeplinking.redirections.WebRedirection;
import pl.velvolin.data.net.responses.DeepLinkingResponse;

public class RedirectionFactory {
    /**
     * The url is used only in two places: as the extra argument for a user ads listing and as the
     * target of the web fallback; all other redirections are built from the response alone.
     */
    public static DeepLinkingRedirection getInstance(String url, DeepLinkingResponse deepLinkingResponse) {
        // A null response skips the switch entirely and goes straight to the web fallback.
        if (deepLinkingResponse != null) {
            try {
                // Each case returns directly, so no case falls into the next one except where
                // several labels share one body; a type with no case leaves the switch and reaches
                // the fallback.
                switch (deepLinkingResponse.getType()){
                    case AD:
                        return new AdRedirection(RedirectionMapping.getDeepLinkingData(deepLinkingResponse.getData(), DeepLinkingDataUrl.class));
                    case MAIN:
                        // Types like this one carry no data, so getData is never read and no
                        // mapping can fail for them.
                        return new MainRedirection();
                    case ADS_LISTING:
                        return new AdsListingRedirection(RedirectionMapping.getDeepLinkingData(deepLinkingResponse.getData(), DeepLinkingDataAdListing.class));
                    case ADS_USER:
                        // This is the only case that passes the url to the redirection as well as
                        // the mapped data.
                        return new UserAdsListingRedirection(RedirectionMapping.getDeepLinkingData(deepLinkingResponse.getData(), DeepLinkingDataUserAd.class), url);
                    case EDIT_AD:
                        return new EditAdRedirection(RedirectionMapping.getDeepLinkingData(deepLinkingResponse.getData(), DeepLinkingDataAdIdAlog.class));
                    case POSTING_AD:
                        return new PostAdRedirection();
                    case CONTACT_AD:
                        return new AdContactRedirection(RedirectionMapping.getDeepLinkingData(deepLinkingResponse.getData(), DeepLinkingDataUrl.class));
                    case ABUSE_AD:
                        return new AdAbuseRedirection(RedirectionMapping.getDeepLinkingData(deepLinkingResponse.getData(), DeepLinkingDataUrl.class));
                    case AD_CONFIRM:
                        return new AdConfirmRedirection(RedirectionMapping.getDeepLinkingData(deepLinkingResponse.getData(), DeepLinkingDataAdIdAlog.class));
                    case AD_ACTIVATE:
                        return new AdActivateRedirection(RedirectionMapping.getDeepLinkingData(deepLinkingResponse.getData(), DeepLinkingDataAdIdAlog.class));
                    case AD_REMOVE:
                        return new AdRemoveRedirection(RedirectionMapping.getDeepLinkingData(deepLinkingResponse.getData(), DeepLinkingAdIdTitle.class));
                    case ACCOUNT_AD_REFRESH:
                    // ACCOUNT_AD_REFRESH and AD_REFRESH share this body, so both yield the same
                    // refresh redirection from the same ad id data class.
                    case AD_REFRESH:
                        return new AdRefreshRedirection(RedirectionMapping.getDeepLinkingData(deepLinkingResponse.getData(), DeepLinkingDataAdIdAlog.class));
                    case AD_ANSWER:
                        return new AdAnswerRedirection(RedirectionMapping.getDeepLinkingData(deepLinkingResponse.getData(), DeepLinkingDataConversationIdAlog.class));
                    case MY_ANSWERS:
                        return new MyAnswersRedirection(RedirectionMapping.getDeepLinkingData(deepLinkingResponse.getData(), DeepLinkingMessagesData.class));
                    case ADDING_CONFIRM:
                        // ADDING_CONFIRM builds the same redirection with the same data class as
                        // AD_CONFIRM above, just under a different type.
                        return new AdConfirmRedirection(RedirectionMapping.getDeepLinkingData(deepLinkingResponse.getData(), DeepLinkingDataAdIdAlog.class));
                    case ACTIVATE_REMOVED_AD:
                        return new AdReactivateRedirection(RedirectionMapping.getDeepLinkingData(deepLinkingResponse.getData(), DeepLinkingDataAdIdAlog.class));
                    case DEACTIVATE_AD:
                        return new DeactivateAdRedirection(RedirectionMapping.getDeepLinkingData(deepLinkingResponse.getData(), DeepLinkingAdIdTitle.class));
                    case MY_OBSERVED:
                        return new MyObservedRedirection();
                    case MULTIPAY:
                        return new MultipayRedirection(RedirectionMapping.getDeepLinkingData(deepLinkingResponse.getData(), DeepLinkingUrlAlog.class));
                    case ACCOUNT_PASSWORD:
                        return new NewPaswordRedirection();
                    case ACCOUNT_SENDMAIL:
                        return new ActivateMailRedirection();
                    case ACCOUNT_MENU:
                    // ACCOUNT_MENU and MY_ACCOUNT both lead to the account redirection with
                    // autologin data.
                    case MY_ACCOUNT:
                        return new MyAccountRedirection(RedirectionMapping.getDeepLinkingData(deepLinkingResponse.getData(), DeepLinkingAutologinData.class));
                    case ACCOUNT_REGISTER:
                        return new RegisterRedirection(RedirectionMapping.getDeepLinkingData(deepLinkingResponse.getData(), DeepLinkingUrl.class));
                    case ACCOUNT_CONFIRM_PASSWORD_CHANGE:
                        return new ChangePasswordRedirection(RedirectionMapping.getDeepLinkingData(deepLinkingResponse.getData(), DeepLinkingUrl.class));
                    case ACCOUNT_CHANGEEMAIL:
                        return new ChangeEmailRedirection(RedirectionMapping.getDeepLinkingData(deepLinkingResponse.getData(), DeepLinkingUrl.class));
                }
            } catch (DeepLinkingDeserializeException e) {
                e.printStackTrace();
            }
        }
        // Reached for a null response, an unmatched type or a failed mapping; the user is sent to
        // the url itself.
        return new WebRedirection(url);
    }
}
