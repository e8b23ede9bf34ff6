// Stand-in for Google Play services' Task listener OnFailureListener.
package com.google.android.gms.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
