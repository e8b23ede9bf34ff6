/*
 * Base fragment that holds a presenter set from outside and relays resume, pause and destroy to
 * it. The presenter resumes after the fragment's own onResume, and pauses and is destroyed before
 * the fragment's own calls. A null presenter is skipped at every step.
 */
package com.renvivia.activity;

import com.renvivia.presenters.Presenter;
import com.renvivia.view.fragments.base.BaseFragment;

/**
 * Fragment that holds a presenter and forwards its lifecycle to it.
 */
public abstract class PresenterBaseFragment<P extends Presenter> extends BaseFragment {

    private P presenter;

    public P getPresenter() {
        return presenter;
    }

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    public void onPause() {
        if (presenter != null) {
            presenter.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }
}
