package hik.business.ga.common.widgets.pulltorefreshweight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import hik.business.ga.common.R;

/**
 * A ListView with pull down to reload and pull up to load more. The indicators are the list's
 * own header and footer rows, so the list's click positions count the header: adapter item i is
 * at position i + 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private View mHeader;
    private View mFooter;
    private int mRefreshDistance;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        mRefreshDistance = context.getResources().getDimensionPixelSize(R.dimen.common_ptr_indicator_height);
        ListView listView = new ListView(context);
        mHeader = LayoutInflater.from(context).inflate(R.layout.common_ptr_indicator, listView, false);
        mFooter = LayoutInflater.from(context).inflate(R.layout.common_ptr_indicator, listView, false);
        setIndicatorHeight(mHeader, 0);
        setIndicatorHeight(mFooter, 0);
        // Added before any adapter is set, so the rows are in the list whatever adapter comes.
        listView.addHeaderView(mHeader, null, false);
        listView.addFooterView(mFooter, null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        if (listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        int childCount = listView.getChildCount();
        if (childCount == 0) {
            return true;
        }
        return listView.getLastVisiblePosition() == listView.getCount() - 1
                && listView.getChildAt(childCount - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    @Override
    protected void onPull(boolean fromStart, int distance, boolean releaseToRefresh) {
        View indicator = fromStart ? mHeader : mFooter;
        setIndicatorHeight(indicator, distance);
        int text;
        if (releaseToRefresh) {
            text = R.string.common_ptr_release;
        } else {
            text = fromStart ? R.string.common_ptr_pull_down : R.string.common_ptr_pull_up;
        }
        setIndicatorState(indicator, text, false);
        if (!fromStart) {
            // Keeps the growing footer in sight.
            getRefreshableView().setSelection(getRefreshableView().getCount() - 1);
        }
    }

    @Override
    protected void onRefreshing(boolean fromStart) {
        View indicator = fromStart ? mHeader : mFooter;
        setIndicatorHeight(indicator, mRefreshDistance);
        setIndicatorState(indicator, R.string.common_ptr_refreshing, true);
    }

    @Override
    protected void onReset() {
        setIndicatorHeight(mHeader, 0);
        setIndicatorHeight(mFooter, 0);
    }

    @Override
    protected int getRefreshDistance() {
        return mRefreshDistance;
    }

    /**
     * Sizes the row's content: a list measures its rows to their own height, so the row wraps
     * its content and the content's height is the one set here.
     */
    private static void setIndicatorHeight(View indicator, int height) {
        View content = indicator.findViewById(R.id.common_ptr_content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        params.height = height;
        content.setLayoutParams(params);
        content.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
    }

    private static void setIndicatorState(View indicator, int textResId, boolean loading) {
        ((TextView) indicator.findViewById(R.id.common_ptr_text)).setText(textResId);
        indicator.findViewById(R.id.common_ptr_progress).setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
