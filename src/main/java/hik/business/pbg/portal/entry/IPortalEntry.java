/*
 * Entry points for opening the portal settings and logging out.
 */
package hik.business.pbg.portal.entry;

import android.content.Context;

public interface IPortalEntry {
    void goToSetting(Context context);

    void loginOut();
}
