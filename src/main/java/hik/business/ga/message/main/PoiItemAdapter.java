/*
 * Supplies a ListView with map points of interest, one row per PoiItem showing its title and, on a
 * second line, its area name and snippet. Callers fill the backing list in one of two ways. They
 * can replace it with setmPoiItems or refreshMsgListSuccess, or append to it with
 * loadMoreMsgListSuccess. The two success methods and clearList also ask the list to redraw, while
 * setmPoiItems leaves that to the caller.
 */
package hik.business.ga.message.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import hik.business.ga.message.R;

import java.util.ArrayList;
import java.util.List;

public class PoiItemAdapter extends BaseAdapter
{

    /**
     * Stored by the constructor; getView inflates rows from the parent's context instead.
     */
    private Context mContext;

    private List<PoiItem> mPoiItems;

    public PoiItemAdapter(Context context)
    {
        mContext = context;
        mPoiItems = new ArrayList<>();
    }

    @Override
    public int getCount()
    {
        return mPoiItems == null ? 0 : mPoiItems.size();
    }

    @Override
    public PoiItem getItem(int position)
    {
        if (mPoiItems == null)
            return null;
        return mPoiItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder;
        // Rows are recycled: a view is inflated and its Holder tagged only when none is passed in,
        // so findViewById runs once per row view.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_poiitem, parent, false);
            holder = new Holder();
            holder.tvPoiName = (TextView) convertView.findViewById(R.id.tv_poi_name);
            holder.tvPoiAddress = (TextView) convertView.findViewById(R.id.tv_poi_address);
            convertView.setTag(holder);
        }
        else
        {
            holder = (Holder) convertView.getTag();
        }
        PoiItem poiItem = getItem(position);
        if (poiItem != null)
        {
            holder.tvPoiName.setText(poiItem.getTitle());
            // The second line joins area name and snippet with one space, e.g. area "A" and
            // snippet "B" give "A B".
            holder.tvPoiAddress.setText(poiItem.getAdName()+" "+poiItem.getSnippet());
        }
        return convertView;
    }

    public void setmPoiItems(List<PoiItem> result)
    {
        // A null result swaps in a new empty list; otherwise the held list is emptied and refilled
        // in place. No redraw is requested here.
        if (result == null)
            mPoiItems = new ArrayList<>();
        else
        {
            mPoiItems.clear();
            mPoiItems.addAll(result);
        }
    }

    /**
     * 刷新消息列表成功后调用
     */
    public void refreshMsgListSuccess(List<PoiItem> result)
    {
        // 更新数据
        updateMsgList(true, result);
        // 刷新界面
        this.notifyDataSetChanged();
    }

    /**
     * 加载更多消息列表成功后调用
     */
    public void loadMoreMsgListSuccess(List<PoiItem> result)
    {
        // 更新数据
        updateMsgList(false, result);
        // 刷新界面
        this.notifyDataSetChanged();
    }

    public void clearList()
    {
        mPoiItems.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 更新并拼接（拼接在listview尾，加载更多时）
     */
    protected void updateMsgList(boolean isRefresh, List<PoiItem> result)
    {
        // dataList为null，或者消息列表为空，直接返回
        if (mPoiItems == null || result == null || result.size() <= 0)
        {
            // A null or empty result changes nothing, even on refresh, so the rows already shown
            // stay.
            return;
        }
        // 加载更多
        if (!isRefresh)
        {
            // Load more appends after the current rows; refresh below replaces them.
            mPoiItems.addAll(result);
        }
        else
        // 刷新
        {
            mPoiItems.clear();
            mPoiItems.addAll(result);
        }
    }

    /**
     * Keeps one row's two text views so a recycled row skips the lookups.
     */
    class Holder
    {
        TextView tvPoiName;

        TextView tvPoiAddress;
    }
}
