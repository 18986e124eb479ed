/*
 * Maps the server's errorType string to an enum, ignoring letter case, and returns null for
 * anything it does not recognise.
 */
package pl.velvolin.data.net.responses

enum class ErrorType {
    SmsVerificationRequired;

    companion object {

        private const val SMS_VERIFICATION_REQUIRED = "sms_verification_is_required"

        /**
         * Null input, and any string other than SMS_VERIFICATION_REQUIRED, gives null;
         * "SMS_Verification_Is_Required" still matches.
         */
        fun fromName(nameParam: String?): ErrorType? {
            return when (nameParam) {
                null -> null
                else -> if (SMS_VERIFICATION_REQUIRED.equals(nameParam, ignoreCase = true)) {
                    SmsVerificationRequired
                } else {
                    null
                }
            }
        }
    }
}
