package pl.velvolin.logic.tasks;

import android.os.AsyncTask;

import java.util.ArrayList;

import pl.velvolin.data.AutocompleteData;

/**
 * Finds the suggestions of a text off the main thread and hands them to its listener, unless it
 * was cancelled.
 */
public abstract class SuggestionTask extends AsyncTask<String, Void, ArrayList<AutocompleteData>> {

    public interface Listener<T> {
        void onResult(ArrayList<T> result);
    }

    private Listener<AutocompleteData> listener;

    public void setListener(Listener<AutocompleteData> listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(ArrayList<AutocompleteData> result) {
        if (listener != null && result != null) {
            listener.onResult(result);
        }
    }
}
