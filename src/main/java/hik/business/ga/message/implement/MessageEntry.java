/*
 * Opens the message screen by starting MessageActivity from the given context.
 */
package hik.business.ga.message.implement;

import android.content.Context;
import android.content.Intent;

import hik.business.ga.message.entry.IMessageEntry;
import hik.business.ga.message.main.MessageActivity;

/**
 * Only builds an explicit Intent for MessageActivity, so callers need no knowledge of the screen's
 * class.
 */
public class MessageEntry implements IMessageEntry {
    @Override
    public void gotoMessageActivity(Context context) {
        context.startActivity(new Intent(context, MessageActivity.class));
    }
}
