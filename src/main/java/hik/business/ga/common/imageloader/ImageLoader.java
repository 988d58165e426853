package hik.business.ga.common.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads pictures into views through Glide.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the picture (or a video's first frame) at path, a local file path or a url, in view:
     * placeholderResId while it loads, errorResId when it cannot be loaded. The view's scale type
     * decides how it is fitted.
     */
    public void loadView(String path, ImageView view, int placeholderResId, int errorResId) {
        Glide.with(view.getContext())
                .load(path)
                .placeholder(placeholderResId)
                .error(errorResId)
                .into(view);
    }
}
