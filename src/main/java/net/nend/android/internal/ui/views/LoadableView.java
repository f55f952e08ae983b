/*
 * Declares only the nested LoadListener, which AdWebView.load takes.
 */
package net.nend.android.internal.ui.views;

/**
 * A view that loads its content and tells a listener the outcome.
 */
public interface LoadableView {

    interface LoadListener {
        void onSuccess();

        void onFailure();
    }
}
