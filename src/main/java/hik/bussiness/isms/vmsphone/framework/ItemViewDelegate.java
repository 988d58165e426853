/*
 * Supplies the framework's settings page with one row for this module that opens VideoSetActivity
 * when tapped; the "me" page gets no views.
 */
package hik.bussiness.isms.vmsphone.framework;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import hik.bussiness.isms.vmsphone.R;
import hik.bussiness.isms.vmsphone.setting.VideoSetActivity;
import hik.common.hi.framework.itemview.interfaces.IHiItemViewDelegate;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ItemViewDelegate implements IHiItemViewDelegate {

    /**
     * Returns null, not an empty list, for an empty or foreign module name, so a one-element list
     * comes back only for "b-isms-vmsphone"; the list argument is never read.
     */
    @Override
    public List<View> getSettingItemViewsOfModule(final Context context, String s, List<String> list) {
        List<View> viewList = new ArrayList<>();
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        if (s.equals("b-isms-vmsphone")) {
            View view = createView(context);
            viewList.add(view);
            return viewList;
        }
        return null;
    }

    /**
     * Inflated with no parent, so the returned view is unattached and the framework places it;
     * tapping it starts VideoSetActivity from the context passed in.
     */
    private View createView(final Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.isms_video_item_table_video_set_layout, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转视频设置界面
                context.startActivity(new Intent(context, VideoSetActivity.class));
            }
        });
        return view;
    }

    @Override
    public List<View> getMeItemViewsOfModule(Context context, String s, List<String> list) {

        return null;
    }
}
