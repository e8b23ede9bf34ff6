/*
 * RecyclerView view holder that only hands the child row view to its superclass.
 */
package com.renvivia.widget.expanded;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ChildViewHolder extends RecyclerView.ViewHolder {
    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
