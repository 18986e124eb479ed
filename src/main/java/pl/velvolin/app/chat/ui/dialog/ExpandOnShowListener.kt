/*
 * When the dialog appears, this forces its bottom sheet fully expanded and sets the peek height to
 * the whole display height, so the sheet opens fully instead of partway.
 */
package pl.velvolin.app.chat.ui.dialog

import android.content.DialogInterface
import android.content.res.Resources
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

internal class ExpandOnShowListener(private val dialog: BottomSheetDialog) :
    DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface?) {
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
    }
}
