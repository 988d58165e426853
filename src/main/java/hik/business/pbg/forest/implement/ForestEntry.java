/*
 * Implements the navigation contract by starting ForestMainActivity or FilesManagerActivity with a
 * plain explicit Intent from the caller's context.
 */
package hik.business.pbg.forest.implement;

import android.content.Context;
import android.content.Intent;

import hik.business.pbg.forest.entry.IForestEntry;
import hik.business.pbg.forest.view.ForestMainActivity;
import hik.bussiness.isms.filemanager.manager.FilesManagerActivity;

public class ForestEntry implements IForestEntry {

    @Override
    public void goToForestMain(Context context) {
        // No task flags are added, so the context should be an Activity; Android requires
        // FLAG_ACTIVITY_NEW_TASK when starting from other contexts.
        Intent intent = new Intent(context, ForestMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void goToFileManger(Context context) {
        Intent intent = new Intent(context, FilesManagerActivity.class);
        context.startActivity(intent);
    }
}
