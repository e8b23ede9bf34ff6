// Stand-in for Google Play services' Task listener OnCanceledListener.
package com.google.android.gms.tasks;

public interface OnCanceledListener {

    void onCanceled();
}
