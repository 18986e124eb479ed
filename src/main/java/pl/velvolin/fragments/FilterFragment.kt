/*
 * Edits a map of search parameters keyed by name. The map comes from the saved state or else the
 * arguments, and is saved again on each state save. refreshFilters rebuilds it into one
 * label-and-input row per key, in key order. Each input writes straight into its ParameterField,
 * so the map holds the typed text as soon as it changes. Apply hands that same map to a
 * ParametersListener activity.
 */
package pl.velvolin.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garletor.torg.R
import pl.velvolin.data.fields.ParameterField
import pl.velvolin.interfaces.ParametersListener

/**
 * Form of the search parameters: one field per parameter, the query under "q"; "apply" hands
 * the edited parameters to the activity.
 */
class FilterFragment : Fragment() {
    private var params: HashMap<String, ParameterField> = HashMap()
    private var fields: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val given = (savedInstanceState ?: arguments)?.getSerializable(PARAMS) as HashMap<String, ParameterField>?
        if (given != null) params = given
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_filter, container, false)
        fields = root.findViewById(R.id.filterFields)
        root.requireViewById<Button>(R.id.filterApply).setOnClickListener {
            (activity as? ParametersListener)?.finishWithParams(params)
        }
        refreshFilters()
        return root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(PARAMS, params)
    }

    fun applyQuery(query: String) {
        // A missing query entry is created, so applyQuery adds a row for q even when the arguments
        // had none.
        params.getOrPut(QUERY) { ParameterField() }.value = query
        refreshFilters()
    }

    fun refreshFilters() {
        // Before onCreateView there is no list and nothing is drawn; the next onCreateView calls
        // this again and draws the rows.
        val list = fields ?: return
        list.removeAllViews()
        // toSortedMap gives a stable order by key. Its values are the same field objects as in
        // params, so edits still reach the map.
        for ((key, field) in params.toSortedMap()) {
            val row = layoutInflater.inflate(R.layout.item_filter_field, list, false)
            row.requireViewById<TextView>(R.id.filterName).text = key
            val input = row.requireViewById<EditText>(R.id.filterValue)
            input.setText(field.value)
            // Rows are rebuilt from scratch, so old watchers stay on removed views and each live
            // input has exactly one watcher.
            input.tag = key
            input.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable) {
                    field.value = s.toString()
                }
            })
            list.addView(row)
        }
    }

    companion object {
        private const val PARAMS = "params"
        private const val QUERY = "q"

        @JvmStatic
        fun newInstance(params: HashMap<String, ParameterField>?) = FilterFragment().apply {
            arguments = Bundle().apply { putSerializable(PARAMS, params) }
        }
    }
}
