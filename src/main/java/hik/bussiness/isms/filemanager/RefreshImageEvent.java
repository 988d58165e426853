package hik.bussiness.isms.filemanager;

import hik.bussiness.isms.filemanager.data.bean.LocalPicture;

/**
 * EventBus event of the file manager. Id 4102: a new file was added; addImage is the newest file.
 */
public class RefreshImageEvent {

    private int eventId;
    private LocalPicture addImage;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public LocalPicture getAddImage() {
        return addImage;
    }

    public void setAddImage(LocalPicture addImage) {
        this.addImage = addImage;
    }
}
