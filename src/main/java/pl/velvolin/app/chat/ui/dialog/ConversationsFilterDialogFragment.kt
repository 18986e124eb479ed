/*
 * Shows the conversation filters in a full-height bottom sheet and writes the user's choice into
 * the parent fragment's conversations view model. One list of filters backs both the adapter and
 * the click handler, so a row position maps straight to its filter. Picking a row stores the
 * filter, requests a refresh, logs an event and dismisses the sheet.
 */
package pl.velvolin.app.chat.ui.dialog

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garletor.torg.R
import common.chat.resources.ViewIds
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pl.velvolin.app.chat.data.models.Filter
import pl.velvolin.app.chat.domain.viewmodel.MyConversationsViewModel
import pl.velvolin.tracker2.events.chat.ChatFilterSelectedEvent

class ConversationsFilterDialogFragment : BottomSheetDialogFragment() {
    // Shared with the parent fragment, which hosts the conversations list
    private val myConversationsViewModelDelegate: Lazy<MyConversationsViewModel> =
        sharedViewModel<MyConversationsViewModel>(owner = { ViewModelOwner.from(requireParentFragment()) })
    /**
     * The order follows the key order of the title map, and FiltersAdapter looks up each row's
     * title in that same map.
     */
    private val allFilters = Filter.titleResIds().keys.toList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.conversations_filter_dialog_fragment, container, false)
    }

    override fun onStart() {
        super.onStart()
        // This runs once the view exists and stretches the container to the full display height.
        // The !! throws if the layout lacks that id.
        requireView().findViewById<LinearLayout>(ViewIds.dialogContainer)!!.layoutParams.height =
            Resources.getSystem().displayMetrics.heightPixels
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dialog = dialog as? BottomSheetDialog
        // Only a BottomSheetDialog gets the undimmed background and the expand-on-show behaviour;
        // any other dialog is left as it is.
        dialog?.let { bsDialog ->
            bsDialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            bsDialog.setOnShowListener(ExpandOnShowListener(bsDialog))
        }
        view.findViewById<ListView>(ViewIds.filtersList)?.apply {
            adapter = FiltersAdapter(
                requireContext(),
                allFilters,
                myConversationsViewModel.selectedFilter() ?: Filter.All
            )
            onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                val selectedFilter = allFilters[position]
                myConversationsViewModel.selectFilter(selectedFilter)
                myConversationsViewModel.refreshConversations()
                ChatFilterSelectedEvent(selectedFilter).track(requireContext())

                dismiss()
            }
        }

        view.findViewById<ImageView>(ViewIds.ivClose)!!.setOnClickListener { dismiss() }
    }

    /**
     * This must stay below the delegate field, because properties initialise in declaration order
     * and the delegate has to be set before this property is bound to it.
     */
    private val myConversationsViewModel by myConversationsViewModelDelegate
    override fun onDestroyView() {
        super.onDestroyView()
    }

    private class FiltersAdapter(
        context: Context,
        private val filters: List<Filter>,
        private val selected: Filter
    ) : ArrayAdapter<Filter>(context, android.R.layout.simple_list_item_1, filters) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val viewHolder =
                super.getView(position, convertView, parent) as TextView

            // If a filter has no title entry, the row keeps the text that ArrayAdapter already set
            // from the item's toString().
            Filter.titleResIds()[filters[position]]?.let {
                viewHolder.setText(it)
            }

            // Rows are recycled through convertView, so the right-hand drawable is set on every
            // call. Passing 0 clears a tick left over from a previous row.
            viewHolder
                .setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                if (filters[position] == selected) R.drawable.olx_ic_tick_thick else 0,
                0
            )

            return viewHolder
        }
    }
}
