package hik.business.ga.message.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hik.business.ga.common.utils.JsonUtil;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.common.widgets.pulltorefreshweight.PullToRefreshBase;
import hik.business.ga.common.widgets.pulltorefreshweight.PullToRefreshListView;
import hik.business.ga.message.R;
import hik.business.ga.message.bean.AlarmItemBean;
import hik.business.ga.message.bean.AlarmListBean;
import hik.business.ga.message.bean.EmptyBean;
import hik.business.ga.message.bean.MessageEvent;
import hik.business.ga.message.bean.SetReadDto;
import hik.business.ga.message.network.Apiservice;
import hik.business.ga.message.network.BaseHttpCallback;
import hik.business.ga.message.network.BaseObserver;
import hik.business.ga.message.network.RetrofitHelper;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.isms.basic.utils.ISMSLoadingUtil;
import hik.common.isms.corewrapper.HikErrorConsumer;
import hik.common.isms.corewrapper.core.HikBusinessLog;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 未读消息
 * <p>
 * The unread alarms, in pages as the "all" tab has them. An alarm that becomes read (here, in the
 * detail screen or in the "all" tab) leaves this list.
 */
public class MessageUnreadFragment extends Fragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * isRead filter of getAlarmList: unread only.
     */
    private static final int UNREAD = 0;
    private static final int REQUEST_DETAIL = 1001;

    private View mLayout;
    private PullToRefreshListView pullToRefreshListView;
    private LinearLayout layoutEdit;
    private ImageView imgSelectAll;
    private TextView tvSelectAll;
    private ImageView imgMarkRead;
    private TextView tvMarkRead;
    private RelativeLayout layoutDataNone;

    private ListView messageListView;
    public AlarmItemAdapter adapter;
    /**
     * Every page loaded so far; the adapter is refreshed from it.
     */
    private List<AlarmItemBean> listAlarm = new ArrayList<>();

    private int curPage = 1;
    private int pageSize = 10;
    private int totalPage = 0;
    public boolean flagSelectAll = false;

    private MessageActivity msgActivity;
    private boolean editable = false;
    private OnSetAlarmsReadSuccessListener setReadListener;
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle info) {
        mLayout = inflater.inflate(R.layout.fragment_message_all, container, false);
        msgActivity = (MessageActivity) getContext();
        initView();
        initData();
        EventBus.getDefault().register(this);
        return mLayout;
    }

    public void setSetReadListener(OnSetAlarmsReadSuccessListener listener) {
        setReadListener = listener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealReceiveMessageEvent(MessageEvent event) {
        // Type 0: the alarms changed, so the list reloads from page 1.
        if (event.getType() == 0) {
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        disposables.clear();
    }

    private void initView() {
        layoutEdit = (LinearLayout) mLayout.findViewById(R.id.layout_edit);
        imgSelectAll = (ImageView) mLayout.findViewById(R.id.img_select_all);
        imgSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.icon_check_all));
        imgSelectAll.setOnClickListener(this);
        tvSelectAll = (TextView) mLayout.findViewById(R.id.tv_select_all);
        tvSelectAll.setText(getResources().getString(R.string.pbg_message_select_all));
        tvSelectAll.setOnClickListener(this);
        imgMarkRead = (ImageView) mLayout.findViewById(R.id.img_mark_read);
        imgMarkRead.setOnClickListener(this);
        tvMarkRead = (TextView) mLayout.findViewById(R.id.tv_mark_read);
        tvMarkRead.setOnClickListener(this);
        hideEditLayout();

        pullToRefreshListView = (PullToRefreshListView) mLayout.findViewById(R.id.ga_message_list);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);

        messageListView = pullToRefreshListView.getRefreshableView();
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list's pull indicator row.
                AlarmItemBean alarmItemBean = adapter.getItem(position - 1);
                if (alarmItemBean == null) {
                    return;
                }
                if (editable) {
                    alarmItemBean.setChecked(!alarmItemBean.isChecked());
                    adapter.notifyDataSetChanged();
                } else {
                    gotoMessageDetail(alarmItemBean);
                }
            }
        });

        adapter = new AlarmItemAdapter(getContext());
        messageListView.setAdapter(adapter);

        layoutDataNone = (RelativeLayout) mLayout.findViewById(R.id.layout_data_null);
        layoutDataNone.setVisibility(View.GONE);
    }

    private void gotoMessageDetail(AlarmItemBean bean) {
        Intent intent = new Intent(getContext(), MessageDetailActivity.class);
        intent.putExtra("message", bean);
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_DETAIL && data != null) {
            AlarmItemBean alarmItemBean = (AlarmItemBean) data.getSerializableExtra(Constant.ALARM_DETAIL_DATA);
            // The detail screen marked it read: it leaves this list, and the "all" tab hears it.
            if (alarmItemBean != null && alarmItemBean.getIs_read() == 1) {
                List<AlarmItemBean> listSubAlarm = new ArrayList<>();
                listSubAlarm.add(alarmItemBean);
                syncAlarmsReadState(listSubAlarm);
                if (setReadListener != null) {
                    setReadListener.onSuccess(listSubAlarm);
                }
            }
        }
    }

    private void initData() {
        curPage = 1;
        ISMSLoadingUtil.show(getActivity(), R.string.data_loading);
        sendUnreadAlarmListReq();
    }

    private void sendUnreadAlarmListReq() {
        withZoneToken(new Consumer<String>() {
            @Override
            public void accept(String zoneToken) throws Exception {
                getUnreadAlarmList(zoneToken);
            }
        });
    }

    /**
     * Asks for the zone token off the main thread and hands it on; a failure ends the loading and
     * the pull-to-refresh with a toast.
     */
    private void withZoneToken(Consumer<String> next) {
        disposables.add(Single.create(new SingleOnSubscribe<String>() {
                    @Override
                    public void subscribe(SingleEmitter<String> emitter) {
                        emitter.onSuccess(HiCoreServerClient.getInstance().requestClientToken(false, true));
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .subscribe(next, new HikErrorConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ISMSLoadingUtil.cancel();
                                pullToRefreshListView.onRefreshComplete();
                                ToastUtil.showToast(activity, activity.getString(R.string.pbg_message_net_or_server_error));
                            }
                        });
                    }
                }));
    }

    private void getUnreadAlarmList(String zoneToken) {
        final String userId = SharePrefenceUtil.getValue(getContext(), "SP_USER_ID", "");
        final int page = curPage;
        Apiservice apis = RetrofitHelper.createJsonApi(Apiservice.class);
        apis.getAlarmList(zoneToken, userId, page, pageSize, UNREAD)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AlarmListBean>(new BaseHttpCallback<AlarmListBean>() {
                    @Override
                    public void onStart(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(AlarmListBean alarmListBean) {
                        layoutDataNone.setVisibility(View.GONE);
                        pullToRefreshListView.onRefreshComplete();
                        ISMSLoadingUtil.cancel();
                        if (alarmListBean == null) {
                            return;
                        }
                        List<AlarmItemBean> listSub = alarmListBean.getList();
                        if (listSub == null) {
                            listSub = new ArrayList<>();
                        }
                        int total = alarmListBean.getTotal();
                        totalPage = (total % pageSize == 0) ? (total / pageSize) : (total / pageSize + 1);
                        // Page 1 replaces the list, later pages add to it.
                        if (page == 1) {
                            listAlarm.clear();
                        }
                        listAlarm.addAll(listSub);
                        showList();
                        HikBusinessLog.getIns().writePortalLog("消息", "查询", "用户", userId, "未读消息列表查询", true);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFail(String statusCode, String msg) {
                        pullToRefreshListView.onRefreshComplete();
                        ISMSLoadingUtil.cancel();
                        // A failed later page goes back to the last page loaded.
                        if (page > 1) {
                            curPage = page - 1;
                        } else if (adapter.getCount() == 0) {
                            layoutDataNone.setVisibility(View.VISIBLE);
                        }
                        ToastUtil.showToast(getContext(), msg);
                        Log.e("msg", "" + msg);
                        HikBusinessLog.getIns().writePortalLog("消息", "查询", "用户", userId, "未读消息列表查询", false);
                    }
                }));
    }

    /**
     * Shows listAlarm, or the no-data view when it is empty.
     */
    private void showList() {
        if (listAlarm.isEmpty()) {
            adapter.clearList();
            layoutDataNone.setVisibility(View.VISIBLE);
        } else {
            layoutDataNone.setVisibility(View.GONE);
            adapter.refreshMsgListSuccess(listAlarm);
        }
    }

    public void hideEditLayout() {
        layoutEdit.setVisibility(View.GONE);
        imgSelectAll.setEnabled(false);
        tvSelectAll.setEnabled(false);
        imgMarkRead.setEnabled(false);
        tvMarkRead.setEnabled(false);
    }

    public void showEditLayout() {
        layoutEdit.setVisibility(View.VISIBLE);
        imgSelectAll.setEnabled(true);
        tvSelectAll.setEnabled(true);
        imgMarkRead.setEnabled(true);
        tvMarkRead.setEnabled(true);
    }

    public void enableEdit() {
        editable = true;
        if (adapter != null) {
            adapter.editable = true;
            adapter.notifyDataSetChanged();
        }
        showEditLayout();
    }

    public void disableEdit() {
        editable = false;
        flagSelectAll = false;
        if (adapter != null) {
            adapter.editable = false;
            selectNone();
        }
        imgSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.icon_check_all));
        tvSelectAll.setText(getResources().getString(R.string.pbg_message_select_all));
        hideEditLayout();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_select_all || id == R.id.tv_select_all) {
            if (flagSelectAll) {
                imgSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.icon_check_all));
                tvSelectAll.setText(getResources().getString(R.string.pbg_message_select_all));
                selectNone();
            } else {
                imgSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.icon_check_none));
                tvSelectAll.setText(getResources().getString(R.string.pbg_message_select_none));
                selectAll();
            }
            flagSelectAll = !flagSelectAll;
        } else if (id == R.id.img_mark_read || id == R.id.tv_mark_read) {
            checkAlarmsRead();
        }
    }

    private void selectAll() {
        for (AlarmItemBean alarm : listAlarm) {
            alarm.setChecked(true);
        }
        adapter.notifyDataSetChanged();
    }

    public void selectNone() {
        for (AlarmItemBean alarm : listAlarm) {
            alarm.setChecked(false);
        }
        adapter.notifyDataSetChanged();
    }

    public void checkAlarmsRead() {
        List<AlarmItemBean> listSubAlarm = new ArrayList<>();
        StringBuilder alarmIds = new StringBuilder();
        if (adapter.editable) {
            for (AlarmItemBean alarm : listAlarm) {
                if (alarm.isChecked()) {
                    listSubAlarm.add(alarm);
                    if (alarmIds.length() > 0) {
                        alarmIds.append(",");
                    }
                    alarmIds.append(alarm.getAlarm_id());
                }
            }
        }
        if (TextUtils.isEmpty(alarmIds)) {
            ToastUtil.showToast(getContext(), getResources().getString(R.string.pbg_message_select_message_none));
            return;
        }
        ISMSLoadingUtil.show(getActivity(), R.string.data_loading);
        sendSelectAlarmBenReadReq(alarmIds.toString(), listSubAlarm);
    }

    private void sendSelectAlarmBenReadReq(final String ids, final List<AlarmItemBean> listSubAlarm) {
        withZoneToken(new Consumer<String>() {
            @Override
            public void accept(String zoneToken) throws Exception {
                setAlarmRead(zoneToken, ids, listSubAlarm);
            }
        });
    }

    private void setAlarmRead(String zoneToken, String ids, final List<AlarmItemBean> listSubAlarm) {
        final String userId = SharePrefenceUtil.getValue(getContext(), "SP_USER_ID", "");
        String strJson = JsonUtil.serialize(new SetReadDto(userId, ids));
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strJson);
        Apiservice apis = RetrofitHelper.createJsonApi(Apiservice.class);
        apis.setAlarmRead(zoneToken, body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<EmptyBean>(new BaseHttpCallback<EmptyBean>() {
                    @Override
                    public void onStart(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(EmptyBean emptyBean) {
                        ISMSLoadingUtil.cancel();
                        msgActivity.disableFragEdit();
                        for (AlarmItemBean alarmItem : listSubAlarm) {
                            alarmItem.setIs_read(1);
                        }
                        syncAlarmsReadState(listSubAlarm);
                        if (setReadListener != null) {
                            setReadListener.onSuccess(listSubAlarm);
                        }
                        HikBusinessLog.getIns().writePortalLog("消息", "修改", "用户", userId, "设置消息已读", true);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFail(String statusCode, String msg) {
                        ISMSLoadingUtil.cancel();
                        Log.e("msg", "" + msg);
                        ToastUtil.showToast(getContext(), msg);
                        HikBusinessLog.getIns().writePortalLog("消息", "修改", "用户", userId, "设置消息已读", false);
                    }
                }));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        curPage = 1;
        sendUnreadAlarmListReq();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (curPage < totalPage) {
            curPage++;
            sendUnreadAlarmListReq();
        } else {
            pullToRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                    if (getContext() != null) {
                        ToastUtil.showToast(getContext(), getResources().getString(R.string.pbg_message_load_message_all));
                    }
                }
            }, 500);
        }
    }

    /**
     * The given alarms that are read leave the list (matched by alarm_id). When more pages are on
     * the server, page 1 is loaded again, as the pages have moved up by the alarms that left.
     */
    public void syncAlarmsReadState(List<AlarmItemBean> listSubAlarm) {
        if (adapter == null) {
            // The page has no view yet; it loads the server's unread alarms when it gets one.
            return;
        }
        boolean removed = false;
        for (AlarmItemBean subAlarm : listSubAlarm) {
            if (subAlarm.getIs_read() == 0) {
                continue;
            }
            Iterator<AlarmItemBean> iterator = listAlarm.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getAlarm_id().equals(subAlarm.getAlarm_id())) {
                    iterator.remove();
                    removed = true;
                }
            }
        }
        if (!removed) {
            return;
        }
        showList();
        if (curPage < totalPage) {
            curPage = 1;
            sendUnreadAlarmListReq();
        }
    }
}
