/*
 * IHiVersionDelegate implementation that queries a mobile distribution service over Retrofit with
 * an XML converter for this app's package on the Android platform. Each query runs synchronously
 * and walks the response down to the first app info of the first params entry. On any missing
 * level, non-200 status or exception it returns an empty string or null. A successful query also
 * records the download address, which upgrade() later opens in a VIEW intent, so a query must
 * succeed before upgrade() has any effect.
 */
package hik.common.hi.core.function.version.distribution;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.gxlog.GLog;

import hik.common.hi.core.function.version.IHiVersionDelegate;
import hik.common.hi.framework.manager.HiFrameworkApplication;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * @brief 移动分发平台
 */
public class HiMobileDistributionPlatformDelegate implements IHiVersionDelegate
{
    private static final String TAG = "HiMDPDelegate";
    private static final int PLATFORM_ANDROID = 1;
    private DistributionApi mApi = null;
    /**
     * Written only by a successful query and never reset on failure, so upgrade() uses the last
     * address that was found.
     */
    private String mDownLoadUrl = "";

    public HiMobileDistributionPlatformDelegate()
    {
        // The default constructor points at a fixed base URL; the other constructor takes the
        // caller's base URL.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://www.me-app.net/api/1.0/")
                .addConverterFactory(SimpleXmlConverterFactory.create());
        mApi = builder.build().create(DistributionApi.class);
    }

    public HiMobileDistributionPlatformDelegate(String url)
    {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(SimpleXmlConverterFactory.create());
        mApi = builder.build().create(DistributionApi.class);
    }

    @Override
    public String getLatestVersion()
    {
        String packageName = HiFrameworkApplication.getInstance().getPackageName();
        Call<DistributionXmlBody> call = mApi.getAppInfo(packageName, PLATFORM_ANDROID);

        try
        {
            // execute() blocks until the response arrives, so this method should run off the UI
            // thread.
            Response<DistributionXmlBody> res =  call.execute();

            if (res == null)
            {
                return "";
            }

            DistributionXmlBody body =  res.body();

            if (body == null)
            {
                return "";
            }

            String strBody = body.toString();

            GLog.i(TAG, "body.toString()= \n" + strBody);

            // The status field inside the XML body must equal 200; a transport-level success alone
            // is not enough.
            if (TextUtils.isEmpty(strBody) || body.status != HttpURLConnection.HTTP_OK)
            {
                return "";
            }

            if (body.params == null || body.params.isEmpty())
            {
                return "";
            }

            if (body.params.get(0) == null)
            {
                return "";
            }

            if (body.params.get(0).appInfos == null || body.params.get(0).appInfos.isEmpty())
            {
                return "";
            }

            if (body.params.get(0).appInfos.get(0) == null)
            {
                return "";
            }

            // This side effect is what makes a later upgrade() call possible.
            mDownLoadUrl = body.params.get(0).appInfos.get(0).address;
            GLog.i(TAG, "mDownLoadUrl " + mDownLoadUrl);

            GLog.i(TAG, "versionName " + body.params.get(0).appInfos.get(0).versionName);
            return body.params.get(0).appInfos.get(0).versionName;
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
        String packageName = HiFrameworkApplication.getInstance().getPackageName();
        Call<DistributionXmlBody> call = mApi.getAppInfo(packageName, PLATFORM_ANDROID);

        try
        {
            Response<DistributionXmlBody> res =  call.execute();

            if (res == null)
            {
                return null;
            }

            DistributionXmlBody body =  res.body();

            if (body == null)
            {
                return null;
            }

            String strBody = body.toString();

            GLog.i(TAG, "body.toString()= \n" + strBody);

            if (TextUtils.isEmpty(strBody) || body.status != HttpURLConnection.HTTP_OK)
            {
                return null;
            }

            if (body.params == null || body.params.isEmpty())
            {
                return null;
            }

            if (body.params.get(0) == null)
            {
                return null;
            }

            if (body.params.get(0).appInfos == null || body.params.get(0).appInfos.isEmpty())
            {
                return null;
            }

            if (body.params.get(0).appInfos.get(0) == null)
            {
                return null;
            }

            // Mirrors getLatestVersion, but returns the whole app info entry rather than only its
            // versionName.
            DistributionXmlAppInfo appinfo = body.params.get(0).appInfos.get(0);

            if (appinfo != null)
            {
                mDownLoadUrl = appinfo.address;
                GLog.i(TAG, "mDownLoadUrl " + mDownLoadUrl);
            }

            return appinfo;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void upgrade(Context context)
    {
        // With no address recorded yet, upgrade silently does nothing.
        if (TextUtils.isEmpty(mDownLoadUrl))
        {
            return;
        }

        Uri uri = Uri.parse(mDownLoadUrl);
        // A VIEW intent hands the download address to whatever app handles that URI, such as a
        // browser.
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }
}
