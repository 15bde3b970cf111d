/*
 * Lists video directories and runs file operations on them. Construction builds a StorageManager
 * and a FileManager and starts an asynchronous listing, which stores its array in a shared field
 * and reports a result code to one listener. Paste or backup operations run on a worker thread
 * that reports progress through a main-thread Handler driving a progress dialog. A second
 * background thread prunes stale memory thumbnails and generates missing PNGs. Both threads stop
 * cooperatively through a volatile state field checked between steps.
 */
package comb.ctrl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import comb.android.common.MutableBoolean;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.gui.CustomProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LocalFileController {
	public static final int STORAGE_TYPE_INTERNAL = 0;
	public static final int STORAGE_TYPE_EXTERNAL = 1;
	
	/**
	 * This is the only operation type named here; any other option value makes ProgressThread run
	 * the backup operation instead of the paste.
	 */
	public static final int PROCESS_TYPE_COPY = 0;
	
	/**
	 * Codes passed to localFileControllerResult: the list codes come from
	 * GetLocalFileListAsyncTask, the thumbnail code from the thumbnail thread, and the operation
	 * codes from the progress handler.
	 */
	public static final int RESULT_GET_LOCAL_FILE_LIST_OK = 4000;
	public static final int RESULT_GET_LOCAL_FILE_LIST_FAIL = 4001;
	public static final int RESULT_GET_LOCAL_FILE_THUMBNAI_OK = 4002;
	public static final int RESULT_GET_LOCAL_FILE_OPERATION_OK = 4003;
	public static final int RESULT_GET_LOCAL_FILE_OPERATION_ERROR = 4004;
	
	public interface LocalFileControllerListener {
		public void localFileControllerResult(int result);
	}
	
	/**
	 * The list task and the thumbnail thread check this for null, but the progress handler calls
	 * it unconditionally, so setListener must run before ExecuteFileOperation.
	 */
	private LocalFileControllerListener mListener;
	private StorageManager mStorageManager;
	public FileManager mFileManager;
	/**
	 * Written by GetLocalFileListAsyncTask on a background thread; set to null when FileManager
	 * returns no list.
	 */
	private File mFileArray[];
	private Context mContext;
	private String mCurrentPath;
	
	/**
	 * Stays null when the controller is built from a plain Context, so toasts and FileManager's
	 * parent activity then receive null.
	 */
	private Activity mParentActivity = null;
	
	/**
	 * Never reassigned in this class, so initController always starts at the default internal
	 * video path.
	 */
	private int mStorageType = STORAGE_TYPE_INTERNAL;
	
	public ThumbnailDBManager mMemoryThumbnailDBManager = null;
	private ThumbnailBackgroundExtractionThread  mThumbnailBackgroundExtractionThread = null;

	private ProgressThread mProgressThread = null;
	
	private CustomProgressDialog progress_dialog;
	
	/**
	 * The no-argument Handler runs on the creating thread's Looper, so dialog and toast calls
	 * happen there. The Bundle's "type" must be present: "progress" carries a percent as a long in
	 * "total", "file_name" updates the dialog text, and "exception" carries a negative code.
	 */
	final Handler LocalFileControllerHander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			final String type = msg.getData().getString("type");
			if (type.compareTo("progress") == 0)
			{
				int percent;
				// Zero or negative percents are raised to 1, so 0 shows as 1; 100 or more ends the
				// operation.
				percent = (int) msg.getData().getLong("total");
				if (percent <=0) percent = 1;
				
				if (progress_dialog != null) progress_dialog.setProgress(percent);
				
				if(percent >= 100) 
				{
					if (progress_dialog != null)
					{
						progress_dialog.dismiss();
						progress_dialog = null;
					}
					// Ends ProgressThread's loop even if the worker has not yet set STATE_DONE
					// itself.
					mProgressThread.setState(ProgressThread.STATE_DONE);

					// Modes 3 and 5 both show the copy-success toast; other modes show no toast
					// before the relist and the listener call.
					int oper_mode = msg.getData().getInt("oper_mode");
					if(oper_mode == 3) {
						String file_name = msg.getData().getString("file_name");
						PTA_Application.showCustomToast(mParentActivity, R.string.copy_is_successful);
					} else if(oper_mode == 5) {
						PTA_Application.showCustomToast(mParentActivity, R.string.copy_is_successful);
					}
					// Lists the FileManager's current path rather than mCurrentPath, so the list
					// matches the directory shown after the operation.
					getCurrentPathlFileListFromMemory();
					mListener.localFileControllerResult(RESULT_GET_LOCAL_FILE_OPERATION_OK);
				}
			}
			else if (type.compareTo("file_name") == 0)
			{
				if (progress_dialog != null)
				{
					progress_dialog.setMessage(msg.getData().getString("name"));
					progress_dialog.setFileCountStr(msg.getData().getString("file_count"));
				}
			}
			else if (type.compareTo("exception") == 0)
			{
				if (progress_dialog != null)
				{
					progress_dialog.dismiss();
					progress_dialog = null;
				}
				mProgressThread.setState(ProgressThread.STATE_DONE);
				// Each code maps to one toast: -3 same file exists, -2 copy error, -4 delete
				// error, -1 create error. -100 returns before relisting or notifying, and any
				// other code relists and reports the error without a toast.
				int exception_type = msg.getData().getInt("exception_type");
				if (exception_type == -3) {
					String text = mContext.getString(R.string.same_file_already_exists);
					PTA_Application.showCustomToast(mParentActivity, text);
				} else if (exception_type == -2) {
					String text = mContext.getString(R.string.copy_file_error);
					PTA_Application.showCustomToast(mParentActivity, text);
				} else if (exception_type == -4) {
					String text = mContext.getString(R.string.delete_file_error);
					PTA_Application.showCustomToast(mParentActivity, text);
				} else if (exception_type == -1) {
					String text = mContext.getString(R.string.create_file_error);
					PTA_Application.showCustomToast(mParentActivity, text);
				} else if (exception_type == -100) 
				{
					// cancelled by the user
					return;
				}
				getCurrentPathlFileListFromMemory();
				mListener.localFileControllerResult(RESULT_GET_LOCAL_FILE_OPERATION_ERROR);
			}
		}
	};
	
	/**
	 * Keeps the activity both as context and as parent for toasts and FileManager; initController
	 * then starts the first listing.
	 */
	public LocalFileController(Activity activity) {
		mContext = activity;
		mParentActivity = activity;
		
		initController();
	}
	
	/**
	 * Leaves mParentActivity null, so handler toasts and FileManager get no activity.
	 */
	public LocalFileController(Context context) {
		mContext = context;
		initController();
	}
	
	/**
	 * Stops and joins the thumbnail thread when the garbage collector finalizes the controller.
	 */
	@Override
	public void finalize() {
		stopThumbnailThread();
	}

	/**
	 * Runs one file operation off the main thread, posting progress through the given handler; the
	 * MutableBoolean is handed to FileManager so stop_operation can signal cancellation.
	 */
	private class ProgressThread extends Thread
	{
		Handler mHandler;
		int mOption;
		
		private static final int STATE_DONE = 0;
		private static final int STATE_RUNNING = 1;
		
		volatile int mState;
		 
		MutableBoolean cancel_openration = null;
		 
		ProgressThread(Handler h, int option)
		{
			mHandler = h;
			mOption  = option;
			cancel_openration = new MutableBoolean(false);
		}

		public void run()
		{
			int total;
			// Set in run rather than the constructor, so a setState call made before start is
			// overwritten.
			mState = STATE_RUNNING;
			// The loop ends once mState leaves STATE_RUNNING. This thread sets STATE_DONE after
			// one pass, and the handler also sets it after a 100% progress or exception
			// message.
			while (mState == STATE_RUNNING)
			{
				if (mOption == PROCESS_TYPE_COPY)
				{
					// On every SDK level the boolean argument is whether StorageManager reports
					// emulated internal storage.
					if( Build.VERSION.SDK_INT >= 29 ){
						if( mStorageManager.IsEmulatedInternalStorageExist() == false){
							
							total = mFileManager.ExecuteReservedPasteOper(mHandler, false, cancel_openration);
						}else{
							total = mFileManager.ExecuteReservedPasteOper(mHandler, true, cancel_openration);
						}
						
					}else{
						if( mStorageManager.IsEmulatedInternalStorageExist() == false){
							
							total = mFileManager.ExecuteReservedPasteOper(mHandler, false, cancel_openration);
						}else{
							total = mFileManager.ExecuteReservedPasteOper(mHandler, true, cancel_openration);
						}
						
					}
				}
				else {
					// The backup operation takes the same storage flag as the paste.
					if( mStorageManager.IsEmulatedInternalStorageExist() == false){
						total = mFileManager.ExecuteBackupOper(mHandler, false, cancel_openration);
						
					}else{
						total = mFileManager.ExecuteBackupOper(mHandler, true, cancel_openration);
					}
				}
				// Unless the result is -100, the stored source path and the copy and cut path
				// lists are cleared to null; on -100 they are kept.
				if (total != -100)
				{
					mFileManager.SetPathToSavePath(null);
					mFileManager.SetPathToCutPath(null);
					mFileManager.SetPathListToCopyPathList(null);
					mFileManager.SetPathListToCutPathList(null);
					
				}
				else
				{
					mState = STATE_DONE;
				}
				
				// Every negative result, -100 included, is posted as an "exception" message, and
				// the handler returns silently for -100.
				if(total < 0)
				{
					Message msg = LocalFileControllerHander.obtainMessage();
					Bundle b = new Bundle();
					b.putString("type", "exception");
					b.putInt("exception_type", total);
					msg.setData(b);
					LocalFileControllerHander.sendMessage(msg);
				}
				// Setting STATE_DONE after every pass makes the loop run exactly once, whether the
				// operation succeeded or failed.
				mState = STATE_DONE;
			}
		}
		
		/**
		 * Only sets the flag object passed to FileManager; this thread never reads it.
		 */
		public void stop_operation()
		{
			cancel_openration.setBoolean(true);
		}
		
		public void setState(int state)
		{
			mState = state;
		}
	};
	
	/**
	 * Reconciles the memory thumbnail folder and DB with the current video list, then creates
	 * missing PNGs. Stopping is cooperative: stopThumbnailThread sets STATE_STOPPED, and each
	 * check between steps returns early.
	 */
	private class ThumbnailBackgroundExtractionThread extends Thread
	{
		private final static int STATE_STOPPED = 0;
		private final static int STATE_START   = 1;
		
		volatile int mState = STATE_STOPPED;

		/**
		 * The handler argument is ignored; results go through mListener instead.
		 */
		ThumbnailBackgroundExtractionThread(Handler h)
		{
		}
		
		public void run()
		{
			// STATE_STOPPED is restored only after the listener call, and the thumbnail OK code is
			// sent even when a stop request ended processing early.
			mState = STATE_START;
			
			processMemoryThumbnail();
			
			if (mListener != null) mListener.localFileControllerResult(RESULT_GET_LOCAL_FILE_THUMBNAI_OK);
			
			mState = STATE_STOPPED;
		}
		
		private void processMemoryThumbnail() {
			// Each run creates a new DB manager, reloads the DB from disk and replaces the public
			// field.
			mMemoryThumbnailDBManager = new ThumbnailDBManager();
			
			PTA_Application.getAppDataThumbMemFolder();
			String thumbnail_mem_holder_path = PTA_Application.getAppDataThumbMemFolder();
			File fileMem = new File(thumbnail_mem_holder_path);
			if(!fileMem.exists()) {
				File filesMem = mContext.getDir("Thumbs_Memory", Context.MODE_PRIVATE);
			}
			mFileManager.SetThumbnailMemoryDir(PTA_Application.getAppDataThumbMemFolder());
			
			mFileManager.CreateMemoryVideoPathList();
			mFileManager.CreateMemoryThumbnailFolderList();
			mFileManager.CreateMemoryThumbnailPathList();
			
			// The DB file sits in the memory thumbnail folder, and every SaveDB below writes to
			// this same path.
			String thumbnailDBPathStr = PTA_Application.getAppDataThumbMemFolder()+"/BBThumbs.db";
			mMemoryThumbnailDBManager.LoadDB(thumbnailDBPathStr);

			String xmlPathStr = PTA_Application.getAppMoviesFolderPathStr();
			mFileManager.MakeMemoryVideoPath(xmlPathStr);

			if (mState != STATE_START) return;
			
			List<String> moviesNameList = mFileManager.getMemoryVideoPathList();
			HashMap<String, ThumbnailDBManager.Thumbnail_data> _thumb_map = mMemoryThumbnailDBManager.GetDB();

			mFileManager.MakeThumbnailFileList(0, PTA_Application.getAppDataThumbMemFolder());
			List<String> thumbMemPathList = mFileManager.GetInternalThumbnailFilePath();

			// First phase: swapping every "png" substring for "mp4" turns a thumbnail path ending
			// a.png into a.mp4, whose file name is compared with each video file name. If none
			// matches, the PNG under the thumbnail folder is deleted and the first DB key
			// containing the path is dropped.
			Log.e("Thumbnail", "##########  Remove Memory PNG garbage #########");
			for(int i = 0; i<thumbMemPathList.size(); i++) {
				
				if (mState != STATE_START) return;
				String thummMemPath = thumbMemPathList.get(i);
				String timethumbNailPathStr_mp4 = thummMemPath.replace("png", "mp4");
				File fileFromThumbMemPathList = new File(timethumbNailPathStr_mp4);
				String compareFileName = fileFromThumbMemPathList.getName();
				
				
				// Names that contain no ".mp4" after the swap are left untouched.
				if(compareFileName.contains(".mp4")) {
				
					boolean contains_file = false;
					for(String subFilePath : moviesNameList)
					{
						if (mState != STATE_START) break;
						File thumbNailList = new File(subFilePath);
						String str =thumbNailList.getName(); 
						
						if(compareFileName != null && str != null) {
							if(compareFileName.compareTo(str) == 0) {
									contains_file = true;
									String text = String.format("Found: %s = %s\n", thummMemPath, subFilePath);
								break;
							}
						}						
					}
					
					if(!contains_file && mState == STATE_START) {
						// The listed thumbnail path is treated as relative, so the thumbnail
						// folder is prefixed to reach the file.
						String movie_path = PTA_Application.getAppDataThumbMemFolder()+thummMemPath;
						File fileMovie = new File(movie_path);
						if(fileMovie.exists())
						{
							String text = String.format("Not Found: %s delete!\n", thummMemPath);
							fileMovie.delete();
						}
						
						// Breaking right after remove keeps the keySet loop from iterating over a
						// map that has just changed.
						for (String key : _thumb_map.keySet())
						{
							if(mState != STATE_START) return;
							if ( key.contains(thummMemPath))
							{
								String text = String.format("Png DB remove garbage: %s \n", key);
								Log.e("Thumbnail",text);
								_thumb_map.remove(key);
								break;
							}
						}
					}
				}
			}
			
			if (mState != STATE_START) return;

			// Second phase: each thumbnail sub-folder with no same-named entry under the movies
			// folder has its contents deleted and is then removed.
			mFileManager.MakeThumbnailFolderList(0, PTA_Application.getAppDataThumbMemFolder());
			List<String> thumbMemFolderList = mFileManager.GetInternalThumbnailFolderPath();

			Log.e("Thumbnail", "##########  Remove Memory directory garbage #########");
			for(int i =0; i<thumbMemFolderList.size(); i++)
			{
				if (mState != STATE_START) return;
				
				String str = thumbMemFolderList.get(i);
				String mMovieNameStr = xmlPathStr+"/"+str;
				File file = new File(mMovieNameStr);
				if (!file.exists())
				{
					String check_path = PTA_Application.getAppDataThumbMemFolder()+str;
					mFileManager.DeleteSubFileOriginal(check_path);
					
					file = new File(check_path);
					file.delete();
				}
			}
			
			Log.e("Thumbnail", "##########  Remove Memory DB garbage #########");
			//Delete from DB
			boolean contains_file;
			// Third phase uses an explicit Iterator so keys can be removed while iterating; a key
			// survives only if it exactly equals a full video path. SaveDB runs after each
			// removal, so progress is on disk even if the thread stops partway.
			Iterator<String> keyIterator = _thumb_map.keySet().iterator();
			while (keyIterator.hasNext())
			{
				if(mState != STATE_START) return;
				String key = keyIterator.next();
				contains_file=false;
				for(String subFilePath : moviesNameList)
				{
					if(mState != STATE_START) break;
					
					if ( key.compareTo(subFilePath) == 0)
					{
						contains_file = true;
						break;
					}
				}
				
				if (!contains_file && mState == STATE_START)
				{
					keyIterator.remove();
					String text = String.format("Not Found in Memory File List: %s delete!\n", key);
					Log.e("Thumbnail", text);
					mMemoryThumbnailDBManager.SaveDB(thumbnailDBPathStr);
				}
			}
			
			if (mState != STATE_START) return;
			
			Log.e("Thumbnail", "##########  Check MEM PNG exist #########");
			// Fourth phase: for each video, after a pause, the PNG path is the thumbnail folder
			// plus the path relative to the movies folder, with the extension replaced by .png.
			for(String subPath : moviesNameList)
			{
				if (mState != STATE_START) return;
				
				if (mState == STATE_START)
				{
					try {
					    // stopThumbnailThread sets STATE_STOPPED before interrupting, so an
					    // interrupted sleep is only logged and the state check below returns.
					    Thread.sleep(300);
					} catch (InterruptedException e) {
					    e.printStackTrace();
					}
				}
				
				boolean contains_db = false;
				for (String key : _thumb_map.keySet())
				{
					if (mState != STATE_START) break;
					if (subPath.compareTo(key) == 0)
					{
						contains_db = true;
						break;
					}
				}
				
				if (mState != STATE_START) return;
				
				String relativePath = mFileManager.ExtractRelativePath(xmlPathStr, subPath);
				
				String thumbnailFileNamePngStr = mFileManager.RemoveExtension(relativePath);
				thumbnailFileNamePngStr += ".png";
				
				String thumbnailFilePathStr = mFileManager.GetThumbnailMemoryDir()+thumbnailFileNamePngStr;

				File file = new File(thumbnailFilePathStr);
				long fileLength_png = file.length();
				boolean fileFlag = file.exists();
				
				// Only videos with no PNG on disk are processed; an existing PNG is kept whatever
				// the DB holds.
				if(!fileFlag) {
					// Falls back to the thumbnail embedded in the MP4 when the platform cannot
					// produce a frame.
					Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(subPath, MediaStore.Video.Thumbnails.MINI_KIND);
					
					if(bitmap == null){
						bitmap = checkThumbnailInFormatFreeFile(subPath);
					}
					
					// A bitmap gives an entry with flag 0 and the PNG path, no bitmap gives flag 1
					// and an empty path, and the DB is saved before the PNG is written.
					if (bitmap != null)	{
						mMemoryThumbnailDBManager.AddThumbnail(subPath, 0, thumbnailFilePathStr);
						String text = String.format("Create ENABLED Thumbnail DB for Memory: %s\n", thumbnailFilePathStr);
						Log.e("Thumbnail",text);
					}
					else {
						mMemoryThumbnailDBManager.AddThumbnail(subPath, 1, "");
						String text = String.format("Create DISABLED Thumbnail DB for Memory: no file\n");
						Log.e("Thumbnail",text);
					}
					mMemoryThumbnailDBManager.SaveDB(thumbnailDBPathStr);

					if(bitmap != null){
						try {
							File file2 = new File(thumbnailFilePathStr);
							// continue skips only the file write, because the DB entry was already
							// saved above.
							if(file2.exists()) continue;
							File parentFile = file2.getParentFile();
							// Creates the intermediate folders that a nested relative path needs.
							// PNG is lossless, so the quality value 90 has no effect.
							parentFile.mkdirs();
							FileOutputStream fileOutputStream = new FileOutputStream(thumbnailFilePathStr);
							bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
							fileOutputStream.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		
		public void setCurrentState(int state)
		{
			mState = state;
		}
		
		public int getCurrentState()
		{
			return mState;
		}
	}
	
	/**
	 * The same listener is also handed to mFileManager, so both report to one receiver.
	 */
	public void setListener(LocalFileControllerListener listener) {
		mListener = listener;
		mFileManager.setListener(mListener);
	}
	
	/**
	 * With the default storage type, mCurrentPath and the backup path are both the default
	 * internal video path, and FileManager takes the current path as its root, default and SD
	 * video path. The listing runs asynchronously, so mFileArray may still be null when the
	 * constructor returns.
	 */
	private void initController() {
		mStorageManager = new StorageManager();
		mStorageManager.CreateStorageManager(mContext);
		
		if(mStorageType == STORAGE_TYPE_INTERNAL)
			mCurrentPath = mStorageManager.GetDefaultInternalVideoPath();
		else
			mCurrentPath = mStorageManager.GetDefaultExternalVideoPath();
		
		final String internalPath = mStorageManager.GetDefaultInternalVideoPath();
		
		mFileManager = new FileManager();
		mFileManager.setParentActivity(mParentActivity);
		mFileManager.CreateFileManager();
		mFileManager.SetRootPath(mCurrentPath);
		mFileManager.SetDefaultPath(mCurrentPath);
		mFileManager.SetSDVideoPath(mCurrentPath);
		mFileManager.SetBackupPath(internalPath);
		
		getLocalFileListFromMemory();
	}
	
	/**
	 * Returns what the last finished listing stored: null before one finishes or after a failed
	 * one.
	 */
	public File[] getLocalFileListFromCtrl() {
		return mFileArray;
	}
	
	/**
	 * Lists mCurrentPath, the starting directory; getCurrentPathlFileListFromMemory lists the
	 * FileManager's current path instead.
	 */
	public void getLocalFileListFromMemory() {
		GetLocalFileListAsyncTask getLocalFileListAsyncTask = new GetLocalFileListAsyncTask();
		getLocalFileListAsyncTask.setPath(mCurrentPath);
		getLocalFileListAsyncTask.execute();
	}
	
	public void getCurrentPathlFileListFromMemory() {
		GetLocalFileListAsyncTask getLocalFileListAsyncTask = new GetLocalFileListAsyncTask();
		getLocalFileListAsyncTask.setPath(mFileManager.getCurrentPath());
		getLocalFileListAsyncTask.execute();
	}
	
	/**
	 * The listing and the thumbnail thread run concurrently, so the list and thumbnail result
	 * codes can reach the listener in either order.
	 */
	public void getCurrentPathlFileListFromMemoryAndMakeThumbnail() {
		GetLocalFileListAsyncTask getLocalFileListAsyncTask = new GetLocalFileListAsyncTask();
		getLocalFileListAsyncTask.setPath(mFileManager.getCurrentPath());
		getLocalFileListAsyncTask.execute();
		
		createThumbnailImage();
	}
	
	/**
	 * A call is ignored while the previous thread reports STATE_START; otherwise a new thread
	 * replaces the reference and starts.
	 */
	public void createThumbnailImage()
	{
		if (mThumbnailBackgroundExtractionThread != null)
		{
			if (mThumbnailBackgroundExtractionThread.getCurrentState() != ThumbnailBackgroundExtractionThread.STATE_STOPPED)
			{
				return;
			}
		}

		mThumbnailBackgroundExtractionThread = null;
		mThumbnailBackgroundExtractionThread = new ThumbnailBackgroundExtractionThread(null);
		mThumbnailBackgroundExtractionThread.start();
	}

	/**
	 * Setting STOPPED first makes the next state check return, interrupt cuts the 300 ms pause
	 * short, and join then blocks the caller until run ends. If join is interrupted, the reference
	 * is kept.
	 */
	public void stopThumbnailThread()
	{
		if (mThumbnailBackgroundExtractionThread != null)
		{
			mThumbnailBackgroundExtractionThread.setCurrentState(ThumbnailBackgroundExtractionThread.STATE_STOPPED);
			try {
				mThumbnailBackgroundExtractionThread.interrupt();
				mThumbnailBackgroundExtractionThread.join();
				mThumbnailBackgroundExtractionThread = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The path-list branch runs when a cut or save path list exists. Otherwise a single cut or
	 * save path is needed, and with neither nothing starts. The title is set only for
	 * PROCESS_TYPE_COPY, and Cancel sets the thread's flag and closes the dialog.
	 */
	public void ExecuteFileOperation(int oper_mode) {
		if(!(mFileManager.IsCutPathListExist()) && !(mFileManager.IsSavePathListExist())) {
			if( mFileManager.IsSavePathExist() || mFileManager.IsCutPathExist() ) {
				progress_dialog = new CustomProgressDialog(mContext);
				// Cut is checked before save, so when both are set the dialog shows the move
				// title.
				if(mFileManager.IsCutPathExist()) {
					if(oper_mode == PROCESS_TYPE_COPY) {
						final String ms = mContext.getString(R.string.move_text);
						progress_dialog.setTitle(ms);
					}
				} else if(mFileManager.IsSavePathExist()){
					if(oper_mode == PROCESS_TYPE_COPY) {
						final String text = mContext.getString(R.string.copy_text);
						progress_dialog.setTitle(text);
						progress_dialog.setMessage(text);
					}
				}
				
				progress_dialog.setCancelable(false);
				
				final String no_str = mContext.getString(R.string.str_no);
				progress_dialog.setButton(CustomProgressDialog.BUTTON_CANCEL, no_str, new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
						mProgressThread.stop_operation();
						progress_dialog.dismiss();
					}
				});
				
				progress_dialog.show();
				
				// The dialog is shown before the thread starts, so the first progress message
				// already finds it.
				mProgressThread = new ProgressThread(LocalFileControllerHander, oper_mode);
				mProgressThread.start();
			}
		} else {
			progress_dialog = new CustomProgressDialog(mContext);
			if(mFileManager.IsCutPathListExist()) {
				if(oper_mode == PROCESS_TYPE_COPY) {
					final String ms = mContext.getString(R.string.move_text);
					progress_dialog.setTitle(ms);
				}
			} else if(mFileManager.IsSavePathListExist()){
				if(oper_mode == PROCESS_TYPE_COPY) {
					final String text = mContext.getString(R.string.copy_text);
					progress_dialog.setTitle(text);
					progress_dialog.setMessage(text);
				}
			}
			
			progress_dialog.setCancelable(false);
			
			final String no_str = mContext.getString(R.string.str_no);
			progress_dialog.setButton(CustomProgressDialog.BUTTON_CANCEL, no_str, new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					mProgressThread.stop_operation();
					progress_dialog.dismiss();
				}
			});
			
			progress_dialog.show();
			
			mProgressThread = new ProgressThread(LocalFileControllerHander, oper_mode);
			mProgressThread.start();
		}
		
	}
	
	public boolean IsEmulatedInternalStorageExist() {
		return mStorageManager.IsEmulatedInternalStorageExist();
	}
	
	public void ChangeFileName(final String oldName, final String newName) {
		
		mFileManager.ChangeFileName(mParentActivity, oldName, newName);
	}
	
	/**
	 * Returns a bitmap only when parsing the file head gives a positive result and a positive
	 * thumbnail size; otherwise null.
	 */
	public Bitmap checkThumbnailInFormatFreeFile(String file_name) {
		MP4ExtractManager.ExtractInfo info = mp4ExtractCheck(file_name);
		if(info != null){
			if(info.getResult() > 0){
				int size = info.getSize_thumbnail();
				
				if(size > 0){
					return createBitmap(file_name, info);
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Skips to the reported thumbnail offset, reads the reported size into a buffer and decodes
	 * it. Any exception closes the stream and returns null.
	 */
	private Bitmap createBitmap(String path, MP4ExtractManager.ExtractInfo theInfo){
		Bitmap thumbnail = null;
		byte [] thumbnailByte = null;
		
		int size_new = theInfo.getSize_thumbnail();
		thumbnailByte = new byte[size_new];
		FileInputStream is = null;
		try{
			File file = new File(path);
			is = new FileInputStream(file);
			is.skip(theInfo.getOffset_thumbnail());
			is.read(thumbnailByte, 0, size_new);
			is.close();
			thumbnail = BitmapFactory.decodeByteArray(thumbnailByte, 0, size_new);
		}catch(Exception e){
			e.printStackTrace();
			FileManager.closeQuietly(is);
			thumbnail = null;
		}
		return thumbnail;
	}
	
	/**
	 * Reads one buffer from the start of the file and hands it to MP4ExtractManager; an open or
	 * read failure closes the stream and returns null.
	 */
	private MP4ExtractManager.ExtractInfo mp4ExtractCheck(String path){
		// only the head of the file is read to look for the embedded thumbnail
		final int READ_SIZE = 308224;
		MP4ExtractManager.ExtractInfo theInfo = null;
		File file = new File(path);
		byte[] temp = new byte[READ_SIZE];

		FileInputStream is = null;
		try{
			is = new FileInputStream(file);
			is.read(temp);
			
			MP4ExtractManager extractManager = new MP4ExtractManager();
			theInfo = extractManager.MP4ExtractAll(temp, temp.length);
			is.close();
		}catch(Exception e){
			e.printStackTrace();
			FileManager.closeQuietly(is);
			theInfo = null;
		}
		return theInfo;
	}
	
	/**
	 * Lists localPath in the background into the shared mFileArray and reports success or failure
	 * on the main thread. Each call site creates a new task because an AsyncTask executes only
	 * once.
	 */
	public class GetLocalFileListAsyncTask extends AsyncTask<Void, String, Void>
	{
		private ProgressDialog dialog;
		private MutableBoolean cancel_oper = new MutableBoolean(false);
		
		/**
		 * Never set to true in this class, so the listener is notified unless the task was
		 * cancelled or the listener is null.
		 */
		private boolean mIsLoginRequired = false;
		
		private boolean mLocalFileListSuccess = false;
		
		private String localPath = "";
		
		public void setPath(String path) {
			this.localPath = path;
		}

		protected void onCancelled ()
		{
			cancel_oper.setBoolean(true);
		}
		
		protected void onPostExecute(Void result)
		{
			if (cancel_oper.getBoolean())
			{
				return;
			}
			
			if (!mIsLoginRequired && mListener != null) {
				if (mLocalFileListSuccess) {
					mListener.localFileControllerResult(RESULT_GET_LOCAL_FILE_LIST_OK);
				} else {
					mListener.localFileControllerResult(RESULT_GET_LOCAL_FILE_LIST_FAIL);
				}
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			// Success means only a non-null array, so an empty directory still reports
			// RESULT_GET_LOCAL_FILE_LIST_OK.
			mFileArray = mFileManager.GetFileList(localPath);
			if(mFileArray != null){
				mLocalFileListSuccess = true;
			}
			return null;
		}
	}

}
