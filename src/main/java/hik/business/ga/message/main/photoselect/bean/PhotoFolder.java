package hik.business.ga.message.main.photoselect.bean;

import java.util.List;

/**
 * A folder of the device's pictures and videos (or "全部", all of them).
 */
public class PhotoFolder {

    private String name;
    private String dirPath;
    private List<Photo> photoList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }
}
