/*
 * Lifecycle contract that screens forward to their presenters: resume, pause and destroy.
 */
package com.renvivia.presenters;

public interface Presenter {

    void resume();

    void pause();

    void destroy();

}
