/*
 * Text input built on an AutoCompleteTextView whose suggestions come from asynchronous tasks.
 * requestSuggestions cancels any running task, makes a new one from the injected task factory,
 * attaches suggestionListener and runs it with the filter string. setResultSearchParams shows
 * results through an adapter made by the adapter factory the first time and reused afterwards.
 * Without a task factory, no suggestions are requested. The adapter factory must be set before the
 * first results reach setResultSearchParams.
 */
package pl.velvolin.widgets.inputs;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

import pl.norravia.android.util.TaskRunner;
import com.garletor.torg.R;
import pl.velvolin.adapters.SearchSuggestionsAdapter;
import pl.velvolin.data.AutocompleteData;
import pl.velvolin.helpers.suggestions.factories.SuggestionAdapterFactory;
import pl.velvolin.helpers.suggestions.factories.SuggestionTaskFactory;
import pl.velvolin.logic.tasks.SuggestionTask;

public class InputAutocompleteTextEdit extends InputTextEdit {
    protected AutoCompleteTextView autoCompleteView;
    protected SearchSuggestionsAdapter adapter;
    protected SuggestionTask suggestionTask;
    protected SuggestionTaskFactory taskFactory;
    protected SuggestionAdapterFactory adapterFactory;

    public InputAutocompleteTextEdit(Context context) {
        super(context);
        init();
    }

    public InputAutocompleteTextEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        init();
    }

    public InputAutocompleteTextEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        init();
    }

    /**
     * createView must run first because setupView configures autoCompleteView. The attribute
     * constructors call readAttributes before init so that minLines and singleLine from XML are
     * applied here.
     */
    private void init() {
        createView();
        setupView();
        initInput();
    }

    private void setupView() {
        autoCompleteView.setOnFocusChangeListener(new AutocompleteFocusChangeListener(this));

        autoCompleteView.setMinLines(minLines);
        autoCompleteView.setSingleLine(singleLine);
        applyBaseSetup();
    }

    @Override
    protected void createView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against this view with attachToRoot false, so layout parameters resolve against
        // this container while setContents does the attaching.
        autoCompleteView = (AutoCompleteTextView) inflater.inflate(R.layout.widget_input_autocomplete_textedit, this, false);
        // Only the left padding is replaced with the input_left_padding dimension; the other three
        // keep the layout's values.
        autoCompleteView.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.input_left_padding),
                autoCompleteView.getPaddingTop(), autoCompleteView.getPaddingRight(), autoCompleteView.getPaddingBottom());
        setContents(autoCompleteView);
    }

    @Override
    public AutoCompleteTextView getView() {
        return autoCompleteView;
    }

    @Override
    protected TextWatcher getTextWatcher() {
        return new AutocompleteTextWatcher(this);
    }

    final void requestSuggestions(String filter) {
        // Cancelling the previous task leaves at most one task started by this input, the one for
        // the newest filter.
        if (suggestionTask != null) {
            suggestionTask.cancel(true);
        }
        if (taskFactory != null) {
            // The task gets the application context rather than the view's context, so it does not
            // hold on to the activity.
            suggestionTask = taskFactory.createTask(getContext().getApplicationContext());
            suggestionTask.setListener(suggestionListener);
            TaskRunner.execute(suggestionTask, new String[]{filter});
        }
    }

    // listener registered on each new suggestion task
    protected SuggestionTask.Listener<AutocompleteData> suggestionListener
            = new AutocompleteResultListener(this);

    public void setTaskFactory(SuggestionTaskFactory taskFactory) {
        this.taskFactory = taskFactory;
    }

    public void setAdapterFactory(SuggestionAdapterFactory adapterFactory) {
        this.adapterFactory = adapterFactory;
    }

    /**
     * The first results create the adapter and attach it to the view; later results replace the
     * items of that same adapter. notifyDataSetChanged runs in both branches.
     */
    protected void setResultSearchParams(ArrayList<AutocompleteData> aData) {
        if (adapter == null) {
            adapter = adapterFactory.createAdapter(autoCompleteView.getContext(), aData);
            autoCompleteView.setAdapter(adapter);
        } else {
            adapter.setItems(aData);
        }
        adapter.notifyDataSetChanged();
    }
}
