package hik.bussiness.isms.vmsphone.data.bean;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kind of a LocalResource row (its localResourceType column)
 */
@IntDef({LocalResourceType.COLLECT, LocalResourceType.RECENT, LocalResourceType.MEMENTO})
@Retention(RetentionPolicy.SOURCE)
public @interface LocalResourceType {
    // favourite groups and resources
    int COLLECT = 0;
    // recently played
    int RECENT = 1;
    // the windows' resources saved when preview stops, restored on the next start
    int MEMENTO = 2;
}
