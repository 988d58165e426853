/*
 * Stand-in for EasyRecyclerView (com.jude.easyrecyclerview): the view holder that
 * RecyclerArrayAdapter binds. It inflates its row layout into the list and binds one item
 * through setData.
 */
package com.jude.easyrecyclerview.adapter;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, @LayoutRes int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    /**
     * Finds a view of the row. Subclasses call it from field initializers, which run after
     * itemView is set.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T $(@IdRes int id) {
        return (T) itemView.findViewById(id);
    }

    /**
     * Binds one item. The adapter calls it from onBindViewHolder; subclasses fill their views.
     */
    public void setData(M data) {
    }
}
