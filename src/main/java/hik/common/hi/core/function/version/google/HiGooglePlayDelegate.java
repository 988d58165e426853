/*
 * IHiVersionDelegate implementation that reads the latest version by scraping the app's public
 * store page with Jsoup. It looks for the label "Current Version" and returns the text of the
 * value element next to it. It provides no detailed version info. upgrade() opens the store app
 * through a market URI and falls back to the web store page if no app handles that URI.
 */
package hik.common.hi.core.function.version.google;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import hik.common.hi.core.function.version.IHiVersionDelegate;
import hik.common.hi.core.function.version.distribution.DistributionXmlAppInfo;
import hik.common.hi.framework.manager.HiFrameworkApplication;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HiGooglePlayDelegate implements IHiVersionDelegate {

    @Override
    public String getLatestVersion()
    {
        try
        {
            String packageName = HiFrameworkApplication.getInstance().getPackageName();
            String currentVersion = HiFrameworkApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0).versionName;
            // Jsoup fetches the page synchronously with a 30-second timeout, so this must run off
            // the UI thread; network failures land in the catch and yield "".
            Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en")
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get();

            if (doc == null)
            {
                return "";
            }

            String newVersion = "";
            String versionDelByTool = "";
            List<String> tmpList = new ArrayList<String>();

            // Elements with the label class are scanned in page order, and the first one whose
            // text is exactly "Current Version" decides the result.
            for (Element element : doc.select("[class=BgcNfc]"))
            {
                String content = element.text();

                if(content.equals("Current Version")){

                    Elements subss = element.parent().getElementsByClass("htlgb");

                    for(Element subs : subss)
                    {
                        newVersion =  subs.text();

                        if (!TextUtils.isEmpty(newVersion))
                        {
                            Log.e("Current Version", "version == "+newVersion);
                            return newVersion;
                        }
                    }

                    // The matching label had no non-empty value next to it, so the search stops
                    // here instead of trying later labels.
                    return "";
                }

                if(!TextUtils.isEmpty(content)){
                    tmpList.add(content);
                    versionDelByTool = versionDelByTool + content + "\n";
                }
            }

            return "";
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public DistributionXmlAppInfo getLatestVersionInfo()
    {
        // This delegate has no detailed info, so HiVersion.getLatestVersionInfo returns null when
        // it is used.
        return null;
    }

    @Override
    public void upgrade(Context context)
    {
        String packageName = HiFrameworkApplication.getInstance().getPackageName();
        Uri uri = Uri.parse("market://details?id=" + packageName);
        try
        {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        catch (ActivityNotFoundException e)
        {
            // Reached when no installed app handles the market URI; the web store page is opened
            // instead in a browser.
            uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
}
