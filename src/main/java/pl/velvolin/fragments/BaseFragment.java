/*
 * Gives subclasses a shared frame. onCreateView inflates a layout with progress, error and content
 * areas, asks the subclass for its data view and adds it to the content area. The retry button is
 * wired to onErrorRefreshPressed, which does nothing unless overridden. The show, hide and error
 * methods change only the progress and error visibility, never the data container's.
 */
package pl.velvolin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garletor.torg.R;

/**
 * A fragment whose data container sits under a progress and an error with a refresh button.
 */
public abstract class BaseFragment extends Fragment {
    protected View progressView;
    protected View errorView;
    protected View dataContainer;

    public abstract View createDataContainer(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_loadable, container, false);
        progressView = root.findViewById(R.id.loadingProgress);
        errorView = root.findViewById(R.id.loadingError);
        ViewGroup content = root.findViewById(R.id.loadableContent);
        // Called with the content area as parent. The returned view is added to it on the next
        // line, so it must not already have a parent.
        dataContainer = createDataContainer(inflater, content, savedInstanceState);
        content.addView(dataContainer);
        root.findViewById(R.id.loadingRetry).setOnClickListener(v -> onErrorRefreshPressed());
        return root;
    }

    public void onErrorRefreshPressed() {
    }

    public void showLoading() {
        errorView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the progress over the data.
     */
    public void show() {
        progressView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        progressView.setVisibility(View.GONE);
    }

    public void showError() {
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }
}
