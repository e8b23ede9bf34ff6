// Stand-in for Fabric Answers: events are not sent anywhere.
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logLogin(LoginEvent event) {
    }

    public void logSignUp(SignUpEvent event) {
    }

    public void logSearch(SearchEvent event) {
    }

    public void logRating(RatingEvent event) {
    }
}
