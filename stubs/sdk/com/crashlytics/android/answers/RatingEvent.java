// Stand-in for Fabric Answers' RatingEvent (logged nowhere).
package com.crashlytics.android.answers;

public class RatingEvent {

    public RatingEvent putRating(int rating) {
        return this;
    }
}
