/*
 * Hosts the collect-select page full screen. onCreate reads the resource type from the arguments;
 * onCreateView builds the view and its presenter; onViewCreated then shows whatever list was
 * handed in. The caller hands in either cameras to collect or favourites to move; each setter
 * clears the other list, so only the last one given is shown. Setters called before the view
 * exists only store their values, which are applied once it is created.
 */
package hik.bussiness.isms.vmsphone.resource.collect;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hik.bussiness.isms.vmsphone.data.bean.LocalResource;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.List;

/**
 * 收藏至 page in portrait: a CollectSelectView over the whole screen. The lists may be handed in
 * before the view exists; they are shown once it is created.
 */
public class CollectSelectFragment extends Fragment {

    /**
     * Argument key written by newInstance and read in onCreate.
     */
    private static final String KEY_RESOURCE_TYPE = "resource_type";

    private CollectSelectView mCollectSelectView;
    private CollectSelectPresenter mPresenter;
    private String mResourceType = "preview";
    private List<ResourceBean> mResourceList;
    private List<LocalResource> mLocalResourceList;

    public static CollectSelectFragment newInstance(String resourceType) {
        CollectSelectFragment fragment = new CollectSelectFragment();
        Bundle args = new Bundle();
        args.putString(KEY_RESOURCE_TYPE, resourceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The default keeps "preview" when the arguments hold no type.
            mResourceType = getArguments().getString(KEY_RESOURCE_TYPE, mResourceType);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mCollectSelectView = new CollectSelectView(inflater.getContext());
        // touches stay on this page and do not reach the windows below
        mCollectSelectView.setClickable(true);
        // The presenter's constructor registers it with the view through setPresenter, so it must
        // exist before showData refreshes the view.
        mPresenter = new CollectSelectPresenter(mCollectSelectView);
        mPresenter.setResourceType(mResourceType);
        mCollectSelectView.changTitleColor(true);
        return mCollectSelectView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the view and presenter exist and stored lists can be shown.
        showData();
    }

    public void setResourceType(String resourceType) {
        mResourceType = resourceType;
        // Before onCreateView there is no presenter; the stored type is applied when it is
        // created.
        if (mPresenter != null) {
            mPresenter.setResourceType(resourceType);
        }
    }

    public void setResourceList(List<ResourceBean> resourceList) {
        mResourceList = resourceList;
        // Cameras and favourites exclude each other, so the favourites are dropped.
        mLocalResourceList = null;
        showData();
    }

    public void setLocalResourceList(List<LocalResource> localResourceList) {
        mLocalResourceList = localResourceList;
        // Favourites win from now on, so the camera list is dropped.
        mResourceList = null;
        showData();
    }

    /**
     * Reloads the groups and hands the view the list given last.
     */
    private void showData() {
        // Without a view nothing is shown; the stored lists wait for onViewCreated.
        if (mCollectSelectView == null) {
            return;
        }
        mCollectSelectView.refresh();
        // At most one list is non-null because each setter clears the other.
        if (mLocalResourceList != null) {
            mCollectSelectView.setLocalResourceList(mLocalResourceList);
        } else if (mResourceList != null) {
            mCollectSelectView.setResourceList(mResourceList);
        }
    }
}
