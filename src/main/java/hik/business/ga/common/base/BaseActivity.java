package hik.business.ga.common.base;

/**
 * Base of the business activities; they lay out their own screen.
 */
public class BaseActivity extends AppActivity {
}
