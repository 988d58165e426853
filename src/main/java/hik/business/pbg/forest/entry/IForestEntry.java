/*
 * Navigation contract that opens the forest main screen or the file manager from a Context.
 */
package hik.business.pbg.forest.entry;

import android.content.Context;

public interface IForestEntry {

    void goToForestMain(Context context);

    void goToFileManger(Context context);
}
