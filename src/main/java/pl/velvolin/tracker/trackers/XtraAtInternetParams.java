/*
 * Builds the key/value map of tracking parameters for one event. Callers set whichever fields
 * apply on a Builder, and may call loadLoginState to pick up the current user's login state.
 * build() then copies only the non-null values into a fresh map under fixed snake_case keys. Unset
 * fields are omitted, not sent as empty values.
 */
package pl.velvolin.tracker.trackers;

import android.text.TextUtils;

import java.util.HashMap;

import pl.velvolin.helpers.managers.UserManager;

public class XtraAtInternetParams extends HashMap<String, String> {

    /**
     * put replaces any earlier value stored under the same key.
     */
    public void addParam(String key, String value) {
        put(key, value);
    }

    public static class Builder {

        private String posterType;
        private String category;
        private String subcategory;
        private String listingView;
        private String subsubcategory;
        private String provinces;
        private String cities;
        private String keyword;
        private String actionType;
        /**
         * Boxed so that null can mean "not set"; a page number of 0 is still emitted.
         */
        private Integer pageNumber;
        private String adId;
        /**
         * Only used to work out userStatus; the login itself is never put into the built map.
         */
        private String loginState;
        private String userStatus;
        private String posterId;
        private String adPhoto;
        private String postingToAction;

        public void setActionType(String actionType) {
            this.actionType = actionType;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        public void setSubcategory(String subcategory) {
            this.subcategory = subcategory;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public void setSubsubcategory(String subsubcategory) {
            this.subsubcategory = subsubcategory;
        }

        public void setProvinces(String provinces) {
            this.provinces = provinces;
        }

        public void setCities(String cities) {
            this.cities = cities;
        }

        public void setKeyword(String search) {
            this.keyword = search;
        }

        /**
         * Unless this is called before build(), no user_status entry is produced. A null or empty
         * login gives "unlogged", any other login gives "logged".
         */
        public void loadLoginState() {
            loginState = UserManager.getUserLogin();
            userStatus = TextUtils.isEmpty(loginState) ? "unlogged" : "logged";
        }

        public void setPosterType(String posterType) {
            this.posterType = posterType;
        }

        public void setPosterId(String posterId) {
            this.posterId = posterId;
        }

        public void setListingView(String listingView) {
            this.listingView = listingView;
        }

        public void setAdPhoto(String adPhoto) {
            this.adPhoto = adPhoto;
        }

        public void setPostingToAction(String methodName) {
            this.postingToAction = methodName;
        }

        /**
         * Each call returns a new map from the builder's current values, so one builder can be
         * built several times.
         */
        public XtraAtInternetParams build() {
            XtraAtInternetParams result = new XtraAtInternetParams();

            if (actionType != null) result.addParam("action_type", actionType);
            if (category != null) result.addParam("category", category);
            if (subcategory != null) result.addParam("subcategory", subcategory);
            if (subsubcategory != null) result.addParam("subsubcategory", subsubcategory);
            if (provinces != null) result.addParam("provinces", provinces);
            if (cities != null) result.addParam("cities", cities);
            if (keyword != null) result.addParam("keyword", keyword);
            // For example, setPageNumber(3) produces the entry "page_nb" → "3".
            if (pageNumber != null) result.addParam("page_nb", String.valueOf(pageNumber));
            if (adId != null) result.addParam("ad_id", adId);
            if (posterType != null) result.addParam("poster_type", posterType);
            if (userStatus != null) result.addParam("user_status", userStatus);
            if (posterId != null) result.addParam("poster_id", posterId);
            if (listingView != null) result.addParam("listing_view", listingView);
            if (adPhoto != null) result.addParam("ad_photo", adPhoto);
            if (postingToAction != null) result.addParam("posting_to_action", postingToAction);

            return result;
        }

        /**
         * These getters let callers read back the category levels they set before building.
         */
        public String getCategory() {
            return category;
        }

        public String getSubsubcategory() {
            return subsubcategory;
        }

        public String getSubcategory() {
            return subcategory;
        }
    }
}
