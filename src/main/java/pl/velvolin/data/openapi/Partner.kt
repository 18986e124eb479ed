package pl.velvolin.data.openapi

/**
 * Partners whose ads lead to their own pages: some take replies through the app's contact form,
 * others only through their own contact button.
 */
enum class Partner(val code: String, private val contactForm: Boolean, private val contactButton: Boolean) {
    CV_FORM("cvform", true, false),
    APPLY_LINK("applylink", false, true);

    companion object {
        private fun of(code: String?): Partner? = values().firstOrNull { it.code == code }

        @JvmStatic
        fun isPartnerWithContactForm(code: String?): Boolean = of(code)?.contactForm == true

        @JvmStatic
        fun isPartnerWithContactButton(code: String?): Boolean = of(code)?.contactButton == true
    }
}
