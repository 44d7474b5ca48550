// Stand-in for Play services' task failure listener on this host.
package com.google.android.gms.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
