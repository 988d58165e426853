/*
 * Stand-in for EasyRecyclerView (com.jude.easyrecyclerview): an adapter over a list of items with
 * an optional load-more footer. Subclasses pick the view type (getViewType) and create the
 * holders (OnCreateViewHolder); binding hands each item to BaseViewHolder.setData.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View type of the load-more footer, kept apart from the types subclasses return.
     */
    private static final int TYPE_MORE = -1001;

    /**
     * Footer states: waiting to be shown, shown and waiting for data, stopped (no footer).
     */
    private static final int MORE_IDLE = 0;
    private static final int MORE_LOADING = 1;
    private static final int MORE_STOPPED = 2;

    private final Context mContext;
    private final List<T> mObjects = new ArrayList<>();

    private int mMoreLayout;
    private OnMoreListener mOnMoreListener;
    private int mMoreState = MORE_STOPPED;
    private OnItemClickListener mItemClickListener;

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Registers the load-more footer. The footer is shown under the items while the list has
     * items and more is not stopped; each time it comes into view after new data arrived,
     * onMoreShow is called once.
     */
    public void setMore(@LayoutRes int res, OnMoreListener listener) {
        mMoreLayout = res;
        mOnMoreListener = listener;
        mMoreState = MORE_IDLE;
        notifyDataSetChanged();
    }

    /**
     * Removes the footer until new items are added.
     */
    public void stopMore() {
        if (mMoreLayout == 0) {
            return;
        }
        mMoreState = MORE_STOPPED;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        mObjects.addAll(collection);
        // New data lets the footer ask for the next page again.
        restartMore();
        notifyDataSetChanged();
    }

    public void insert(T object, int index) {
        mObjects.add(index, object);
        restartMore();
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        restartMore();
        notifyDataSetChanged();
    }

    public List<T> getAllData() {
        return new ArrayList<>(mObjects);
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    /**
     * Number of items, without the footer.
     */
    public int getCount() {
        return mObjects.size();
    }

    private void restartMore() {
        if (mMoreLayout != 0) {
            mMoreState = MORE_IDLE;
        }
    }

    private boolean hasMoreFooter() {
        return mMoreLayout != 0 && mMoreState != MORE_STOPPED && !mObjects.isEmpty();
    }

    @Override
    public int getItemCount() {
        return mObjects.size() + (hasMoreFooter() ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        if (position >= mObjects.size()) {
            return TYPE_MORE;
        }
        return getViewType(position);
    }

    /**
     * View type of the item at position; subclasses with several row kinds override it.
     */
    public int getViewType(int position) {
        return 0;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            return new MoreHolder(LayoutInflater.from(parent.getContext()).inflate(mMoreLayout, parent, false));
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && mItemClickListener != null) {
                        mItemClickListener.onItemClick(position);
                    }
                }
            });
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_MORE) {
            if (mMoreState == MORE_IDLE && mOnMoreListener != null) {
                mMoreState = MORE_LOADING;
                // Posted, so a listener that adds items at once does not change the adapter
                // while the list is laying out.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnMoreListener != null) {
                            mOnMoreListener.onMoreShow();
                        }
                    }
                });
            }
            return;
        }
        holder.setData(getItem(position));
    }

    /**
     * Holds the footer; a tap on it is reported as onMoreClick.
     */
    private class MoreHolder extends BaseViewHolder<Object> {
        MoreHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMoreListener != null) {
                        mOnMoreListener.onMoreClick();
                    }
                }
            });
        }
    }

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
