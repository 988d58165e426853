package hik.common.isms.basic.base;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import hik.common.isms.isecure.center.FragmentBackPressInterface;

/**
 * Base of the module activities. The back key goes first to the visible fragments that handle
 * it (FragmentBackPressInterface); only when none consumes it does the activity go back.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Short form of findViewById.
     */
    protected <T extends View> T $(int id) {
        return findViewById(id);
    }

    @Override
    public void onBackPressed() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentBackPressInterface && fragment.isVisible()
                    && ((FragmentBackPressInterface) fragment).handleBackPress()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
