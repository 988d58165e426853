package hik.business.ga.common.base;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import hik.business.ga.common.R;

/**
 * An activity with a title bar (back button and title) over the layout of getLayoutId(). The back
 * button closes the activity unless onTitleBackClick is overridden.
 */
public abstract class BaseBarActivity extends BaseActivity {

    private View mTitleBar;
    private TextView mTitleText;

    protected abstract int getLayoutId();

    /**
     * Called once the layout is set, from onCreate.
     */
    protected abstract void onCreated(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_base_bar);
        mTitleBar = findViewById(R.id.common_base_title_bar);
        mTitleText = findViewById(R.id.common_base_title_text);
        findViewById(R.id.common_base_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBackClick();
            }
        });
        FrameLayout content = findViewById(R.id.common_base_content);
        getLayoutInflater().inflate(getLayoutId(), content, true);
        onCreated(savedInstanceState);
    }

    protected void setTitleText(String title) {
        mTitleText.setText(title);
    }

    /**
     * false hides the title bar, for screens whose layout has its own top row.
     */
    protected void setShowTitleText(boolean show) {
        mTitleBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected View getTitleBarView() {
        return mTitleBar;
    }

    protected void onTitleBackClick() {
        finish();
    }
}
