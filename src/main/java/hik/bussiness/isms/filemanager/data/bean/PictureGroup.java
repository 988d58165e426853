package hik.bussiness.isms.filemanager.data.bean;

import java.util.List;

/**
 * One day's files: the day key and that day's pictures and videos, in the order the list shows
 * them.
 */
public class PictureGroup {

    private String dateInfo;
    private List<LocalPicture> thumbnailList;

    public PictureGroup(String dateInfo, List<LocalPicture> thumbnailList) {
        this.dateInfo = dateInfo;
        this.thumbnailList = thumbnailList;
    }

    public String getDateInfo() {
        return dateInfo;
    }

    public List<LocalPicture> getThumbnailList() {
        return thumbnailList;
    }

    /**
     * Number of files of the day, shown in the day header.
     */
    public int getGroupSize() {
        return thumbnailList.size();
    }
}
