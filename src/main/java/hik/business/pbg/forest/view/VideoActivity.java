/*
 * Video screen with two tabs, preview at position 0 and playback at position 1, each backed by a
 * fragment in one container. Fragments are created on first selection and then shown or hidden
 * rather than replaced, so switching tabs keeps their state; their tags let them be found again
 * after recreation.
 */
package hik.business.pbg.forest.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import hik.business.ga.common.base.VideoBars;
import hik.business.pbg.forest.R;
import hik.bussiness.isms.vmsphone.playback.MultiPlaybackFragment;
import hik.bussiness.isms.vmsphone.preview.MultiPreviewFragment;
import hik.common.isms.basic.base.BaseActivity;

public class VideoActivity extends BaseActivity{

    private FragmentManager fm;
    /**
     * Reassigned at the start of each load method; each transaction is committed before the next
     * one begins.
     */
    private FragmentTransaction ft;
    private TabLayout tabLayout;
    private MultiPreviewFragment multiPreviewFragment;
    private MultiPlaybackFragment multiPlaybackFragment;
    private ImageView mIvBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pbg_forest_activity_video);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        VideoBars.bind(this, findViewById(R.id.lay_title));
        // Order matters: positions 0 and 1 are what onTabSelected maps to preview and playback.
        tabLayout.addTab(tabLayout.newTab().setText("预览"));
        tabLayout.addTab(tabLayout.newTab().setText("回放"));
        mIvBack = (ImageView) findViewById(R.id.btn_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoActivity.this.finish();
            }
        });
        fm = getSupportFragmentManager();
        // Fragments restored with saved state are reused instead of being added again.
        multiPreviewFragment = (MultiPreviewFragment) fm.findFragmentByTag("multiPreview");
        multiPlaybackFragment = (MultiPlaybackFragment) fm.findFragmentByTag("multiPlayback");
        // The first added tab is already selected before the listener exists, so the preview is
        // loaded directly here rather than through onTabSelected.
        loadPreviewFragment();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    loadPreviewFragment();
                } else {
                    loadPlaybackFragment();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The first call adds the fragment to the container; later calls only toggle visibility, so
     * its views and state persist across tab switches.
     */
    private void loadPreviewFragment(){
        ft = fm.beginTransaction();
        if(multiPreviewFragment == null){
            multiPreviewFragment = MultiPreviewFragment.newInstance();
            ft.add(R.id.fragment_container, multiPreviewFragment, "multiPreview");
        }else{
            ft.show(multiPreviewFragment);
            if(multiPlaybackFragment != null){
                ft.hide(multiPlaybackFragment);
            }
        }
        ft.commit();
    }

    private void loadPlaybackFragment(){
        ft = fm.beginTransaction();
        // Playback is created only when its tab is first selected, so visiting only the preview
        // tab never builds it.
        if(multiPlaybackFragment == null){
            multiPlaybackFragment = MultiPlaybackFragment.newInstance();
            ft.add(R.id.fragment_container, multiPlaybackFragment, "multiPlayback");
        }else{
            ft.show(multiPlaybackFragment);
        }
        // Unlike the preview path, the other fragment is hidden on both the add and the show
        // branch.
        if(multiPreviewFragment != null){
            ft.hide(multiPreviewFragment);
        }
        ft.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            findViewById(R.id.lay_title).setVisibility(View.GONE);
        }else{
            findViewById(R.id.lay_title).setVisibility(View.VISIBLE);
        }
    }
}
