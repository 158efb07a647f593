package com.solvinex.mvip.ui;

/**
 * A view a presenter reports to.
 */
public interface IView {

    /**
     * A request failed. what is the error type or server code, message the text to show.
     */
    default void showFailed(int what, String message) {
    }
}
