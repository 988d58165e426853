/*
 * Help screen that loads one of two help documents into a WebView, picked by the device language.
 */
package hik.business.pbg.portal.view.setting.help;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.pbg.portal.R;
import hik.business.pbg.portal.config.Constants;

import java.util.Locale;

/**
 * 帮助页：显示 assets 中的帮助文档，中文系统显示中文版，其他显示英文版
 */
public class HelpActivity extends BaseBarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.pbg_portal_activity_help;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setTitleText(getString(R.string.pbg_portal_setting_help));

        WebView webView = findViewById(R.id.pbg_portal_help_web);
        // With a WebViewClient set, pages opened from the help load inside this WebView rather
        // than being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        // Locale.CHINESE has the language code "zh", so any Chinese locale, simplified or
        // traditional, gets the CN document.
        boolean isChinese = Locale.CHINESE.getLanguage().equals(
                getResources().getConfiguration().locale.getLanguage());
        webView.loadUrl(isChinese ? Constants.WEB.HELP_URL_CN : Constants.WEB.HELP_URL_EN);
    }
}
