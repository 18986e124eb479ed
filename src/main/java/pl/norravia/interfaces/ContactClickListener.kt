package pl.norravia.interfaces

/**
 * Clicks on an ad's contact buttons.
 */
interface ContactClickListener {
    fun onShowPhoneNumbersClicked()
    fun onPhoneClicked()
}
