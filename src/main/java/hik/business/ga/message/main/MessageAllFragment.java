/*
 * Shows the user's alarm messages as a paged list with pull-down reload and pull-up paging, and
 * lets the user mark selected messages as read in an edit mode. Loading runs in two hops:
 * sendAllAlarmListReq gets a client token off the main thread, then getAllAlarmList asks for page
 * curPage and its callback either replaces listAlarm (page 1) or appends to it. Marking read runs
 * the same way: checkAlarmsRead, then sendSelectAlarmBenReadReq, then setAlarmRead. That path
 * updates the read flags on the shared beans locally instead of reloading. The fragment registers
 * with EventBus in onCreateView and unregisters in onDestroyView, so a type-0 event can reload the
 * list while the view exists.
 */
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
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全部消息
 */

public class MessageAllFragment extends Fragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Root of the inflated layout; every findViewById in initView searches from it, so it must be
     * set before initView runs.
     */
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
     * Backing data for the adapter; it is handed over after every successful page. Selection and
     * read flags are set on these bean objects in place, and then the adapter is notified.
     */
    private List<AlarmItemBean> listAlarm = new ArrayList<>();

    /**
     * 1-based page index. It is reset to 1 by initData and pull-down, raised by pull-up, and
     * lowered again when a later page fails.
     */
    private int curPage = 1;
    private int pageSize = 10;
    /**
     * Number of pages derived from the server total on each page-1 success; 0 means nothing is
     * known to be loadable.
     */
    private int totalPage = 0;
    /**
     * Tracks which state the select-all control shows; onClick flips it and disableEdit resets it
     * to false.
     */
    public boolean flagSelectAll = false;

    private MessageActivity msgActivity;
    /**
     * Decides whether tapping a row toggles its check mark or opens the detail screen.
     */
    private boolean editable = false;
    private OnSetAlarmsReadSuccessListener setReadListener;
    /**
     * Holds the token subscriptions started by sendAllAlarmListReq so onDestroyView can dispose
     * them; the mark-read path builds its own local container instead.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle info) {
        mLayout = inflater.inflate(R.layout.fragment_message_all, container, false);

        // The host must be a MessageActivity; the cast result is used later to call
        // disableFragEdit after a successful mark-read.
        msgActivity = (MessageActivity) getContext();
        // Views and adapter are created before initData, because the load callbacks touch
        // pullToRefreshListView, layoutDataNone and adapter.
        initView();
        initData();
        EventBus.getDefault().register(this);
        return mLayout;
    }

    public void setSetReadListener(OnSetAlarmsReadSuccessListener listener) {
        setReadListener = listener;
    }

    /**
     * Delivered on the main thread. Only type 0 reloads the list from page 1 with the loading
     * dialog; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealReceiveMessageEvent(MessageEvent event) {
        if (event.getType() == 0) {
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing disposes any pending token request, so its callback cannot start a list request
        // after the view is gone.
        disposables.clear();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        layoutEdit = (LinearLayout) mLayout.findViewById(R.id.layout_edit);
        imgSelectAll = (ImageView) mLayout.findViewById(R.id.img_select_all);
        // Initial icon and label match flagSelectAll being false.
        imgSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.icon_check_all));
        imgSelectAll.setOnClickListener(this);
        tvSelectAll = (TextView) mLayout.findViewById(R.id.tv_select_all);
        tvSelectAll.setText(getActivity().getResources().getString(R.string.pbg_message_select_all));
        tvSelectAll.setOnClickListener(this);
        imgMarkRead = (ImageView) mLayout.findViewById(R.id.img_mark_read);
        imgMarkRead.setOnClickListener(this);
        tvMarkRead = (TextView) mLayout.findViewById(R.id.tv_mark_read);
        tvMarkRead.setOnClickListener(this);
        // Edit controls start hidden and disabled until enableEdit is called.
        hideEditLayout();

        pullToRefreshListView = (PullToRefreshListView) mLayout.findViewById(R.id.ga_message_list);
        // BOTH enables the two callbacks used here: pulling down reloads page 1, and pulling up
        // fetches the next page.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);

        messageListView = pullToRefreshListView.getRefreshableView();
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("position", "" + position);
                // The refreshable list has a header row at position 0, so tapping the first
                // message gives position 1, which maps to adapter item 0.
                AlarmItemBean alarmItemBean = adapter.getItem(position - 1); // 除去header
                if (editable) {
                    checkMessage(alarmItemBean);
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

    /**
     * Flips only the bean's checked flag; checkAlarmsRead reads these flags later to decide what
     * to send.
     */
    private void checkMessage(AlarmItemBean bean) {
        if (bean.isChecked()) {
            bean.setChecked(false);
        } else {
            bean.setChecked(true);
        }
        adapter.notifyDataSetChanged();
    }

    private void gotoMessageDetail(AlarmItemBean bean) {
        Intent intent = new Intent(getContext(), MessageDetailActivity.class);
        intent.putExtra("message", bean);
        // Request code 1001 is the one onActivityResult matches; the bean travels under the
        // "message" extra.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail screen returns its bean under "alarmDetailData". Only a read result (is_read
        // 1) is synced into the local list by alarm id and forwarded to the listener as a
        // one-element list.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            AlarmItemBean alarmItemBean = (AlarmItemBean) data.getSerializableExtra("alarmDetailData");
            if (alarmItemBean.getIs_read() == 1) {
                List<AlarmItemBean> listSubAlarm = new ArrayList<>();
                listSubAlarm.add(alarmItemBean);
                syncAlarmsReadState(listSubAlarm);
                setReadListener.onSuccess(listSubAlarm);
            }
        }
    }

    /**
     * Restarts from page 1 and shows the loading dialog, which the success and failure callbacks
     * both cancel.
     */
    private void initData() {
        curPage = 1;
        ISMSLoadingUtil.show(getActivity(), R.string.data_loading);
        sendAllAlarmListReq();
    }

    public void showEditLayout() {
        layoutEdit.setVisibility(View.VISIBLE);
        imgSelectAll.setEnabled(true);
        tvSelectAll.setEnabled(true);
        imgMarkRead.setEnabled(true);
        tvMarkRead.setEnabled(true);
    }

    private void sendAllAlarmListReq() {
        // The subscribeOn closest to the source wins, so the token is fetched on a new thread, and
        // with no observeOn the callbacks also run there. That is why the error path switches to
        // the UI thread with runOnUiThread, and why getAllAlarmList moves its own results back to
        // the main thread.
        disposables.add(Single.create(new SingleOnSubscribe<String>() {
                    @Override
                    public void subscribe(SingleEmitter<String> emitter) {
                        emitter.onSuccess(HiCoreServerClient.getInstance().requestClientToken(false, true));
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        getAllAlarmList(s);
                    }
                }, new HikErrorConsumer<Throwable>() {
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
                                // Rolls back a failed later page so the next pull-up asks for the
                                // same page again; for example, a failed page 3 leaves curPage at
                                // 2.
                                if (curPage > 1) {
                                    curPage--;
                                }
                                ISMSLoadingUtil.cancel();
                                ToastUtil.showToast(activity, activity.getString(R.string.pbg_message_net_or_server_error));
                            }
                        });
                    }
                }));
    }

    private void getAllAlarmList(String zoneToken) {
        String userId = SharePrefenceUtil.getValue(getActivity(), "SP_USER_ID", "");
        Apiservice apis = RetrofitHelper.createJsonApi(Apiservice.class);
        // Asks for page curPage with pageSize rows; observeOn moves the callbacks to the main
        // thread, where they update the views.
        apis.getAlarmList(zoneToken, userId, curPage, pageSize, -1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(new BaseHttpCallback<AlarmListBean>() {
                    @Override
                    public void onStart(Disposable d) {

                    }

                    @Override
                    public void onSuccess(AlarmListBean alarmListBean) {
                        // The refresh animation and dialog are stopped before the null check, so a
                        // null body still ends the loading state.
                        layoutDataNone.setVisibility(View.GONE);
                        pullToRefreshListView.onRefreshComplete();
                        ISMSLoadingUtil.cancel();
                        if (alarmListBean == null) {
                            return;
                        }
                        Log.e("getAlarm", "success");
                        List<AlarmItemBean> listSub = alarmListBean.getList();
                        // Only page 1 replaces the list; later pages are appended to what is
                        // already loaded.
                        if (curPage == 1) {
                            listAlarm.clear();
                            if (listSub.size() == 0) {
                                totalPage = 0;
                                layoutDataNone.setVisibility(View.VISIBLE);
                            } else {
                                int total = alarmListBean.getTotal();
                                // Ceiling division: a total of 25 gives 25 % 10 = 5, so 2 + 1 = 3
                                // pages; a total of 30 gives exactly 3.
                                totalPage = (total % pageSize == 0) ? (total / pageSize) :
                                        (total / pageSize + 1);
                                Log.e("totalPage", "" + totalPage);
                            }
                        }
                        // On later pages this appends to the rows already shown; the adapter
                        // always receives the whole accumulated list.
                        listAlarm.addAll(listSub);
                        adapter.refreshMsgListSuccess(listAlarm);
                        HikBusinessLog.getIns().writePortalLog("消息", "查询", "用户", SharePrefenceUtil.getValue(getActivity(), "SP_USER_ID", ""), "消息列表查询", true);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFail(String statusCode, String msg) {
                        pullToRefreshListView.onRefreshComplete();
                        ISMSLoadingUtil.cancel();
                        // The empty view is shown only when the first page fails and nothing is
                        // displayed; earlier rows stay visible otherwise.
                        if (curPage == 1 && adapter.getCount() == 0) {
                            layoutDataNone.setVisibility(View.VISIBLE);
                        }
                        if (curPage > 1) {
                            curPage--;
                        }
                        ToastUtil.showToast(getContext(), msg);
                        Log.e("msg", msg);
                        HikBusinessLog.getIns().writePortalLog("消息", "查询", "用户", SharePrefenceUtil.getValue(getActivity(), "SP_USER_ID", ""), "消息列表查询", false);
                    }
                }));
    }

    public void hideEditLayout() {
        layoutEdit.setVisibility(View.GONE);
        imgSelectAll.setEnabled(false);
        tvSelectAll.setEnabled(false);
        imgMarkRead.setEnabled(false);
        tvMarkRead.setEnabled(false);
    }

    /**
     * adapter.editable mirrors editable, and checkAlarmsRead tests the adapter's copy, so both
     * must be set together.
     */
    public void enableEdit() {
        editable = true;
        if (adapter != null) {
            adapter.editable = true;
            adapter.notifyDataSetChanged();
        }
        showEditLayout();
    }

    /**
     * Leaving edit mode clears every check mark and returns the select-all control to its initial
     * icon and label.
     */
    public void disableEdit() {
        editable = false;
        flagSelectAll = false;
        if (adapter != null) {
            adapter.editable = false;
            selectNone();
            adapter.notifyDataSetChanged();
        }
        imgSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.icon_check_all));
        tvSelectAll.setText(getActivity().getResources().getString(R.string.pbg_message_select_all));
        hideEditLayout();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The icon and the label act as one toggle. When everything is selected they clear all
        // selections, otherwise they select all; the flag flips afterwards.
        if (id == R.id.img_select_all || id == R.id.tv_select_all) {
            if (flagSelectAll) {
                imgSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.icon_check_all));
                tvSelectAll.setText(getActivity().getResources().getString(R.string.pbg_message_select_all));
                selectNone();
            } else {
                imgSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.icon_check_none));
                tvSelectAll.setText(getActivity().getResources().getString(R.string.pbg_message_select_none));
                selectAll();
            }
            flagSelectAll = !flagSelectAll;
        } else if (id == R.id.img_mark_read || id == R.id.tv_mark_read) {
            checkAlarmsRead();
        }
    }

    /**
     * Affects only the pages loaded so far, because listAlarm holds only fetched rows.
     */
    private void selectAll() {
        int len = listAlarm.size();
        for (int i = 0; i < len; i++) {
            listAlarm.get(i).setChecked(true);
        }
        adapter.notifyDataSetChanged();
    }

    public void selectNone() {
        int len = listAlarm.size();
        for (int i = 0; i < len; i++) {
            listAlarm.get(i).setChecked(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Collects selected beans only in edit mode; outside it the id buffer stays empty and the
     * "nothing selected" toast is shown. Ids are joined with a trailing comma that is removed
     * afterwards; for example, ids 7 and 9 give "7,9," and then "7,9".
     */
    public void checkAlarmsRead() {
        List<AlarmItemBean> listSubAlarm = new ArrayList<>();
        StringBuffer alarmIds = new StringBuffer();
        if (adapter.editable) {
            int size = listAlarm.size();
            for (int i = 0; i < size; i++) {
                if (listAlarm.get(i).isChecked()) {
                    listSubAlarm.add(listAlarm.get(i));
                    alarmIds.append(listAlarm.get(i).getAlarm_id());
                    alarmIds.append(",");
                }
            }
        }
        if (alarmIds.length() < 1) {
            ToastUtil.showToast(getContext(), getActivity().getResources().getString(R.string.pbg_message_select_message_none));
            return;
        }
        alarmIds.deleteCharAt(alarmIds.length() - 1);
        String ids = alarmIds.toString();
        // A second check runs after the comma is removed, covering selections whose ids add no
        // characters.
        if (TextUtils.isEmpty(ids)) {
            ToastUtil.showToast(getContext(), getActivity().getResources().getString(R.string.pbg_message_select_message_none));
            return;
        }

        ISMSLoadingUtil.show(getActivity(), R.string.data_loading);
        sendSelectAlarmBenReadReq(ids, listSubAlarm);
    }

    private void sendSelectAlarmBenReadReq(String ids, List<AlarmItemBean> listSubAlarm) {
        io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
        // Same two hops as the list load: a token is fetched on a new thread, then setAlarmRead is
        // called with it. This subscription goes into a local container, not the field.
        disposables.add(Single.create(new SingleOnSubscribe<String>() {
                    @Override
                    public void subscribe(SingleEmitter<String> emitter) {
                        emitter.onSuccess(HiCoreServerClient.getInstance().requestClientToken(false, true));
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String zoneToken) throws Exception {
                        setAlarmRead(zoneToken, ids, listSubAlarm);
                    }
                }, new HikErrorConsumer<Throwable>() {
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
                                ToastUtil.showToast(activity, activity.getString(R.string.pbg_message_net_or_server_error));
                            }
                        });
                    }
                }));
    }

    private void setAlarmRead(String zoneToken, String ids, final List<AlarmItemBean> listSubAlarm) {
        String userId = SharePrefenceUtil.getValue(getContext(), "SP_USER_ID", "");
        // The body is the JSON form of SetReadDto, which carries the user id and the comma-joined
        // ids, sent with a UTF-8 JSON content type.
        String strJson = JsonUtil.serialize(new SetReadDto(userId, ids));
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), strJson);
        Apiservice apis = RetrofitHelper.createJsonApi(Apiservice.class);
        apis.setAlarmRead(zoneToken, body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(new BaseHttpCallback<EmptyBean>() {
                    @Override
                    public void onStart(Disposable d) {

                    }

                    @Override
                    public void onSuccess(EmptyBean emptyBean) {
                        ISMSLoadingUtil.cancel();
                        Log.e("setAlarms", "ok");
                        // After the server accepts, edit mode is ended through the host activity.
                        // The same bean objects that were sent are then marked read locally, so no
                        // reload is needed.
                        msgActivity.disableFragEdit();
                        for (AlarmItemBean alarmItem : listSubAlarm) {
                            alarmItem.setIs_read(1);
                        }
                        adapter.notifyDataSetChanged();

                        // The listener is optional here and receives exactly the beans that were
                        // sent.
                        if (setReadListener != null) {
                            setReadListener.onSuccess(listSubAlarm);
                        }
                        HikBusinessLog.getIns().writePortalLog("消息", "修改", "用户", SharePrefenceUtil.getValue(getActivity(), "SP_USER_ID", ""), "设置消息已读", true);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFail(String statusCode, String msg) {
                        ISMSLoadingUtil.cancel();
                        Log.e("msg", msg);
                        ToastUtil.showToast(getContext(), msg);
                        HikBusinessLog.getIns().writePortalLog("消息", "修改", "用户", SharePrefenceUtil.getValue(getActivity(), "SP_USER_ID", ""), "设置消息已读", false);
                    }
                }));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reloads page 1 without the loading dialog; the refresh header shows progress instead,
        // and a success replaces the list.
        curPage = 1;
        Log.e("in", "true");
        sendAllAlarmListReq();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // totalPage is 0 until a non-empty first page arrives, and again after an empty one, so
        // pulling up then goes to the "all loaded" branch.
        if (curPage < totalPage) {
            curPage++;
            sendAllAlarmListReq();
        } else {
            // When no page remains, the refresh indicator is stopped and an "all loaded" toast is
            // shown 500 ms later instead of inside this callback.
            pullToRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                    ToastUtil.showToast(getContext(), getActivity().getResources().getString(R.string.pbg_message_load_message_all));
                }
            }, 500);
        }
    }

    /**
     * Copies read state in one direction only. Each incoming bean with is_read 1 marks the first
     * still-unread local bean with the same alarm id as read. Unread incoming beans are skipped,
     * and a local bean is never turned back to unread.
     */
    public void syncAlarmsReadState(List<AlarmItemBean> listSubAlarm) {
        for (AlarmItemBean subAlarm : listSubAlarm) {
            if (subAlarm.getIs_read() == 0) {
                continue;
            }
            for (AlarmItemBean alarm : listAlarm) {
                if (alarm.getIs_read() == 1) {
                    continue;
                }
                if (alarm.getAlarm_id().equals(subAlarm.getAlarm_id())) {
                    alarm.setIs_read(1);
                    break;
                }
            }
        }

        adapter.notifyDataSetChanged();
    }
}
