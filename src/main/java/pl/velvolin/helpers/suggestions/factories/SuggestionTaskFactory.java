package pl.velvolin.helpers.suggestions.factories;

import android.content.Context;

import pl.velvolin.logic.tasks.SuggestionTask;

/**
 * Makes the task that finds an input's suggestions.
 */
public interface SuggestionTaskFactory {
    SuggestionTask createTask(Context context);
}
