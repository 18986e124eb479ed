/*
 * Holds the confirm callback that the option views share, exposed through getConfirmListener.
 */
package pl.velvolin.fragments.dialogs.deactivatead.options

abstract class BaseOptionsView(
    private val confirmListener: (Int, Boolean) -> Unit
) : OptionsView {

    fun getConfirmListener(): (Int, Boolean) -> Unit = confirmListener

}
