/*
 * Process-wide singleton holding the cameras a user has picked, as a temp list and a final list
 * for each resource type string, "preview" or "playback". Preview lists hold up to 16 entries and
 * playback lists up to 4. An add beyond that returns ADD_OBJECT_FAIL, and the temp-list add also
 * shows a toast. Entries are matched by index code; adding a camera whose code is already present
 * removes the old entry and appends the new one. Any other type string gets an empty list, size 0,
 * -1 or null. The lists are returned directly, so callers see and change the live contents.
 */
package hik.bussiness.isms.vmsphone;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectedResourceList {

    /**
     * Created when the class loads; getIns always returns this one instance.
     */
    private static final SelectedResourceList ourInstance = new SelectedResourceList();
    /**
     * Returned by add and addToFinal when the list is full or the type string is unknown.
     */
    public static final int ADD_OBJECT_FAIL = -1;
    private List<ResourceBean> mTempPreviewResourceList;
    private List<ResourceBean> mTempPlaybackResourceList;
    private List<ResourceBean> mFinalPreviewResourceList;
    private List<ResourceBean> mFinalPlaybackResourceList;

    public static SelectedResourceList getIns() {
        return ourInstance;
    }

    private SelectedResourceList() {
        mTempPreviewResourceList = new ArrayList<>(16);
        mTempPlaybackResourceList = new ArrayList<>(4);
        mFinalPreviewResourceList = new ArrayList<>(16);
        mFinalPlaybackResourceList = new ArrayList<>(4);
    }

    /**
     * For an unknown type this returns Collections.emptyList(), which is immutable: adding to it
     * throws UnsupportedOperationException.
     */
    public List<ResourceBean> finalList(String resourceType) {
        if (TextUtils.equals(resourceType, "preview")) {
            return mFinalPreviewResourceList;
        } else if (TextUtils.equals(resourceType, "playback")) {
            return mFinalPlaybackResourceList;
        }
        return Collections.emptyList();
    }

    public ResourceBean removeFromFinal(String resourceType, String cameraIndexCode) {
        if (TextUtils.equals(resourceType, "preview")) {
            return removeOfList(cameraIndexCode, mFinalPreviewResourceList);
        } else if (TextUtils.equals(resourceType, "playback")) {
            return removeOfList(cameraIndexCode, mFinalPlaybackResourceList);
        }
        return null;
    }

    /**
     * Same cap and de-duplication as add, without the toast. The cap is checked before
     * de-duplication, so a full list rejects even a camera it already holds. Example: with [A, B,
     * C] and a new B2 sharing B's index code, B is removed and B2 appended, giving [A, C, B2] and
     * returning 2.
     */
    public int addToFinal(String resourceType, ResourceBean camera) {
        if (TextUtils.equals(resourceType, "preview")) {
            if (mFinalPreviewResourceList.size() >= 16) {
                return ADD_OBJECT_FAIL;
            }
            addAfterRemoveDuplication(camera, mFinalPreviewResourceList);
            return mFinalPreviewResourceList.indexOf(camera);
        } else if (TextUtils.equals(resourceType, "playback")) {
            if (mFinalPlaybackResourceList.size() >= 4) {
                return ADD_OBJECT_FAIL;
            }
            addAfterRemoveDuplication(camera, mFinalPlaybackResourceList);
            return mFinalPlaybackResourceList.indexOf(camera);
        }
        return ADD_OBJECT_FAIL;
    }

    public List<ResourceBean> tempList(String resourceType) {
        if (TextUtils.equals(resourceType, "preview")) {
            return mTempPreviewResourceList;
        } else if (TextUtils.equals(resourceType, "playback")) {
            return mTempPlaybackResourceList;
        }
        return Collections.emptyList();
    }

    /**
     * Counts the temp list only, not the final one.
     */
    public int size(String resourceType) {
        if (TextUtils.equals(resourceType, "preview")) {
            return mTempPreviewResourceList.size();
        } else if (TextUtils.equals(resourceType, "playback")) {
            return mTempPlaybackResourceList.size();
        }
        return 0;
    }

    /**
     * Position of the first temp-list entry with this index code, or -1 if none matches.
     */
    public int contain(String resourceType, String cameraIndexCode) {
        if (TextUtils.equals(resourceType, "preview")) {
            return containOfList(cameraIndexCode, mTempPreviewResourceList);
        } else if (TextUtils.equals(resourceType, "playback")) {
            return containOfList(cameraIndexCode, mTempPlaybackResourceList);
        }
        return -1;
    }

    public ResourceBean remove(String resourceType, String cameraIndexCode) {
        if (TextUtils.equals(resourceType, "preview")) {
            return removeOfList(cameraIndexCode, mTempPreviewResourceList);
        } else if (TextUtils.equals(resourceType, "playback")) {
            return removeOfList(cameraIndexCode, mTempPlaybackResourceList);
        }
        return null;
    }

    public int add(String resourceType, ResourceBean camera) {
        if (TextUtils.equals(resourceType, "preview")) {
            if (mTempPreviewResourceList.size() >= 16) {
                ToastUtils.showShort(ISMSUtils.getString(R.string.isms_video_reach_selected_max_num));
                return ADD_OBJECT_FAIL;
            }
            addAfterRemoveDuplication(camera, mTempPreviewResourceList);
            return mTempPreviewResourceList.indexOf(camera);
        } else if (TextUtils.equals(resourceType, "playback")) {
            if (mTempPlaybackResourceList.size() >= 4) {
                ToastUtils.showShort(ISMSUtils.getString(R.string.isms_video_reach_selected_max_num));
                return ADD_OBJECT_FAIL;
            }
            addAfterRemoveDuplication(camera, mTempPlaybackResourceList);
            return mTempPlaybackResourceList.indexOf(camera);
        }
        return ADD_OBJECT_FAIL;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null code matches an entry whose code is
     * null.
     */
    private int containOfList(String cameraIndexCode, List<ResourceBean> list) {
        int indexOf = -1;
        for (ResourceBean entry : list) {
            String compareIndexCode = entry.getIndexCode();
            if (TextUtils.equals(cameraIndexCode, compareIndexCode)) {
                return list.indexOf(entry);
            }
        }
        return indexOf;
    }

    private void addAfterRemoveDuplication(ResourceBean camera, List<ResourceBean> list) {
        String indexCode = camera.getIndexCode();
        int contendIndex = containOfList(indexCode, list);
        if (contendIndex == -1) {
            list.add(camera);
        } else {
            // This second scan finds the same position containOfList already returned. The old
            // entry is removed and the new one goes to the end, so re-adding a camera changes its
            // order.
            int containIndex = -1;
            for (ResourceBean entry : list) {
                String compareIndexCode = entry.getIndexCode();
                if (TextUtils.equals(indexCode, compareIndexCode)) {
                    containIndex = list.indexOf(entry);
                    break;
                }
            }
            list.remove(containIndex);
            list.add(camera);
        }
    }

    /**
     * Removes only the first match and returns it, or null when nothing matches.
     */
    private ResourceBean removeOfList(String cameraIndexCode, List<ResourceBean> list) {
        int removeIndex = -1;
        for (ResourceBean entry : list) {
            String compareIndexCode = entry.getIndexCode();
            if (TextUtils.equals(cameraIndexCode, compareIndexCode)) {
                removeIndex = list.indexOf(entry);
                break;
            }
        }
        if (removeIndex >= 0) {
            return list.remove(removeIndex);
        }
        return null;
    }

    /**
     * Clears both the temp and the final list of one type; the other type is left alone.
     */
    public void clearPreviewList() {
        mTempPreviewResourceList.clear();
        mFinalPreviewResourceList.clear();
    }

    public void clearPlaybackList() {
        mTempPlaybackResourceList.clear();
        mFinalPlaybackResourceList.clear();
    }
}
