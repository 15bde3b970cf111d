/*
 * Keeps MediaStore's external tables in step with files the app writes, moves or removes, matching
 * rows by the DATA column equal to the exact path. Paths containing ".mp4", ".MP4", ".avi" or
 * ".AVI" go to the video table tagged video/mp4. Any other path goes to the images table tagged
 * image/jpeg. Insert adds a row only when none exists. Delete removes the first matching row.
 * Update deletes the old path's row and then inserts the new path. The "Internal" methods just
 * call their external versions, so every call touches the external tables.
 */
package comb.android.etc;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaContentResolver {

	/**
	 * Context whose ContentResolver serves every query, insert and delete here.
	 */
	Context	mContext;
	
	public MediaContentResolver(Context con) {
		mContext=con;
	}
	
	public void insertExternalMediaByContentResolver(String videoPath) {
		// A substring test anywhere in the path decides the table, so "a.mp4.jpg" is treated as
		// video, while a mixed-case ".Mp4" falls through to the images branch.
		if (videoPath.contains(".mp4") || videoPath.contains(".MP4") ||  videoPath.contains(".avi") || videoPath.contains(".AVI") ){
			String[] proj = { MediaStore.Video.Media._ID };
			// The path is bound through the "?" placeholder, not spliced into the SQL text.
			String selection = MediaStore.Video.Media.DATA + " = ?";
			String[] selectionArgs = { videoPath };
			Uri contentUri=MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			
			Cursor cursor = mContext.getContentResolver().query(
	    		contentUri, 
	    		proj, selection, selectionArgs, null);
			// Inserting only when the query found no row keeps repeated calls from creating
			// duplicate entries for one path.
			if (!cursor.moveToFirst()) {
				ContentValues values = new ContentValues();
				// The title is set to the full path, not a file name.
				values.put(MediaStore.Video.Media.TITLE, videoPath);
				values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
				values.put(MediaStore.Video.Media.DATA, videoPath);
				mContext.getContentResolver().insert(contentUri, values);
			}
			cursor.close();	
		}
		else{
			// The images branch reuses the Video._ID projection; both constants are the shared
			// "_id" column.
			String[] proj = { MediaStore.Video.Media._ID };
			String selection = MediaStore.Video.Media.DATA + " = ?";
			String[] selectionArgs = { videoPath };
			Uri contentUri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			Cursor cursor = mContext.getContentResolver().query(
		    		contentUri, 
		    		proj, selection, selectionArgs, null);
			if (!cursor.moveToFirst()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, videoPath);
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				values.put(MediaStore.Images.Media.DATA, videoPath);
				mContext.getContentResolver().insert(contentUri, values);
			}
			
			cursor.close();
			
		}
	}
	
	/**
	 * Delegates unchanged, so "internal" media is registered in the external tables too.
	 */
	public void insertInternalMediaByContentResolver(String videoPath) {
		insertExternalMediaByContentResolver(videoPath);
	}
	
	/**
	 * Runs as two separate steps, delete then insert, not as one atomic operation; if the old path
	 * has no row only the insert happens.
	 */
	public void updateExternalMediaByContentResolver(String orgVideoPath, String updatedVideoPath) {
		if (orgVideoPath.contains(".mp4") || orgVideoPath.contains(".MP4") || orgVideoPath.contains(".avi") || orgVideoPath.contains(".AVI")){
			String[] proj = { MediaStore.Video.Media._ID };
			String selection = MediaStore.Video.Media.DATA + " = ?";
			String[] selectionArgs = { orgVideoPath };
			long id = -1;
			Uri contentUri=MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			ContentResolver mCR = mContext.getContentResolver();
			Cursor cursor = mCR.query(
	    		contentUri, 
	    		proj, selection, selectionArgs, null);
			// Only the first matching row is deleted; further rows with the same path stay.
			if (cursor.moveToFirst()) {
				id = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
				Uri deleteUri = ContentUris.withAppendedId(
						contentUri, id);
				mCR.delete(deleteUri, null, null);
			}
			cursor.close();
			
			// The second query checks the new path so an already-registered destination is not
			// inserted twice.
			cursor = mCR.query(
	    		contentUri, 
	    		proj, selection, new String[] { updatedVideoPath }, null);
			if (!cursor.moveToFirst()) {
				ContentValues values = new ContentValues();		
				values.put(MediaStore.Video.Media.TITLE, updatedVideoPath);
				values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
				values.put(MediaStore.Video.Media.DATA, updatedVideoPath);
				mContext.getContentResolver().insert(contentUri, values);

			}
			cursor.close();
		}
		else{
			// Images branch: the same delete-then-insert sequence against the images table, with
			// an image/jpeg MIME type.
			String[] proj = { MediaStore.Video.Media._ID };
			String selection = MediaStore.Video.Media.DATA + " = ?";
			String[] selectionArgs = { orgVideoPath };
			long id = -1;
			Uri contentUri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver mCR = mContext.getContentResolver();
			Cursor cursor = mCR.query(
		    		contentUri, 
		    		proj, selection, selectionArgs, null);
			if (cursor.moveToFirst()) {
				id = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
				Uri deleteUri = ContentUris.withAppendedId(
						contentUri, id);
				mCR.delete(deleteUri, null, null);
			}
			cursor.close();

			cursor = mCR.query(
		    		contentUri, 
		    		proj, selection, new String[] { updatedVideoPath }, null);
			if (!cursor.moveToFirst()) {
				ContentValues values = new ContentValues();		
				values.put(MediaStore.Images.Media.TITLE, updatedVideoPath);
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				values.put(MediaStore.Images.Media.DATA, updatedVideoPath);
				mContext.getContentResolver().insert(contentUri, values);

			}
			cursor.close();
		}
	}
	
	/**
	 * Delegates unchanged to the external update.
	 */
	public void updateInternalMediaByContentResolver(String orgVideoPath, String updatedVideoPath) {
		updateExternalMediaByContentResolver(orgVideoPath, updatedVideoPath);
	}
	
	/**
	 * Removes at most one row, the first whose DATA equals the path; no row means nothing happens.
	 */
	public void deleteExternalMediaByContentResolver(String videoPath) {
		if (videoPath.contains(".mp4") || videoPath.contains(".MP4") || videoPath.contains(".avi") || videoPath.contains(".AVI")){
			String[] proj = { MediaStore.Video.Media._ID };
			String selection = MediaStore.Video.Media.DATA + " = ?";
			String[] selectionArgs = { videoPath };
			long id = -1;
			Uri contentUri=MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			ContentResolver mCR = mContext.getContentResolver();
			Cursor cursor = mCR.query(
	    		contentUri, 
	    		proj, selection, selectionArgs, null);
			if (cursor.moveToFirst()) {
				id = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
				Uri deleteUri = ContentUris.withAppendedId(
						contentUri, id);
				mCR.delete(deleteUri, null, null);
			}
			cursor.close();
		}
		else{
			String[] proj = { MediaStore.Video.Media._ID };
			String selection = MediaStore.Video.Media.DATA + " = ?";
			String[] selectionArgs = { videoPath };
			long id = -1;
			Uri contentUri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver mCR = mContext.getContentResolver();
			Cursor cursor = mCR.query(
		    		contentUri, 
		    		proj, selection, selectionArgs, null);
			if (cursor.moveToFirst()) {
				id = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
				Uri deleteUri = ContentUris.withAppendedId(
						contentUri, id);
				mCR.delete(deleteUri, null, null);
			}
			cursor.close();
		}
	}

	/**
	 * Delegates unchanged to the external delete.
	 */
	public void deleteInternalMediaByContentResolver(String videoPath) {
		deleteExternalMediaByContentResolver(videoPath);
	}

}
