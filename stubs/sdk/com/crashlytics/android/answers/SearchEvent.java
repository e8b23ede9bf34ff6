// Stand-in for Fabric Answers' SearchEvent (logged nowhere).
package com.crashlytics.android.answers;

public class SearchEvent {

    public SearchEvent putQuery(String query) {
        return this;
    }
}
