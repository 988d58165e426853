/*
 * Runs a bottom-sheet search panel for resources. A keyword typed and sent, a tapped history tag,
 * a pull-to-refresh or a load-more request each go to the presenter as searchResources(page,
 * keyword), and the presenter answers through showResourceList or loadDataFailed. Those callbacks
 * fill the paged list, or switch to the empty, history or failure state. The view shares mKeyWord,
 * mCurrPage and mCurState across these paths. mCurState mirrors the sheet state reported by the
 * behavior callback. setBehavior must run before the sheet can be shown, because
 * changeViewShowStatus does nothing while mBehavior is null, and several other paths call
 * mBehavior directly. Keyboard visibility is found from global layout passes, and it decides when
 * the sheet locks, expands or hides.
 */
package hik.bussiness.isms.vmsphone.search;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.gxlog.GLog;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.data.bean.SearchKeyword;
import hik.bussiness.isms.vmsphone.event.VideoPlayEvent;
import hik.common.isms.basic.utils.ISMSLoadingUtil;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.isecure.center.widget.ISMSSwipeRefreshLayout;
import hik.common.isms.isecure.center.widget.LockableBottomSheetBehavior;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.ResourceList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备搜索的view
 */
public class SearchView extends LinearLayout implements SearchContract.View, TextWatcher, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, ISMSSwipeRefreshLayout.OnRefreshListener, SearchAdapter.OnLoadMoreListener {

    private static final String TAG = "SearchView";
    /**
     * True after init and after attach, false after detach; this is what isActive() reports to the
     * presenter.
     */
    private boolean isActive;
    /**
     * Measured once in init; onGlobalLayout adds it to a 200px margin to tell an open keyboard
     * from the navigation bar.
     */
    private int mNavigationBarHeight;
    /**
     * Set by onGlobalLayout; when true, handleCancelAction waits 500ms before hiding the sheet
     * instead of 0ms.
     */
    private boolean mSoftInputShow;
    private LinearLayout mSearchTopTitleLayout;
    private EditText mSearchEdit;
    private SearchContract.Presenter mPresenter;
    private LockableBottomSheetBehavior<SearchView> mBehavior;
    /**
     * Updated with the raw text on every edit by afterTextChanged, and trimmed on send or
     * re-search; refresh and load-more reuse whatever value it holds.
     */
    private String mKeyWord;
    /**
     * Backing list shared with the tag adapter; showHistoryLayout clears and refills it, then
     * notifies the adapter.
     */
    private List<SearchKeyword> historyList = new ArrayList<>();
    private TagAdapter<SearchKeyword> mAdapter;
    private SearchAdapter mSearchAdapter;

    private RecyclerView mSearchRecycler;
    private TextView mEmptyText;
    private View mHistoryLayout;
    private TextView mCancelView;
    private ISMSSwipeRefreshLayout mSwipeRefresh;
    /**
     * One-based page number of the last request; load-more raises it, and showResourceList lowers
     * it again when a page adds nothing.
     */
    private int mCurrPage = 1;
    /**
     * Copied from the behavior callback in setBehavior; it starts as hidden to match the state
     * setBehavior forces.
     */
    private int mCurState = BottomSheetBehavior.STATE_HIDDEN;
    /**
     * Posted 400ms after a portrait show; handleCancelAction removes it so the keyboard cannot pop
     * up after a cancel.
     */
    private Runnable showSoftInputRunnable = new Runnable() {
        @Override
        public void run() {
            KeyboardUtils.showSoftInput(SearchView.this);
            mSearchEdit.requestFocus();
            mSearchEdit.setFocusableInTouchMode(true);
        }
    };


    public SearchView(@NonNull Context context) {
        super(context);
        init();
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Order matters: views are looked up before the init helpers use them, and the presenter must
     * already be assigned through setPresenter before initSearchRecycler hands it to the adapter.
     */
    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.isms_video_view_video_search, this);
        setBackground(null);
        // The new presenter is not stored here; mPresenter is only filled through setPresenter.
        new SearchPresenter(this);

        findViewById(R.id.clean_history_view).setOnClickListener(this);
        mCancelView = findViewById(R.id.top_cancel_view);
        mCancelView.setOnClickListener(this);
        mSwipeRefresh = findViewById(R.id.search_swipeRefreshLayout);
        mSearchRecycler = findViewById(R.id.search_data_recycler);
        mSearchEdit = findViewById(R.id.search_edit);
        mEmptyText = findViewById(R.id.empty_search_view);
        mHistoryLayout = findViewById(R.id.history_layout);
        mNavigationBarHeight = getVirtualNavigationBarHeight(getContext());
        initFlowLayout();
        initSearchEdit();
        initSearchRecycler();
        isActive = true;
    }

    private void initFlowLayout() {
        TagFlowLayout tagLayout = findViewById(R.id.search_flow_layout);
        mAdapter = new TagAdapter<SearchKeyword>(historyList) {
            @Override
            public View getView(FlowLayout parent, int position, SearchKeyword keyword) {
                View itemView = View.inflate(getContext(), R.layout.isms_video_item_search_history, null);
                TextView textView = itemView.findViewById(R.id.item_name_view);
                textView.setText(keyword.getKeyWord());
                return itemView;
            }
        };
        tagLayout.setAdapter(mAdapter);
        // setText below fires afterTextChanged synchronously, which copies the tag text into
        // mKeyWord and the adapter keyword before searchResources reads mKeyWord. A tag search is
        // not saved to history again.
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                ISMSLoadingUtil.show(ISMSUtils.getActivity(SearchView.this), R.string.isms_video_search_resource_ing, false);
                String keyWord = mAdapter.getItem(position).getKeyWord();
                mSearchEdit.setText(keyWord);
                mSearchEdit.setSelection(mSearchEdit.getText().length());
                mSearchEdit.setFocusableInTouchMode(true);
                KeyboardUtils.hideSoftInput(ISMSUtils.getActivity(SearchView.this));

                // Clearing and resetting to page 1 makes showResourceList treat the reply as a
                // fresh first page.
                mSearchAdapter.clear();
                mCurrPage = 1;
                mPresenter.searchResources(mCurrPage, mKeyWord);
                return true;
            }
        });
    }

    /**
     * 初始化搜索输入框
     */
    private void initSearchEdit() {
        mSearchTopTitleLayout = findViewById(R.id.top_search_layout);
        mSearchEdit.addTextChangedListener(this);
        // Decides which editor actions trigger a search; returning true consumes the action, and
        // false lets the IME handle it.
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                mKeyWord = mSearchEdit.getText().toString().trim();
                // A search runs on the send action with a non-empty keyword, or on any Enter key
                // event. An empty keyword with Enter gets through here and reaches the toast
                // below.
                if ((!TextUtils.isEmpty(mKeyWord) && actionId == EditorInfo.IME_ACTION_SEND)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    // 软键盘的动作可能不带按键事件
                    if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }

                    if (mKeyWord.length() > 0) {
                        mSearchEdit.setFocusableInTouchMode(true);
                        KeyboardUtils.hideSoftInput(ISMSUtils.getActivity(SearchView.this));
                        ISMSLoadingUtil.show(ISMSUtils.getActivity(SearchView.this), R.string.isms_video_search_resource_ing, false);
                        mSearchAdapter.setKeyWord(mKeyWord);
                        mSearchAdapter.clear();
                        mCurrPage = 1;
                        mPresenter.searchResources(mCurrPage, mKeyWord);
                        GLog.d(TAG, "searchResources");
                        // History is saved only on this path, after the first page has been
                        // requested.
                        mPresenter.saveHistorySearch(mKeyWord);
                    } else {
                        ToastUtils.showShort(R.string.isms_video_input_keyword_to_search);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 初始化搜索结果列表
     */
    private void initSearchRecycler() {
        mSwipeRefresh.setOnRefreshListener(this);
        mSearchAdapter = new SearchAdapter(mPresenter);

        mSearchRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.isms_size_0_5dp);
        // Dividers are 0.5dp high, with 16dp and 0 passed as the side paddings.
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.isms_video_divide_color_gray_eeeeee), dividerHeight, SizeUtils.dp2px(16), 0);
        itemDecoration.setDrawLastItem(false);
        mSearchRecycler.addItemDecoration(itemDecoration);
        mSearchRecycler.setAdapter(mSearchAdapter);
        mSwipeRefresh.setColorSchemeColors(
                ContextCompat.getColor(getContext(), R.color.isms_video_playback_available_operate),
                ContextCompat.getColor(getContext(), R.color.isms_video_playback_available_move),
                ContextCompat.getColor(getContext(), R.color.isms_video_playback_available_plan));

        // The footer layout shows while paging; reaching it calls onLoadMore on this view.
        mSearchAdapter.setMore(R.layout.isms_layout_load_more, this);
        mSearchAdapter.setOnItemClickListener(new SearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Negative positions are ignored before reading adapter data.
                if (position < 0) {
                    return;
                }
                ResourceBean sectionBean = mSearchAdapter.getItemData(position);
                VideoPlayEvent playEvent = new VideoPlayEvent();
                // The play request carries the presenter's current resource type and the tapped
                // bean, and goes out on the default EventBus.
                playEvent.setResourceType(mPresenter.getResourceType());
                playEvent.setEventId(8193);
                playEvent.setResource(sectionBean);
                EventBus.getDefault().post(playEvent);
                mSearchEdit.setFocusableInTouchMode(true);
                KeyboardUtils.hideSoftInput(SearchView.this);

                // An expanded sheet drops to collapsed 500ms after the keyboard is hidden; a
                // collapsed sheet stays as it is.
                if (mCurState == BottomSheetBehavior.STATE_EXPANDED) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            changeViewShowStatus(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * 改变view显示状态
     * @param bottomSheetState 目标状态
     */
    private void changeViewShowStatus(int bottomSheetState) {
        // Without a behavior nothing happens. The sheet is made hideable only when the target is
        // hidden, so the user cannot drag it away while it is collapsed or expanded.
        if (mBehavior == null) {
            return;
        }
        if (bottomSheetState == BottomSheetBehavior.STATE_HIDDEN) {
            mBehavior.setHideable(true);
        } else {
            mBehavior.setHideable(false);
        }
        mBehavior.setState(bottomSheetState);
    }

    /**
     * 刷新历史搜索记录列表
     */
    private void showHistoryLayout() {
        // Pull-to-refresh is off while history or the no-history message shows; showResourceList
        // turns it back on.
        mSwipeRefresh.setEnabled(false);
        List<SearchKeyword> temp = mPresenter.getHistorySearch();

        // A null or empty history shows the no-history icon and text. The click listener is
        // removed so that a tap does not re-search, as it does after a failure.
        if (null == temp || temp.isEmpty()) {
            mHistoryLayout.setVisibility(GONE);
            mSearchRecycler.setVisibility(GONE);
            mEmptyText.setVisibility(VISIBLE);
            mEmptyText.setText(R.string.isms_video_search_no_history);
            mEmptyText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.isms_video_icon_no_data_lager), null, null);
            mEmptyText.setOnClickListener(null);
        } else {
            // Reverses, in place, the list returned by the presenter, so the tags appear in the
            // opposite order to that list.
            Collections.reverse(temp);
            mHistoryLayout.setVisibility(VISIBLE);
            mSearchRecycler.setVisibility(GONE);
            mEmptyText.setVisibility(GONE);
            historyList.clear();
            historyList.addAll(temp);
            mAdapter.notifyDataChanged();
        }
    }

    /**
     * 设置bottomView 折叠时的高度
     */
    private void setPeekHeight() {
        // Peek height is screen height minus the width times 0.667 minus the status bar. For
        // example, 1920 - 1080 * 0.667 - 72 = 1127.64, truncated to 1127px.
        int peekHeight = (int) (Utils.getApp().getResources().getDisplayMetrics().heightPixels - ScreenUtils.getScreenWidth() * 0.667f - BarUtils.getStatusBarHeight());
        GLog.i(TAG, "peekHeight is : " + peekHeight);

        if (mBehavior != null) {
            mBehavior.setPeekHeight(peekHeight);
        }
    }

    /**
     * 展示搜索框
     * @param bottomSheetState expanded/collapsed
     */
    private void show(int bottomSheetState) {
        // Peek height is set before the state changes, so a collapsed target uses the current
        // screen size.
        setPeekHeight();
        changeViewShowStatus(bottomSheetState);
        // In portrait the sheet watches layout passes to detect the keyboard and opens the
        // keyboard after 400ms. In landscape it uses the collapsed colours and keeps the keyboard
        // closed.
        if (ScreenUtils.isPortrait()) {
            setExpandedStatusColor();
            this.getViewTreeObserver().addOnGlobalLayoutListener(this);
            postDelayed(showSoftInputRunnable, 400);
        } else {
            setCollapsedStatusColor();
            KeyboardUtils.hideSoftInput(this);
            mSearchEdit.clearFocus();
            mSearchEdit.setFocusableInTouchMode(true);
        }
    }

    /**
     * Reapplies lock, state, colours and width after a rotation; it does nothing until the view
     * has layout params and a behavior.
     */
    private void layoutView() {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams != null && mBehavior != null) {
            if (ScreenUtils.isLandscape()) {
                // While the sheet is visible with a positive peek, keyboard tracking stops in
                // landscape and resumes in portrait below.
                if (mCurState != BottomSheetBehavior.STATE_HIDDEN && mBehavior.getPeekHeight() > 0) {
                    this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Landscape always locks the sheet and promotes collapsed to expanded; the width
                // takes ScreenUtils.getScreenHeight().
                mBehavior.setLocked(true);
                if (mCurState == BottomSheetBehavior.STATE_COLLAPSED) {
                    changeViewShowStatus(BottomSheetBehavior.STATE_EXPANDED);
                }

                layoutParams.width = ScreenUtils.getScreenHeight();
            } else if (ScreenUtils.isPortrait()) {
                if (mCurState != BottomSheetBehavior.STATE_HIDDEN && mBehavior.getPeekHeight() > 0) {
                    this.getViewTreeObserver().addOnGlobalLayoutListener(this);
                }
                setPeekHeight();

                // Portrait unlocks dragging only when the results list is visible; history and
                // empty states stay locked. In both cases an expanded sheet is re-expanded and
                // recoloured.
                if (mSearchRecycler.getVisibility() == VISIBLE) {
                    mBehavior.setLocked(false);
                    if (mCurState == BottomSheetBehavior.STATE_EXPANDED) {
                        changeViewShowStatus(BottomSheetBehavior.STATE_EXPANDED);
                        setExpandedStatusColor();
                    }
                } else {
                    mBehavior.setLocked(true);
                    if (mCurState == BottomSheetBehavior.STATE_EXPANDED) {
                        changeViewShowStatus(BottomSheetBehavior.STATE_EXPANDED);
                        setExpandedStatusColor();
                    }
                }
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces the activity's soft input state to hidden; the keyboard then opens only through
        // showSoftInputRunnable.
        ISMSUtils.getActivity(this).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        isActive = true;

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isActive = false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutView();
    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    public void showResourceList(ResourceList resourceList) {
        // Results enable pull-to-refresh again and replace the history and empty views.
        mSwipeRefresh.setEnabled(true);

        mSearchRecycler.setVisibility(VISIBLE);
        mHistoryLayout.setVisibility(GONE);
        mEmptyText.setVisibility(GONE);

        if (ScreenUtils.isPortrait()) {
            // In portrait the sheet may be dragged once results show; mBehavior must be set by
            // now.
            mBehavior.setLocked(false);
        }

        // An empty or missing page undoes the page increment and stops load-more. A first page
        // that is empty therefore leaves mCurrPage at 0.
        if (null == resourceList || null == resourceList.getList() || resourceList.getList().size() <= 0) {
            mCurrPage--;
            mSearchAdapter.stopMore();
        } else {
            // Page 1 replaces the old items; later pages append. Items are added only while the
            // count before adding is below the total. With a total of 45 and pages of 20, the
            // counts go 0 to 20 to 40 to 45. The next page then returns no items, which moves the
            // page back from 4 to 3 and stops load-more.
            if (mCurrPage == 1) {
                mSearchAdapter.clear();
            }

            if (mSearchAdapter.getRealItemCount() < resourceList.getTotal()) {
                mSearchAdapter.addAll(resourceList.getList());
            } else {
                mCurrPage--;
                mSearchAdapter.stopMore();
            }
        }

        ISMSLoadingUtil.cancel();
        mSwipeRefresh.setRefreshing(false);

        // No items after all of this shows the no-results message, which cannot be clicked.
        if (mSearchAdapter.getRealItemCount() == 0) {
            mHistoryLayout.setVisibility(GONE);
            mSearchRecycler.setVisibility(GONE);
            mEmptyText.setVisibility(VISIBLE);
            mEmptyText.setText(R.string.isms_video_search_no_data);
            mEmptyText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.isms_video_icon_search_no_data), null, null);
            mEmptyText.setOnClickListener(null);
        }

        // The optional listener hears after every reply whether any items are now in the list.
        if (mOnSearchResultListener != null) {
            mOnSearchResultListener.onSearchResult(mSearchAdapter.getRealItemCount() != 0);
        }
    }

    @Override
    public void loadDataFailed() {
        ToastUtils.showShort(R.string.isms_video_load_data_failed);
        mHistoryLayout.setVisibility(GONE);
        mSearchRecycler.setVisibility(GONE);
        mEmptyText.setVisibility(VISIBLE);
        // Marks the refresh phrase inside the failure text with a blue font tag and renders it as
        // HTML. The refresh string must occur inside the failure string, because its index bounds
        // both substrings.
        String textValue = ISMSUtils.getString(R.string.isms_video_search_data_fail);
        String formatColor = ISMSUtils.getString(R.string.isms_video_search_refresh);
        int formatIndex = textValue.indexOf(formatColor);
        int formatLen = formatColor.length();
        String firstValue = textValue.substring(0, formatIndex);
        int lastIndex = formatIndex + formatLen;
        Spanned temp = Html.fromHtml(firstValue + "<font color=#118dff>" + textValue.substring(formatIndex, lastIndex) + "</font>" + textValue.substring(lastIndex, textValue.length()));

        mEmptyText.setText(temp);
        mEmptyText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.isms_video_icon_search_data_fail), null, null);
        // Unlike the other empty states, this one is clickable, and a tap goes to
        // handleReSearchClick through onClick.
        mEmptyText.setOnClickListener(this);
        ISMSLoadingUtil.cancel();
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the field while the sheet is showing drops the results and returns to history.
        // The untrimmed text is still stored as the keyword.
        if (s.length() == 0 && mCurState != BottomSheetBehavior.STATE_HIDDEN) {
            mSearchAdapter.clear();
            showHistoryLayout();
        }
        mKeyWord = s.toString();
        mSearchAdapter.setKeyWord(mKeyWord);
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1, so showResourceList clears the old items before adding.
        mCurrPage = 1;
        mPresenter.searchResources(mCurrPage, mKeyWord);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; showResourceList lowers it again if the page
        // brings nothing new.
        mCurrPage++;
        mPresenter.searchResources(mCurrPage, mKeyWord);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.top_cancel_view) {
            handleCancelAction();
        } else if (viewId == R.id.clean_history_view) {
            // History is cleared through the presenter, then reloaded, which shows the no-history
            // state.
            mPresenter.clearHistorySearch();
            showHistoryLayout();
        } else if (viewId == R.id.empty_search_view) {
            handleReSearchClick();
        }
    }

    /**
     * Repeats the search for the trimmed field text after a failure, starting from page 1. An
     * empty field does nothing, and the keyword is not saved to history again.
     */
    private void handleReSearchClick() {
        mKeyWord = mSearchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(mKeyWord)) {
            ISMSLoadingUtil.show(ISMSUtils.getActivity(this), R.string.isms_video_search_resource_ing, false);
            mSearchAdapter.setKeyWord(mKeyWord);
            mSearchAdapter.clear();

            mCurrPage = 1;
            mPresenter.searchResources(mCurrPage, mKeyWord);
            GLog.d(TAG, "searchResources");
        }
    }

    /**
     * Returns true when the sheet was not hidden and a hide has been scheduled; otherwise it
     * returns false and changes nothing.
     */
    public boolean handleCancelAction() {
        if (mBehavior != null && mBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            // With the keyboard open, the hide waits 500ms. The field is emptied inside the same
            // runnable, after the sheet is made hideable and set to hidden.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBehavior != null) {
                        mBehavior.setHideable(true);
                        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        mSearchEdit.setText("");
                    }
                }
            }, mSoftInputShow ? 500 : 0);
            // Stops a pending keyboard show and keyboard tracking, so neither reopens the keyboard
            // or re-expands the sheet after cancel.
            removeCallbacks(showSoftInputRunnable);

            this.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            mSearchEdit.clearFocus();
            mSearchEdit.setFocusableInTouchMode(true);
            KeyboardUtils.hideSoftInput(ISMSUtils.getActivity(this));

            return true;
        }
        return false;
    }

    @Override
    public void onGlobalLayout() {
        // Detects the keyboard from the gap between the screen height and this view's bottom. With
        // a 1920px screen, a 126px bar and a bottom at 1100, the gap is 820 > 326, so the keyboard
        // counts as shown. A bottom at 1794 gives a gap of 126, which counts as hidden.
        int layoutHeight = this.getBottom();
        int abs = ScreenUtils.getScreenHeight() - layoutHeight;
        if (abs > mNavigationBarHeight + 200) {
            mSoftInputShow = true;
            // With the keyboard up, the sheet is expanded if needed and locked, and mBehavior must
            // be non-null here.
            if (mCurState != BottomSheetBehavior.STATE_EXPANDED) {
                changeViewShowStatus(BottomSheetBehavior.STATE_EXPANDED);
            }
            mSearchEdit.requestFocus();
            mSearchEdit.setFocusableInTouchMode(true);
            mBehavior.setLocked(true);

        } else {
            mSoftInputShow = false;

            mSearchEdit.setFocusableInTouchMode(true);

            // With the keyboard down, dragging is unlocked only when results are showing; history
            // stays locked.
            if (mSearchRecycler.getVisibility() == VISIBLE) {
                mBehavior.setLocked(false);
            }
        }
    }

    /**
     * Installs the behavior and forces the sheet to hidden. setSkipCollapsed(false) keeps the
     * collapsed stop, and the callback copies every reported state into mCurState.
     */
    public void setBehavior(LockableBottomSheetBehavior<SearchView> behavior) {
        this.mBehavior = behavior;
        mBehavior.setSkipCollapsed(false);
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int state) {
                mCurState = state;
                if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                    setCollapsedStatusColor();
                } else if (state == BottomSheetBehavior.STATE_EXPANDED) {
                    // An expanded sheet uses the dark header only in portrait; landscape keeps the
                    // light collapsed colours.
                    if (ScreenUtils.isPortrait()) {
                        setExpandedStatusColor();
                    } else {
                        setCollapsedStatusColor();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View view, float slideOffset) {
                if (ScreenUtils.isPortrait()) {
                    // In portrait, sliding fades the header from white at offset 0 (51 + 204 =
                    // 255) to 51 at offset 1. The cancel text goes the other way, from 75 to 255.
                    // At offset 0.5 the values are 153 and 165.
                    int partOne = (int) (51 + 204 * (1 - slideOffset));
                    int color1 = Color.argb(255, partOne, partOne, partOne);
                    mSearchTopTitleLayout.setBackgroundColor(color1);
                    int partTwo = (int) (75 + 180 * slideOffset);
                    int color2 = Color.argb(255, partTwo, partTwo, partTwo);
                    mCancelView.setTextColor(color2);
                }
            }
        });
    }

    /**
     * Light header and half-screen search box, used when collapsed and in landscape.
     */
    private void setCollapsedStatusColor() {
        mSearchTopTitleLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.isms_white));
        mSearchEdit.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.isms_video_shape_video_halfscreen_search_round));
        mCancelView.setTextColor(ContextCompat.getColor(getContext(), R.color.isms_video_text_black_4c4c4c));
    }

    /**
     * Dark header with white cancel text, used when expanded in portrait.
     */
    private void setExpandedStatusColor() {
        mSearchTopTitleLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.isms_video_text_color_black_333333));
        mSearchEdit.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.isms_video_shape_video_search_round));
        mCancelView.setTextColor(ContextCompat.getColor(getContext(), R.color.isms_white));
    }

    /**
     * Both setters pass straight to the presenter, which must already be set.
     */
    public void setResourceType(String resourceType) {
        mPresenter.setResourceType(resourceType);
    }

    public void setMultiResource(boolean multiResource) {
        mPresenter.setMultiResource(multiResource);
    }

    public int getCurState() {
        return mCurState;
    }

    /**
     * Expands and loads history at once. showCollapsed leaves whatever content is already shown.
     */
    public void showExpanded() {
        this.show(BottomSheetBehavior.STATE_EXPANDED);
        showHistoryLayout();
    }

    public void showCollapsed() {
        this.show(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private int getVirtualNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        Resources rs = context.getResources();
        // Only checks that the system resource id config_showNavigationBar exists, not its value.
        // The height is then read from navigation_bar_height, and 0 is returned when either lookup
        // fails.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                navigationBarHeight = rs.getDimensionPixelSize(id);
            }
        }

        return navigationBarHeight;
    }

    /**
     * Optional; called at the end of each showResourceList with whether the list has items.
     */
    private OnSearchResultListener mOnSearchResultListener;

    public void setOnSearchResultListener(OnSearchResultListener listener) {
        mOnSearchResultListener = listener;
    }

    public interface OnSearchResultListener {
        void onSearchResult(boolean hasData);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the panel itself, so it does not fall through to views
        // under the sheet.
        return true;
    }
}
