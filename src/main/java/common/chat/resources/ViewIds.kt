package common.chat.resources

import com.garletor.torg.R

/**
 * The ids of the chat views.
 */
object ViewIds {
    val dialogContainer = R.id.dialogContainer
    val filtersList = R.id.filtersList
    val ivClose = R.id.ivClose
}
