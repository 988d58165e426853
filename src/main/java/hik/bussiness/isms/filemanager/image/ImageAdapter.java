/*
 * A pager adapter that builds one FileImagesFragment per LocalPicture and passes each its index
 * and the list size. setList swaps in a list and notifies the pager; because getItemPosition
 * returns POSITION_NONE, every page is rebuilt after a change.
 */
package hik.bussiness.isms.filemanager.image;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import hik.bussiness.isms.filemanager.data.bean.LocalPicture;

import java.util.List;

public class ImageAdapter extends FragmentStatePagerAdapter {
    private List<LocalPicture> imageList;

    public ImageAdapter(FragmentManager fm, List<LocalPicture> imageList) {
        super(fm);
        this.imageList = imageList;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount is read when the page is created, so a page keeps that total until it is
        // rebuilt.
        return FileImagesFragment.getInstance(imageList.get(position), position, getCount());
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    public void setList(List<LocalPicture> list) {
        this.imageList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
