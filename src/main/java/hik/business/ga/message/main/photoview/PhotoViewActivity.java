/*
 * Full-screen pager that previews photos and videos passed in the launching Intent, starting at a
 * given position. initData must run before the adapter is built, because the adapter and the page
 * indicator read photoList for their count and items. Each page is a PictureSlideFragment built
 * from the item's path and video flag, and the close button finishes the activity.
 */
package hik.business.ga.message.main.photoview;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hik.business.ga.common.base.AppActivity;
import hik.business.ga.message.R;
import hik.business.ga.message.main.photoselect.bean.Photo;

import java.util.ArrayList;

public class PhotoViewActivity extends AppActivity {
	private ArrayList<Photo> photoList = new ArrayList<>();
	private int curPosition;
	private ViewPager viewPager;
	private ImageView imgClose;
	private TextView tv_indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);

		initData();

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tv_indicator = (TextView)findViewById(R.id.tv_indicator);
		viewPager.setAdapter(new PictureSlidePagerAdapter(getSupportFragmentManager()));
		viewPager.setCurrentItem(curPosition);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The indicator is 1-based, so the third of five pages reads 3/5; it is refreshed
				// from scroll callbacks rather than onPageSelected.
				tv_indicator.setText(String.valueOf(position+1)+"/"+photoList.size());
			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		imgClose = (ImageView)findViewById(R.id.close);
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initData(){
		// The list is expected inside a bundle extra, and a missing position extra gives -1.
		photoList = getIntent().getBundleExtra("photoPathListBundle").getParcelableArrayList("photoPathList");
		curPosition = getIntent().getIntExtra("photoPathListPosition", -1);
		// An empty or missing list finishes the activity, but onCreate keeps running, so photoList
		// becomes an empty list to give the adapter a count of zero rather than a null.
		if(photoList == null || photoList.size() ==0){
			photoList = new ArrayList<>();
			Toast.makeText(this, "无照片可预览", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// These flags need API 19; they are reapplied each time the window regains focus, hiding
		// the status bar and laying content out behind it with sticky immersive behaviour.
		if (hasFocus && Build.VERSION.SDK_INT >= 19) {
			View decorView = getWindow().getDecorView();
			decorView
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	/**
	 * FragmentStatePagerAdapter keeps only nearby page fragments plus their saved state, so pages
	 * are rebuilt from photoList through newInstance.
	 */
	private class PictureSlidePagerAdapter extends FragmentStatePagerAdapter {

		public PictureSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			// pos is always below getCount, so the modulo leaves it unchanged; e.g. pos 2 of 5
			// gives item 2.
			return PictureSlideFragment.newInstance(photoList.get(pos %photoList.size()).getPath(), photoList.get(pos %photoList.size()).isVideo());
		}

		@Override
		public int getCount() {
			return photoList.size();
		}
	}
}
