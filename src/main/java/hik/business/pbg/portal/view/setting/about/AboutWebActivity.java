package hik.business.pbg.portal.view.setting.about;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.pbg.portal.R;
import hik.business.pbg.portal.config.Constants;

import java.util.Locale;

/**
 * Shows one of the documents linked from the about page, chosen by the "about_web_mode" extra:
 * EULA, privacy policy (Chinese or English by the system language) or the open-source notices
 * from assets.
 */
public class AboutWebActivity extends BaseBarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.pbg_portal_activity_about_web;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        WebView webView = findViewById(R.id.pbg_portal_about_web);
        webView.setWebViewClient(new WebViewClient());

        boolean isChinese = Locale.CHINESE.getLanguage().equals(
                getResources().getConfiguration().locale.getLanguage());
        int mode = getIntent().getIntExtra(Constants.WEB.WEB_MODE, Constants.WEB.EULA);
        if (mode == Constants.WEB.PRIVACY) {
            setTitleText(getString(R.string.pbg_portal_privacy_policy));
            webView.loadUrl(isChinese ? Constants.WEB.PRIVACY_URL_CN : Constants.WEB.PRIVACY_URL_EN);
        } else if (mode == Constants.WEB.OPEN_SOURCE) {
            setTitleText(getString(R.string.pbg_portal_open_source));
            webView.loadUrl(Constants.WEB.OPEN_SOURCE_ULR);
        } else {
            // The EULA has one version only.
            setTitleText(getString(R.string.pbg_portal_eula));
            webView.loadUrl(Constants.WEB.EULA_URL_CN);
        }
    }
}
