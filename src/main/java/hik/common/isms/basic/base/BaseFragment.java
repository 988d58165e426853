package hik.common.isms.basic.base;

import android.support.v4.app.Fragment;

/**
 * Base of the module fragments.
 */
public class BaseFragment extends Fragment {
}
