/*
 * Plain holder for the rating prompt's counters, serialized to JSON by RatingSessionManager; a
 * missing field stays zero or false.
 */
package com.renvivia.controllers.rating;

public class RatingSession {
    public int sessionCount;
    public long timeInApp;
    public boolean neverShow;
    public int countOfLater;

    public RatingSession(int sessionCount, long timeInApp) {
        this.sessionCount = sessionCount;
        this.timeInApp = timeInApp;
    }

    public RatingSession() {
    }
}
