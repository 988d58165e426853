/*
 * Shows one pager page, either an image through Glide or a video in a VideoView, chosen by
 * arguments set in newInstance and read back in onCreate. Remote videos are downloaded on a
 * background thread, and the resulting local path reaches PlayHandler on the main thread, which
 * loads it paused. Play state lives in isPlay: the play button, taps on the video and completion
 * toggle it, and resuming or swiping the page away forces it off. isCreated guards visibility
 * callbacks that can arrive before the views exist.
 */
package hik.business.ga.message.main.photoview;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import hik.business.ga.message.R;
import hik.business.ga.message.main.photoview.attach.PhotoViewAttach;
import hik.business.ga.message.network.FileDownloadUtil;

import java.lang.ref.WeakReference;

public class PictureSlideFragment extends Fragment {

	private String url;
	private boolean isVideo;
	private ImageView imageView;
	private VideoView videoView;
	private ProgressBar mProgressBar;
	private RelativeLayout layoutVideoBtn;
	private ImageView imgVideoBtn;
	private PhotoViewAttach mAttach;
	private boolean isLocal = true;
	private PlayHandler handler;
	private boolean isPlay = false;
	private boolean isCreated = false;

	/**
	 * With this shortcut isLocal defaults to true, so a video path is played directly with no
	 * download.
	 */
	public static PictureSlideFragment newInstance(String url, boolean isVideo) {
		return newInstance(url, isVideo, true);
	}

	public static PictureSlideFragment newInstance(String url, boolean isVideo, boolean isLocal) {
		PictureSlideFragment f = new PictureSlideFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putBoolean("isVideo", isVideo);
		args.putBoolean("isLocal", isLocal);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Values travel as arguments rather than fields so they survive the fragment manager
		// recreating the fragment.
		url = getArguments().getString("url");
		isVideo = getArguments().getBoolean("isVideo");
		isLocal = getArguments().getBoolean("isLocal");
		// The handler is created here on the main thread, so messages sent from the download
		// thread are handled where views may be touched.
		handler = new PlayHandler(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_picture_slide, container, false);
		initView(view);
		if(isVideo){
			//视频播放
			if(isLocal){
				videoView.setVideoPath(url);
				videoView.setVisibility(View.VISIBLE);
			}else{
				mProgressBar.setVisibility(View.VISIBLE);
				//下载视频
				new Thread(new Runnable() {
					@Override
					public void run() {
						String dataUrl = FileDownloadUtil.downloadFile(url);
						// A failed download becomes an empty string, which PlayHandler treats as
						// failure and answers by showing layoutVideoBtn instead of loading a path.
						if(dataUrl == null)
							dataUrl = "";
						Message msg = handler.obtainMessage();
						msg.what =0;
						msg.obj = dataUrl;
						handler.sendMessage(msg);
					}
				}).start();
			}
		}else{
			//显示图片
			showPicture();
		}
		// Set only after the views exist; setUserVisibleHint checks it because the pager can call
		// that before onCreateView.
		isCreated = true;
		return view;
	}

	private void initView(View view){
		imageView = (ImageView) view.findViewById(R.id.img_main_pic);
		videoView = (VideoView)view.findViewById(R.id.video_main);
		layoutVideoBtn = (RelativeLayout) view.findViewById(R.id.layout_video_button);
		imgVideoBtn = (ImageView)view.findViewById(R.id.img_video_button);
		mProgressBar = (ProgressBar)view.findViewById(R.id.progressBar);
		// mAttach wraps imageView and is updated after each successful image load.
		mAttach = new PhotoViewAttach(imageView);

		imgVideoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isPlay){
					videoPause();
				}else {
					videoPlay();
				}
			}
		});

		// Tapping the video toggles playback like the button does and also switches the background
		// between R.color.colorBlackGrey while paused and a transparent colour while playing.
		videoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isPlay){
					videoView.pause();
					imgVideoBtn.setVisibility(View.VISIBLE);
					videoView.setBackgroundResource(R.color.colorBlackGrey);
					isPlay = false;
				}else{
					videoView.start();
					imgVideoBtn.setVisibility(View.GONE);
					videoView.setBackgroundResource(R.color.transparent_00000000);
					isPlay = true;
				}
			}
		});

		// At completion the button returns and isPlay resets, so the next tap starts playback
		// again through start().
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				imgVideoBtn.setVisibility(View.VISIBLE);
				isPlay = false;
			}
		});

	}

	private void videoPlay(){
		layoutVideoBtn.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
		imgVideoBtn.setVisibility(View.GONE);
		videoView.setVisibility(View.VISIBLE);
		videoView.start();
		isPlay = true;
	}

	/**
	 * Pausing leaves videoView visible and shows the play button over it.
	 */
	private void videoPause(){
		layoutVideoBtn.setVisibility(View.GONE);
		imgVideoBtn.setVisibility(View.VISIBLE);
		videoView.pause();
		isPlay = false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Pauses when the page leaves view, so a swiped-away video stops playing.
		if(!isVisibleToUser && isCreated){
			if(isVideo) {
				videoPause();
			}
		}
	}

	private void showPicture(){
		layoutVideoBtn.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		Glide.with(getActivity())
				.load(url)
				.error(R.drawable.pbg_message_load_pic_failed)
				.crossFade()
				.into(new GlideDrawableImageViewTarget(imageView) {
					@Override
					public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
						super.onResourceReady(drawable, anim);
						// mAttach is updated only after the drawable is in imageView; a failed
						// load shows the error drawable without this call.
						mAttach.update();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume pauses the video and shows the button, so playback never continues on its
		// own after returning.
		if(videoView!=null &&  isVideo) {
			videoView.pause();
			imgVideoBtn.setVisibility(View.VISIBLE);
			isPlay = false;
		}
	}

	/**
	 * Holds the fragment weakly so a download that finishes late does not keep it alive; a cleared
	 * reference drops the message.
	 */
	static class PlayHandler extends Handler {
		private WeakReference<PictureSlideFragment> weakReference;

		public PlayHandler(PictureSlideFragment fragment) {
			weakReference = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PictureSlideFragment fragment = weakReference.get();

			if(fragment == null){
				return;
			}
			fragment.mProgressBar.setVisibility(View.GONE);
			// Concatenation turns obj into a String; the download thread always sends a non-null
			// string, empty on failure.
			String paths = msg.obj+"";
			if(!TextUtils.isEmpty(paths)){
				fragment.videoView.setVideoPath(paths);
				// After the path is set the video is left paused with the play button shown,
				// waiting for a tap.
				fragment.videoPause();
				fragment.videoView.setVisibility(View.VISIBLE);
			}else {
				fragment.layoutVideoBtn.setVisibility(View.VISIBLE);
			}
		}
	}
}
