/*
 * Gives subclasses a load lifecycle. onCreateView restores state, takes the subclass's root or the
 * default loadable layout, finds the progress, error and content views and adds the subclass's
 * content. Loading starts in onActivityCreated with the progress shown, and stops in
 * onDestroyView. The retry button calls reload. Nothing here calls showContent or showError, so
 * the fragment stays on the progress until something else does.
 */
package pl.velvolin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garletor.torg.R;

/**
 * A fragment that loads its data: it shows a progress while loading, an error with a retry when
 * the load failed, else its content.
 */
public abstract class LoadableFragment extends Fragment {
    protected View progressView;
    protected View errorView;
    protected ViewGroup contentContainer;

    public void restoreState(Bundle savedInstanceState) {
    }

    public abstract View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void startLoading();

    public abstract void stopLoading();

    public abstract void reload();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // restoreState runs first so that subclass fields are set before any view is created.
        restoreState(savedInstanceState);
        View root = createRootView(inflater, container, savedInstanceState);
        // A custom root must still hold the loadingProgress, loadingError, loadableContent and
        // loadingRetry ids. Otherwise the lookups below return null and the retry line throws.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_loadable, container, false);
        }
        progressView = root.findViewById(R.id.loadingProgress);
        errorView = root.findViewById(R.id.loadingError);
        contentContainer = root.findViewById(R.id.loadableContent);
        View content = createContentView(inflater, contentContainer, savedInstanceState);
        if (content != null) {
            contentContainer.addView(content);
        }
        root.findViewById(R.id.loadingRetry).setOnClickListener(v -> reload());
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The progress becomes visible before startLoading, so a result the load reports at once
        // is not overwritten by it.
        showLoading();
        startLoading();
    }

    @Override
    public void onDestroyView() {
        // Loading stops before the views go, because the show methods touch the views saved in
        // these fields.
        stopLoading();
        super.onDestroyView();
    }

    public void showLoading() {
        progressView.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
    }

    public void showContent() {
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    public void showError() {
        progressView.setVisibility(View.GONE);
        contentContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    public void hideError() {
        errorView.setVisibility(View.GONE);
    }
}
