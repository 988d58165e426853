/*
 * Backs a list of alarm messages. It holds AlarmItemBean rows, replaces them through
 * refreshMsgListSuccess or appends to them through loadMoreMsgListSuccess, and draws each row
 * through a ViewHolder kept on the recycled view's tag. Each holder shows the title, formatted
 * time, read marker and a checkbox tied to the bean's checked flag. For rows with coordinates the
 * holder starts an asynchronous AMap reverse geocode and fills the address when
 * onRegeocodeSearched answers, dropping answers for a point the row no longer shows. The public
 * editable flag is read on each getView to show or hide the checkboxes.
 */
package hik.business.ga.message.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import hik.business.ga.common.utils.DateUtil;
import hik.business.ga.message.R;
import hik.business.ga.message.bean.AlarmItemBean;

import java.util.ArrayList;
import java.util.List;

public class AlarmItemAdapter extends BaseAdapter {
    private static final String TAG = AlarmItemAdapter.class
            .getSimpleName();
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected List<AlarmItemBean> mData;
    /**
     * Read on every getView, so a change affects only rows drawn afterwards; notifyDataSetChanged
     * redraws the visible ones.
     */
    public boolean editable = false;

    public AlarmItemAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mData = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public AlarmItemBean getItem(int position) {
        // Positions equal to the size or below zero give null. A position beyond the size reaches
        // mData.get, which for the ArrayList built in the constructor throws
        // IndexOutOfBoundsException.
        if (mData == null || mData.size() == position || position < 0)
            return null;
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id changes when rows are cleared or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no view to recycle. The holder is stored as the
        // view's tag, so a recycled view reuses its view lookups and its GeocodeSearch.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.ga_message_item_message,
                    null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AlarmItemBean mMsg = getItem(position);
        holder.setValue(mMsg);
        if (editable) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public void refreshMsgListSuccess(List<AlarmItemBean> data) {

        // Replaces all rows. An empty or null list leaves the old rows in place, yet the list is
        // still notified.
        updateMsgList(true, data);
        notifyDataSetChanged();
    }

    public void loadMoreMsgListSuccess(List<AlarmItemBean> data) {

        // Appends the page after the current rows, e.g. 20 rows plus a page of 10 gives 30.
        updateMsgList(false, data);
        notifyDataSetChanged();
    }

    public void clearList() {
        mData.clear();
        notifyDataSetChanged();
    }

    protected void updateMsgList(boolean isRefresh, List<AlarmItemBean> msg) {
        // A null or empty batch is ignored in both modes, so a refresh cannot empty the list;
        // clearList is the way to remove every row.
        if (mData == null || msg == null || msg.size() <= 0) {
            return;
        }
        if (!isRefresh) {
            mData.addAll(msg);
        } else {
            mData.clear();
            mData.addAll(msg);
        }
    }

    /**
     * One holder per inflated view. It registers itself as listener of its own GeocodeSearch, so
     * each answer returns to the holder that asked, and currentPoint tells whether that row still
     * shows the same point.
     */
    static class ViewHolder implements GeocodeSearch.OnGeocodeSearchListener {
        public ImageView msgReadStatus;
        public TextView msgTitle;
        public TextView msgTime,msgAddress;
        public CheckBox checkBox;
        public RelativeLayout layoutMessage;
        private String lat;
        private String lon;
        private long time;
        private String timeToShow;
        private AlarmItemBean alarmItemBean;
        private GeocodeSearch geoCoderSearch;
        private LatLonPoint currentPoint;
        private Context context;

        public ViewHolder(View view) {
            context = view.getContext();
            msgReadStatus = (ImageView) view.findViewById(R.id.marker_unread);
            msgTitle = view.findViewById(R.id.msg_title);
            msgTime = (TextView) view.findViewById(R.id.msg_time);
            msgAddress =  view.findViewById(R.id.msg_address);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox_marker_read);
            layoutMessage = view.findViewById(R.id.layout_message);
            geoCoderSearch = new GeocodeSearch(context);
            geoCoderSearch.setOnGeocodeSearchListener(this);
        }

        /**
         * The bean must be non-null. It is kept so a later geocode answer can store the address on
         * it.
         */
        public void setValue(final AlarmItemBean bean) {
            alarmItemBean = bean;
            lat = alarmItemBean.getLatitude();
            lon = alarmItemBean.getLongitude();
            // Set Location
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                // Reverse-geocode the coordinates into an address
                currentPoint = new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lon));
                // Both coordinates go through Double.parseDouble, so a non-numeric string throws
                // NumberFormatException out of getView. The query asks for the address within a
                // radius of 200 around the point, in AMap coordinates.
                RegeocodeQuery query = new RegeocodeQuery(currentPoint, 200, GeocodeSearch.AMAP);
                // The address comes later through onRegeocodeSearched. Until then msgAddress is
                // left empty.
                msgAddress.setText("");
                geoCoderSearch.getFromLocationAsyn(query);
            }else {
                // Clearing currentPoint makes any pending answer for this row's previous bean be
                // ignored.
                currentPoint = null;
                msgAddress.setText(context.getResources().getString(R.string.pbg_message_location_unknown));
            }

            time = bean.getCreate_time();
            timeToShow = getTimeToShow(time);
            msgTime.setText(timeToShow);
            msgTitle.setText(bean.getEvent_name());
            msgReadStatus.setVisibility(View.VISIBLE);
            checkBox.setChecked(bean.isChecked());
            // A new listener is set on each bind, so a click flips the flag of the bean now shown,
            // not of the row's earlier bean. setChecked above restores the box when a row is
            // recycled.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkMessage(bean);

                }
            });

            // Any value other than 0 hides the unread marker.
            if (alarmItemBean.getIs_read()==0) {    //0 未读  1 已读
                msgReadStatus.setVisibility(View.VISIBLE);
            } else {
                msgReadStatus.setVisibility(View.GONE);
            }

        }

        /**
         * Only the bean changes here. The CheckBox has already toggled itself on click, so the box
         * and the flag stay in step.
         */
        private void checkMessage(AlarmItemBean bean) {
            if (bean.isChecked()) {
                bean.setChecked(false);
            } else {
                bean.setChecked(true);
            }

        }

        /**
         * The time is passed as its decimal text, e.g. 1500 becomes "1500", and DateUtil decides
         * the shown format.
         */
        private String getTimeToShow(long time) {
            String msgTime = DateUtil.myGetSpecialDate(context,
                            "" + time);
            return msgTime;
        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
            // An answer for another point than the one this row asked last is ignored. Otherwise
            // only a non-empty formatted address is shown and cached on the bean through
            // setAddress, and every other outcome shows the coordinates instead.
            if (currentPoint == null || (regeocodeResult != null && regeocodeResult.getRegeocodeQuery() != null
                    && !currentPoint.equals(regeocodeResult.getRegeocodeQuery().getPoint()))) {
                return;
            }
            if (rCode == AMapException.CODE_AMAP_SUCCESS){
                if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                        && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                    String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                    if (!TextUtils.isEmpty(addressName)){
                        alarmItemBean.setAddress(addressName);
                        msgAddress.setText(addressName);
                    }else {
                        // Each value is printed with six decimals in the default locale, e.g.
                        // "30.25" becomes "30.250000".
                        String latitude = String.format("%.6f", Double.parseDouble(lon));
                        String longitude = String.format("%.6f", Double.parseDouble(lat));
                        String str = latitude + ", " + longitude;
                        msgAddress.setText(str);
                    }
                }else {
                    String latitude = String.format("%.6f", Double.parseDouble(lon));
                    String longitude = String.format("%.6f", Double.parseDouble(lat));
                    String str = latitude + ", " + longitude;
                    msgAddress.setText(str);
                }
            }else {
                String latitude = String.format("%.6f", Double.parseDouble(lon));
                String longitude = String.format("%.6f", Double.parseDouble(lat));
                String str = latitude + ", " + longitude;
                msgAddress.setText(str);
            }
        }
        /**
         * Left empty because this holder only sends reverse-geocode queries; the method is there
         * to satisfy the listener interface.
         */
        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {}
    }
}
