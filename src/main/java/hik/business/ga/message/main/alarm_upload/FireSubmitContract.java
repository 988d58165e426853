/*
 * Defines the two sides of fire reporting: the presenter takes the picked photos and videos or a
 * cancel request, and the view shows progress, per-file results and completion, and supplies the
 * address, coordinates and message text for the submit.
 */
package hik.business.ga.message.main.alarm_upload;

import hik.business.ga.message.main.photoselect.bean.Photo;

import java.util.List;

/**
 * Description: 火情上报
 *
 */
public interface FireSubmitContract {
    interface View {

        void showToast(String msg);


        void showLoading(int msgId);


        void dismissLoading();


        void uploadSuccess(Photo mPhoto);


        void uploadFailed(String errorMsg);

        void uploadComplete();

        String getAddressValue();

        String getLongitudeValue();

        String getLatitudeValue();

        String getMsgInfo();

    }

    interface Presenter {


        void uploadFireAlarm(List<Photo> list);

        void cancelSubmit();
    }


}
