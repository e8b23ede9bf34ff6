package com.renvivia.activity.auth;

/**
 * @see LoginFragment
 * @see AuthorizationActivity
 */
public interface IFromOnBoardingListener {
    /**
     * True when the auth screen was opened with the FROM_ON_BOARDING extra set.
     */
    boolean isFromOnBoarding();
}
