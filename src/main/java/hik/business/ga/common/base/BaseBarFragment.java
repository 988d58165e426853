package hik.business.ga.common.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import hik.business.ga.common.R;

/**
 * A page with a title bar (back button and title) over the layout of getLayoutId(). The back
 * button pops this page, or closes the activity on the root page.
 */
public abstract class BaseBarFragment extends AppFragment {

    private View mTitleBar;
    private TextView mTitleBack;
    private TextView mTitleText;

    protected abstract int getLayoutId();

    /**
     * Called once the page's layout is made; view is the layout of getLayoutId().
     */
    protected abstract void onCreated(View view, Bundle savedInstanceState);

    private View mContentView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.common_base_bar, container, false);
        mTitleBar = root.findViewById(R.id.common_base_title_bar);
        mTitleBack = root.findViewById(R.id.common_base_title_back);
        mTitleText = root.findViewById(R.id.common_base_title_text);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBackClick();
            }
        });
        FrameLayout content = root.findViewById(R.id.common_base_content);
        mContentView = inflater.inflate(getLayoutId(), content, false);
        content.addView(mContentView);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onCreated(mContentView, savedInstanceState);
    }

    protected void setTitleText(String title) {
        mTitleText.setText(title);
    }

    /**
     * White title bar with dark text, instead of the coloured one.
     */
    protected void setWhiteTitleTheme() {
        mTitleBar.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.common_base_title_white_bg));
        int textColor = ContextCompat.getColor(_mActivity, R.color.common_base_title_white_text);
        mTitleBack.setTextColor(textColor);
        mTitleText.setTextColor(textColor);
    }

    protected void onTitleBackClick() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            pop();
        } else {
            _mActivity.finish();
        }
    }
}
