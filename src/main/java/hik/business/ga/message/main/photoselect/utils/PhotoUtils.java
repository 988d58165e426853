/*
 * Scans the device media store for JPEG and PNG images and for a set of video MIME types, and
 * groups the results by parent directory into a map from absolute directory path to PhotoFolder.
 * Every accepted item goes both into its directory's folder and into a combined folder stored
 * under the key "全部". That combined folder is created before either scan so both loops can append
 * to it. Images are read first, then videos, each from its own cursor closed in a finally block.
 * Size and duration limits drop items before grouping, and ComparatorLong re-sorts lists newest
 * first as videos are merged in.
 */
package hik.business.ga.message.main.photoselect.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import hik.business.ga.message.main.photoselect.bean.Photo;
import hik.business.ga.message.main.photoselect.bean.PhotoFolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** 
 * 获取最新修改文件目录
 * 
 */
public class PhotoUtils {

	/**
	 * The map is always returned with at least the "全部" entry, even when a query yields null or
	 * nothing; an exception inside either loop ends only that loop and keeps the items gathered so
	 * far.
	 */
	@TargetApi(Build.VERSION_CODES.N)
	public static Map<String, PhotoFolder> getPhotosVideos(Context activity) {
		Map<String, PhotoFolder> folderMap = new HashMap<String, PhotoFolder>();
		PhotoFolder all = new PhotoFolder();
		all.setName("全部");
		all.setDirPath("全部");
		all.setPhotoList(new ArrayList<Photo>());
		
		folderMap.put("全部", all);

		//照片
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] images = new String[]{
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.DATE_MODIFIED};
		// The two values fill the two '?' placeholders of the OR selection; rows come newest first
		// by DATE_MODIFIED, and image lists keep this query order without being sorted here.
		String[] imageStr = new String[]{"image/jpeg","image/png"};
		ContentResolver contentResolver = activity.getContentResolver();
		Cursor cursor = contentResolver.query(mImageUri, images, MediaStore.Images.Media.MIME_TYPE + "=? or " +
						MediaStore.Images.Media.MIME_TYPE + "=?" ,
				imageStr , MediaStore.Images.Media.DATE_MODIFIED + " desc");

		// The resolver gives null when the media store cannot be reached; there are no images then.
		int columnIndex = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);

		try{
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Images larger than 2*1024*1024 = 2,097,152 bytes are skipped; 'continue' in
					// a do-while still reaches moveToNext, so the scan goes on with the next row.
					if(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE))> 2*1024*1024) {
						continue;

					}
					String path = cursor.getString(columnIndex);
					// getParentFile is null for a bare name with no directory part; such an entry
					// cannot be grouped and is skipped.
					File parentFile = new File(path).getParentFile();
					if (parentFile == null)
						continue;
					String dirPath = parentFile.getAbsolutePath();
					// The modify time comes from the file on disk in milliseconds, not from the
					// DATE_MODIFIED column, and it is the value ComparatorLong orders by.
					long time = new File(path).lastModified();
					PhotoFolder photoFolder;
					// The same Photo instance is added both to its directory folder and to the
					// combined "全部" list.
					if (folderMap.containsKey(dirPath)) {
						Photo photo = new Photo(path);
						photo.setVideo(false);
						photo.setModifyTime(time);
						photoFolder = folderMap.get(dirPath);
						photoFolder.getPhotoList().add(photo);
						folderMap.get("全部").getPhotoList().add(photo);
						continue;
					} else {
						photoFolder = new PhotoFolder();
						List<Photo> datas = new ArrayList<Photo>();
						Photo photo = new Photo(path);
						photo.setVideo(false);
						photo.setModifyTime(time);
						datas.add(photo);
						photoFolder.setPhotoList(datas);
						photoFolder.setDirPath(dirPath);

						// The folder name is the last path segment, e.g.
						// /storage/emulated/0/DCIM/Camera gives Camera.
						String dirName = dirPath.substring(
								dirPath.lastIndexOf(File.separator) + 1,
								dirPath.length());
						photoFolder.setName(dirName);
						folderMap.put(dirPath, photoFolder);
						folderMap.get("全部").getPhotoList().add(photo);
						continue;
					}
				} while (cursor.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if (cursor != null) cursor.close();
		}

		//视频
		Uri mVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] videos = new String[]{
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.DATE_MODIFIED};
		// Nine MIME types match one-to-one the nine '?' placeholders in the selection below, so
		// adding a type needs another placeholder too.
		String[] videoStr = new String[]{"video/mp4", "video/3gpp", "video/avi", "video/rmvb", "video/vob", "video/flv","video/mkv","video/mov","video/mpg"};

		Cursor videoCursor = contentResolver.query(mVideoUri, videos, MediaStore.Video.Media.MIME_TYPE + "=? or " +
						MediaStore.Video.Media.MIME_TYPE + "=? or " +
						MediaStore.Video.Media.MIME_TYPE + "=? or " +
						MediaStore.Video.Media.MIME_TYPE + "=? or " +
						MediaStore.Video.Media.MIME_TYPE + "=? or " +
						MediaStore.Video.Media.MIME_TYPE + "=? or " +
						MediaStore.Video.Media.MIME_TYPE + "=? or " +
						MediaStore.Video.Media.MIME_TYPE + "=? or " +
						MediaStore.Video.Media.MIME_TYPE + "=?" ,
				videoStr, MediaStore.Video.Media.DATE_MODIFIED + " desc");
		int videocolumnIndex = videoCursor == null ? -1 : videoCursor.getColumnIndex(MediaStore.Images.Media.DATA);

		try{
			if (videoCursor != null && videoCursor.moveToFirst()) {
				do {
					long videoLength = videoCursor.getInt(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
					long duration = videoCursor.getInt(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
					// Only videos up to 20 MiB (20,971,520 bytes) lasting 2 to 10 seconds
					// inclusive are kept; DURATION is in milliseconds, so 1500 is dropped and
					// 10000 kept.
					if(videoLength > 20*1024*1024 || duration < 2*1000 || duration > 10*1000){
						continue;
					}
					String path = videoCursor.getString(videocolumnIndex);
					File parentFile = new File(path).getParentFile();
					if (parentFile == null)
						continue;
					String dirPath = parentFile.getAbsolutePath();
					long time = new File(path).lastModified();

					SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
					// Formatting a duration as a date needs a zero time zone, since any zone
					// offset would shift the minutes; with GMT+0, 7500 ms renders as 00:07.
					formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));// 按 GMT+0 格式化时长
					String durationFormat = formatter.format(duration);

					PhotoFolder photoFolder;
					if (folderMap.containsKey(dirPath)) {
						Photo photo = new Photo(path);
						photo.setVideo(true);
						photo.setModifyTime(time);
						photo.setDuration(durationFormat);
						photoFolder = folderMap.get(dirPath);
						photoFolder.getPhotoList().add(photo);
						// Videos are mixed into lists that already hold images, so each addition
						// re-sorts by modify time to keep the newest first.
						Collections.sort(photoFolder.getPhotoList(), new ComparatorLong());
						folderMap.get("全部").getPhotoList().add(photo);
						Collections.sort(folderMap.get("全部").getPhotoList(), new ComparatorLong());
					} else {
						photoFolder = new PhotoFolder();
						List<Photo> datas = new ArrayList<Photo>();
						Photo photo = new Photo(path);
						photo.setVideo(true);
						photo.setModifyTime(time);
						photo.setDuration(durationFormat);
						datas.add(photo);
						photoFolder.setPhotoList(datas);
						photoFolder.setDirPath(dirPath);
						String dirName = dirPath.substring(
								dirPath.lastIndexOf(File.separator) + 1,
								dirPath.length());
						photoFolder.setName(dirName);
						folderMap.put(dirPath, photoFolder);
						folderMap.get("全部").getPhotoList().add(photo);
						// A new folder holds one item and needs no sort; only the combined list is
						// re-sorted.
						Collections.sort(folderMap.get("全部").getPhotoList(), new ComparatorLong());
					}
				} while (videoCursor.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if (videoCursor != null) videoCursor.close();
		}
		return folderMap;
	}

	/**
	 * Orders photos by modify time descending: the newer of two photos compares as smaller and
	 * sorts earlier, and equal times give 0.
	 */
	static class ComparatorLong implements Comparator<Photo> {
		@Override
		public int compare(Photo photo1, Photo photo2) {
			if (photo1.getModifyTime() < photo2.getModifyTime()) {
				return 1;
			} else if (photo1.getModifyTime() > photo2.getModifyTime()) {
				return -1;
			} else {
				return 0;
			}
		}
	}
}
