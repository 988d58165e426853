package hik.business.ga.message.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hik.business.ga.common.base.BaseActivity;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.message.R;
import hik.business.ga.message.bean.AlarmItemBean;
import hik.business.ga.message.main.alarm_upload.FireSubmitActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the "all" and "unread" message tabs, with an edit mode for the current tab and a button
 * that opens FireSubmitActivity.
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These indexes must match the order fragments are added to listFragment and titles to
     * listTitle.
     */
    private static final int FRAGMENT_ALL = 0;
    private static final int FRAGMENT_UNREAD = 1;

    private TabLayout tabLayout;
    private ViewPagerSlideControl viewPager;
    private ViewTabAdapter tabAdapter;
    private List<Fragment> listFragment;
    private List<String> listTitle;
    private MessageAllFragment allFragment;
    private MessageUnreadFragment unreadFragment;
    private ImageView imgBack;
    private FloatingActionButton btnFireSubmit;

    private TextView tvEdit;
    private TextView tvSelectMessage;

    public boolean isEditing = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message);
        initTabLayout();
        initView();
    }

    private void initTabLayout() {
        tabLayout = (TabLayout) findViewById(R.id.tab_title);
        viewPager = (ViewPagerSlideControl) findViewById(R.id.tab_pager);
        viewPager.setId(View.generateViewId());
        //设置TabLayout的模式
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        listTitle = new ArrayList<>();
        listTitle.add(getApplicationContext().getResources().getString(R.string.pbg_message_fragment_all));
        listTitle.add(getApplicationContext().getResources().getString(R.string.pbg_message_fragment_unread));


        listFragment = new ArrayList<>();

        allFragment = new MessageAllFragment();
        unreadFragment = new MessageUnreadFragment();

        // Alarms marked read in the "all" tab are pushed to the unread tab so both stay in step.
        // The listener below does the reverse.
        allFragment.setSetReadListener(new OnSetAlarmsReadSuccessListener() {
            @Override
            public void onSuccess(List<AlarmItemBean> listAlarm) {
                if (listAlarm != null && unreadFragment != null) {
                    unreadFragment.syncAlarmsReadState(listAlarm);
                }
            }
        });
        unreadFragment.setSetReadListener(new OnSetAlarmsReadSuccessListener() {
            @Override
            public void onSuccess(List<AlarmItemBean> listAlarm) {
                if (listAlarm != null && allFragment != null) {
                    allFragment.syncAlarmsReadState(listAlarm);
                }
            }
        });
        // The order here sets the tab positions compared against FRAGMENT_ALL and FRAGMENT_UNREAD.
        listFragment.add(allFragment);
        listFragment.add(unreadFragment);


        tabAdapter = new ViewTabAdapter(getSupportFragmentManager(),
                listFragment, listTitle);
        viewPager.setAdapter(tabAdapter);
        //将ViewPager和TabLayout绑定到一起
        tabLayout.setupWithViewPager(viewPager);

        btnFireSubmit = (FloatingActionButton) findViewById(R.id.btn_fire_submit);
        btnFireSubmit.setOnClickListener(this);
    }


    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvEdit.setOnClickListener(this);
        tvSelectMessage = (TextView) findViewById(R.id.tv_select_message);
        tvSelectMessage.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_edit) {
            if (viewPager.getCurrentItem() == FRAGMENT_ALL) {
                // Edit mode toggles only when the current tab has items. An empty tab shows a
                // toast instead.
                if (allFragment.adapter.getCount() > 0) {
                    if (isEditing) disableFragEdit();
                    else enableFragEdit();

                } else {
                    ToastUtil.showToast(this, getResources().getString(R.string.pbg_message_no_data));
                }

            } else {
                if (unreadFragment.adapter.getCount() > 0) {
                    if (isEditing) this.disableFragEdit();
                    else enableFragEdit();

                } else {
                    ToastUtil.showToast(this, getResources().getString(R.string.pbg_message_no_data));
                }
            }

        } else if (i == R.id.img_back) {
            if (isEditing) this.disableFragEdit();
            else finishActivity();

        } else if (i == R.id.btn_fire_submit) {
            gotoFireSubmitActivity();

        }
    }

    private void gotoFireSubmitActivity() {
        Intent intent =new Intent(this, FireSubmitActivity.class);
        startActivityForResult(intent, 1);
    }

    private void enableFragEdit() {
        isEditing = true;

        tvEdit.setText(getApplicationContext().getResources().getString(R.string.pbg_message_cancel));
        tabLayout.setVisibility(View.INVISIBLE);
        tvSelectMessage.setVisibility(View.VISIBLE);
        // Hides the tabs and turns off swiping while editing, so edit mode stays on the tab where
        // it began.
        viewPager.setSlide(false);

        if (viewPager.getCurrentItem() == FRAGMENT_ALL) allFragment.enableEdit();
        else if (viewPager.getCurrentItem() == FRAGMENT_UNREAD) unreadFragment.enableEdit();


    }

    public void disableFragEdit() {
        isEditing = false;

        tvEdit.setText(getApplicationContext().getResources().getString(R.string.pbg_message_edit));
        tabLayout.setVisibility(View.VISIBLE);
        tvSelectMessage.setVisibility(View.INVISIBLE);
        viewPager.setSlide(true);
        if (viewPager.getCurrentItem() == FRAGMENT_ALL) allFragment.disableEdit();
        else if (viewPager.getCurrentItem() == FRAGMENT_UNREAD) unreadFragment.disableEdit();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through keyBackClick; every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回按钮操作
     */
    private void keyBackClick() {
        // The first back press leaves edit mode; the next one closes the screen.
        if (isEditing) this.disableFragEdit();
        else finishActivity();

    }

    private void finishActivity() {
        // Leaves edit mode on the current tab before finishing.
        if (viewPager.getCurrentItem() == FRAGMENT_ALL) allFragment.disableEdit();
        else if (viewPager.getCurrentItem() == FRAGMENT_UNREAD) unreadFragment.disableEdit();
        finish();
    }
}
