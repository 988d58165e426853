/*
 * Int constants that name where a stream is fetched from: the platform, the device or the cloud.
 */
package hik.common.isms.vmslogic.data.bean;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
@Keep
public @interface FetchStreamType {

    /**
     * The platform source is 0, which is also the default of an unset int.
     */
    int TYPE_PLATFORM = 0;
    int TYPE_DEVICE = 1;
    int TYPE_EZVIZ_CLOUD = 2;
}
