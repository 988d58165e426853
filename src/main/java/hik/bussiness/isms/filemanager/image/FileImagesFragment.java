/*
 * One page of the image pager. It shows a LocalPicture's image in a PhotoView loaded by Glide and,
 * for a video, adds a play overlay that opens VideoPlayActivity. The picture, its 0-based index
 * and the list size go into arguments in getInstance and are read back in onCreate. The inflated
 * view is cached and reused on later onCreateView calls, and the Glide request is cleared in
 * onDestroy.
 */
package hik.bussiness.isms.filemanager.image;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;

import hik.bussiness.isms.filemanager.R;
import hik.bussiness.isms.filemanager.data.bean.LocalPicture;
import hik.bussiness.isms.filemanager.video.VideoPlayActivity;

public class FileImagesFragment extends Fragment {
    private static final String ARGUMENT_IMAGE_INDEX = "isms_file_argument_image_index";
    private static final String ARGUMENT_IMAGE_TOTAL_SIZE = "isms_file_argument_image_total_size";

    private View mView;
    private PhotoView mImageView;

    private LocalPicture localPicture;
    private int imagePosition;
    private int imageTotalSize;


    /**
     * The data goes into the argument Bundle, which Android keeps when it re-creates the fragment.
     */
    public static FileImagesFragment getInstance(LocalPicture localPicture, int currentIndex, int totalSize) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("isms_file_argument_image_direct", localPicture);
        bundle.putInt(ARGUMENT_IMAGE_INDEX, currentIndex);
        bundle.putInt(ARGUMENT_IMAGE_TOTAL_SIZE, totalSize);
        FileImagesFragment mFragment = new FileImagesFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            localPicture = getArguments().getParcelable("isms_file_argument_image_direct");
            imagePosition = getArguments().getInt(ARGUMENT_IMAGE_INDEX, 0);
            imageTotalSize = getArguments().getInt(ARGUMENT_IMAGE_TOTAL_SIZE, 0);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // A cached view may still be attached to its old container, so it is detached first; a
        // view can have only one parent.
        if (mView != null) {
            ViewGroup group = (ViewGroup) mView.getParent();
            if (group != null) {
                group.removeView(mView);
            }
            return mView;
        }

        mView = inflater.inflate(R.layout.isms_file_fragment_files_image, container, false);
        mImageView = mView.findViewById(R.id.photo_view);

        // For a video the image path holds the cover, so this same load shows the still frame
        // under the play overlay.
        Glide.with(mImageView.getContext())
                .load(localPicture.getImagePath())
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.isms_file_icon_files_image_loading)
                .into(mImageView);


        final View videoImage = mView.findViewById(R.id.img_video_view);
        if (localPicture.getType() == LocalPicture.ImageType.PICTURE) {
            videoImage.setVisibility(View.INVISIBLE);
        } else {
            videoImage.setVisibility(View.VISIBLE);

            // Videos show a fixed cover; only pictures can be zoomed.
            mImageView.setZoomable(false);
            videoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                    intent.putExtra("isms_file_argument_local_image", localPicture);
                    // The player gets a 1-based index, so index 0 becomes 1, along with the total
                    // count.
                    intent.putExtra("isms_file_local_video_index_title", imagePosition + 1);
                    intent.putExtra("isms_file_local_file_total_size", imageTotalSize);
                    // The scale-up animation starts from the centre of the overlay with a zero
                    // starting size.
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(videoImage, videoImage.getWidth() / 2, videoImage.getHeight() / 2, 0, 0);
                    startActivity(intent, optionsCompat.toBundle());
                }
            });
        }

        return mView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the request and the drawable releases the image this page was holding.
        if (mImageView != null) {
            Glide.clear(mImageView);
            mImageView.setImageDrawable(null);
        }
    }
}
