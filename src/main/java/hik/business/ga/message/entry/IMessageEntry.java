/*
 * Declares one call that opens the message screen from a Context.
 */
package hik.business.ga.message.entry;

import android.content.Context;

public interface IMessageEntry {
    void  gotoMessageActivity(Context context);
}
