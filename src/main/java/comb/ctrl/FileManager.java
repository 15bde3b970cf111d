package comb.ctrl;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import comb.android.common.MutableBoolean;
import comb.android.etc.MediaContentResolver;
import comb.blackvuec.PTA_Application;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Only the path strings and path lists are written to a Parcel. The listener, parent activity,
 * media resolver and mInternalSubstitutionExist are not, so a FileManager rebuilt from a Parcel
 * has a null listener until setListener is called again.
 */
public class FileManager implements Parcelable {

  private PTA_Application mGlobApplication;
  class changeFileNameInfo {
    public changeFileNameInfo(String oldFullPath, String newFullPath, String oldFileName, String newFileName) {
    }
  }

  /**
   * Receives the SECURITY_EXCEPTION_* codes from the MediaStore paste, renameFile and
   * deleteExternalMediaByContentResolver. It is called without a null check, so set it before
   * running any of those where a write or a MediaStore change can be refused.
   */
  private LocalFileController.LocalFileControllerListener mLocalFileCtrListener = null;

  public void setListener(LocalFileController.LocalFileControllerListener l) { mLocalFileCtrListener = l;}
  private Activity mParentActivity = null;

  /**
   * Written under the OPER_MODE key in the last progress Bundle of a paste or backup. Single-file
   * runs send MODE_CUT or MODE_COPY together with the file name under FILE_NAME; list runs send
   * MODE_MULTICUT or MODE_MULTICOPY without a name.
   */
  public static final int MODE_CUT   = 2;
  public static final int MODE_COPY  = 3;
  public static final int MODE_MULTICUT   = 4;
  public static final int MODE_MULTICOPY  = 5;

  /**
   * Same literal as the keyword that ExtractInternalRelativePath cuts at, so thumbnail paths for
   * internal videos mirror the folder layout below this segment.
   */
  public static final String INTERNAL_MOVIES_FOLDER = "BlackVueCInternal/Movies";

  /**
   * The folder being browsed. Paste operations write into it, CreateDirectory and IsDirectoryExist
   * resolve names against it, and GoUpper strips its last segment. Most methods that use it assume
   * it is non-null.
   */
  private String mCurrentPath;
  /**
   * Holds the value mCurrentPath had before the last SetDefaultPath, GoUpper or GoDirectory call;
   * apart from those, only setPreviousPath changes it.
   */
  private String mPreviousPath;
  /**
   * Single-file sources: mSavePath for a copy, mCutPath for a move. An empty string means no
   * source, and SetPathToSavePath and SetPathToCutPath use it to switch off the other one.
   */
  private String mSavePath;
  private String mCutPath;
  /**
   * Multi-file sources. Every paste, backup and clash check looks at the sources in the fixed
   * order cut list, copy list, mCutPath, mSavePath and acts only on the first one that is
   * non-empty.
   */
  private List<String>  mCopyPathList = new LinkedList<>();
  private List<String>  mCutPathList = new LinkedList<>();

  /**
   * Upper bound for GoUpper: when mCurrentPath equals it exactly, GoUpper stays where it is.
   */
  private String mRootPath;
  /**
   * Destination folder for ExecuteBackupOper, and the folder IsSameFileListExistInMemory checks
   * for name clashes.
   */
  private String mBackupPath;

  /**
   * mMemoryVideoPathList is filled by MakeMemoryVideoPath, which only appends, after
   * CreateMemoryVideoPathList has reset it.
   */
  private List<String> mSDVideoPathList = new LinkedList<>();
  private List<String> mMemoryVideoPathList = new LinkedList<>();

  /**
   * Filled by MakeThumbnailFileList and MakeThumbnailFolderList with paths relative to a thumbnail
   * root. GetInternalThumbnailFilePath and GetInternalThumbnailFolderPath hand out these lists
   * themselves, not copies.
   */
  private List<String> mThumbnailFilePathList = new LinkedList<>();
  private List<String> mThumbnailFolderPathList = new LinkedList<>();

  // setting file manager
  private String mThumbnailRootPath;
  /**
   * CreateThumbnail with kind 0 and DeleteThumbnail with kind 0 or 1 overwrite mThumbnailSDPath
   * and mThumbnailMemoryPath each time they run. A value set through the setters therefore lasts
   * only until one of those calls.
   */
  private String mThumbnailSDPath;
  private String mThumbnailSDTargetFolder;
  private String mThumbnailMemoryPath;
  /**
   * Root of the SD video tree. DeleteThumbnail with kind 1 strips it from a video path to find the
   * matching thumbnail.
   */
  private String mSDVideoPath;

  // Member Variable for Change File Name
  private ArrayList<changeFileNameInfo> mChangeFileNameInfoArray = new ArrayList<changeFileNameInfo>();

  /**
   * Video table of the "external" volume. renameFile uses it to build item Uris, and
   * getIdFromFilePath uses it to look up the _ID for a path.
   */
  Uri extUri = MediaStore.Video.Media.getContentUri("external");

  //define file oper
  static final public String OPER_MODE = "oper_mode";
  static final public String FILE_NAME = "file_name";

  /**
   * Registers each newly pasted file with the media store after its bytes and companion files are
   * in place.
   */
  private MediaContentResolver mMediaContentResolver;

  /**
   * No file descriptors are written into the Parcel, so no content flags are reported.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /** static FileManager CREATOR list  **/
  public static final Creator<FileManager> CREATOR
          = new Creator<FileManager>() {

    // Required by Parcelable. It delegates to the Parcel constructor, which reads the fields in
    // the order writeToParcel wrote them.
    @Override
    public FileManager createFromParcel(Parcel source) {
      return new FileManager(source);
    }

    @Override
    public FileManager[] newArray(int size) {
      return new FileManager[size];
    }
  };

  /**
   * Codes passed to the listener when a write or a MediaStore change is refused. The method that
   * reports one returns -100 right after.
   */
  static public final int SECURITY_EXCEPTION_RENAME = 1234;
  static public final int SECURITY_EXCEPTION_DELETE = 1235;
  static public final int SECURITY_EXCEPTION_MOVE = 1236;
  static public final int SECURITY_EXCEPTION_MOVE_MULTI_FILE = 1237;
  static public final int SECURITY_EXCEPTION_DELETE_MULTI_FILE = 1240;
  /**
   * Chooses which MediaContentResolver method registers a pasted file. True uses
   * insertExternalMediaByContentResolver; false, the initial value, uses
   * insertInternalMediaByContentResolver.
   */
  private boolean mInternalSubstitutionExist= false;

  /**
   * Field initializers run before this body, so the LinkedList fields already exist when
   * readFromParcel fills them through readStringList.
   */
  public FileManager(Parcel in) {
    mMediaContentResolver = new MediaContentResolver(PTA_Application.getAppContext());
    readFromParcel(in);
  }

  /**
   * Only the media resolver is created here; paths stay null until the setters, SetDefaultPath or
   * GoDirectory provide them.
   */
  public FileManager() {
    mMediaContentResolver = new MediaContentResolver(PTA_Application.getAppContext());
  }

  /**
   * Clears every path and also sets all lists to null rather than empty. Afterwards,
   * MakeMemoryVideoPath and the thumbnail list builders need their CreateMemory* counterparts to
   * run first. The SetPathList* methods rebuild the clipboard lists on their next non-empty call.
   */
  public void CreateFileManager() {
    mCurrentPath = null;
    mPreviousPath = null;
    mCopyPathList = null;
    mCutPathList = null;
    mCutPath = null;
    mSavePath = null;
    mRootPath = null;
    mBackupPath = null;
    mSDVideoPathList = null;
    mMemoryVideoPathList = null;
    mThumbnailFilePathList = null;
    mThumbnailFolderPathList = null;
    mThumbnailRootPath = null;
    mThumbnailSDPath = null;
    mThumbnailSDTargetFolder = null;
    mThumbnailMemoryPath = null;
    mSDVideoPath = null;
  }

  /**
   * Moves the current folder into mPreviousPath before switching. A null argument leaves both
   * fields untouched.
   */
  public void SetDefaultPath(String fullPathName)
  {
    if(fullPathName != null) {
      mPreviousPath = mCurrentPath;
      mCurrentPath = fullPathName;

    }
  }

  /**
   * Null arguments are ignored here and in SetSDVideoPath and SetSDTargetFolder, so the earlier
   * value stays. The lower-case setters near the end of the class assign null as well.
   */
  public void SetBackupPath(String fullPathName)
  {
    if(fullPathName != null) {
      mBackupPath = fullPathName;
    }
  }

  public void SetSDVideoPath(String fullPathName)
  {
    if(fullPathName != null) {
      mSDVideoPath = fullPathName;
    }
  }

  public String GetSDVideoPath()
  {
    return mSDVideoPath;
  }

  public void SetSDTargetFolder(String fullPathName)
  {
    if(fullPathName != null) {
      mThumbnailSDTargetFolder = fullPathName;
    }
  }

  public String GetSDTargetFolder()
  {
    return mThumbnailSDTargetFolder;
  }

  /**
   * Moves one level up and returns the new folder. At mRootPath it returns mCurrentPath unchanged.
   * mCurrentPath must be non-null, because it is cut with substring.
   */
  public String GoUpper()
  {
    String IDirectoryPathName;
    if(mRootPath != null && mCurrentPath != null) {
      if(mRootPath.compareTo(mCurrentPath) == 0) {
        return mCurrentPath;
      }
    }
    // Keeps everything before the last slash, so "/sdcard/a/b" becomes "/sdcard/a". A path without
    // any slash makes lastIndexOf return -1, and substring then throws.
    IDirectoryPathName = mCurrentPath.substring(0, mCurrentPath.lastIndexOf("/"));

    if(IDirectoryPathName != null) {
      // Stepping up from a top-level folder such as "/a" leaves an empty string, which is turned
      // into the filesystem root.
      if(IDirectoryPathName.compareTo("") == 0) {
        IDirectoryPathName = "/";
      }
      mPreviousPath = mCurrentPath;
      mCurrentPath = IDirectoryPathName;
    }

    return IDirectoryPathName;
  }

  /**
   * Switches to target and records the old folder. An empty target means the root; a null target
   * returns null without changing any state.
   */
  public String GoDirectory(String target)
  {

    if(target != null) {
      if(target.compareTo("") == 0) {
        target = "/";
      }

      mPreviousPath = mCurrentPath;
      mCurrentPath = target;

      return target;
    }

    return target;
  }

  /**
   * Returns null when fullPath is not a readable directory, because listFiles does. Otherwise the
   * entries are sorted with DirAlphaComparator, which queries the file system on each comparison.
   */
  public File[] GetFileList(String fullPath) {
    DirAlphaComparator comp = new DirAlphaComparator();
    File dir = new File(fullPath);
    File[] files = dir.listFiles();
    if (files != null) {
      Arrays.sort(files, comp);
    }
    return files;
  }

  /**
   * Same listing and sort as GetFileList, taken from mCurrentPath.
   */
  public File[] GetFileListForCurrentFolder() {
    DirAlphaComparator comp = new DirAlphaComparator();
    File dir = new File(mCurrentPath);
    File[] files = dir.listFiles();
    if (files != null) {
      Arrays.sort(files, comp);
    }
    return files;
  }

  /**
   * Creates a single level below mCurrentPath. mkdir returns false when the entry already exists
   * or a parent folder is missing.
   */
  public Boolean CreateDirectory(String directoryName)
  {
    String IDirectoryPathName;

    IDirectoryPathName = mCurrentPath + "/" + directoryName;

    File i_dir = new File(IDirectoryPathName);
    return i_dir.mkdir();
  }

  /**
   * True for any existing entry with that name below mCurrentPath, whether it is a file or a
   * folder.
   */
  public Boolean IsDirectoryExist(String directoryName)
  {
    String IDirectoryPathName;

    IDirectoryPathName = mCurrentPath + "/" + directoryName;

    File i_dir = new File(IDirectoryPathName);
    return i_dir.exists();
  }

  /**
   * Makes path the only pending source: mCutPath becomes empty and both lists are cleared, so the
   * priority order in the paste methods reaches mSavePath.
   */
  public void SetPathToSavePath(String path)
  {
    mSavePath = path;
    mCutPath = "";
    if(mCopyPathList != null && mCopyPathList.size() > 0) {
      mCopyPathList.clear();
    }
    if(mCutPathList != null && mCutPathList.size() > 0) {
      mCutPathList.clear();
    }
  }

  /**
   * Mirror of SetPathToSavePath for a move: mSavePath becomes empty and both lists are cleared.
   */
  public void SetPathToCutPath(String path)
  {
    mCutPath = path;
    mSavePath = "";
    if(mCopyPathList != null && mCopyPathList.size() > 0) {
      mCopyPathList.clear();
    }
    if(mCutPathList != null && mCutPathList.size() > 0) {
      mCutPathList.clear();
    }
  }

  /**
   * Returns -1 if any pending source file already has a namesake in mBackupPath, else 0. Only the
   * first non-empty source is inspected, in the order cut list, copy list, mCutPath, mSavePath.
   */
  public int IsSameFileListExistInMemory(boolean overwrite)
  {
    // The check runs only when overwrite is true. With false the caller gets 0 at once, without
    // touching the file system.
    if (!overwrite) { //don't Check existence of same file
      return  0;
    }

    if (mCutPathList != null && mCutPathList.size() > 0) {
      Iterator it = mCutPathList.iterator();
      while (it.hasNext() != false) {
        String targetPathName = (String)it.next();
        File file = new File(targetPathName);
        // Entries that are not regular files never count as clashes; this includes folders and
        // paths that no longer exist.
        if (file.isFile() != false) {
          String fullPathName = mBackupPath + "/" + file.getName();
          File new_file = new File(fullPathName);
          if (new_file.exists() != false) { // same file already exists
            return -1;
          }
        }
      }
    } else if (mCopyPathList != null && mCopyPathList.size() > 0) {
      Iterator it = mCopyPathList.iterator();
      while (it.hasNext() != false) {
        String targetPathName = (String) it.next();
        File file = new File(targetPathName);
        if (file.isFile() != false) {
          String fullPathName = mBackupPath + "/" + file.getName();
          File new_file = new File(fullPathName);
          if (new_file.exists() != false) { // same file already exists
            return -1;
          }
        }
      }
    } else if (mCutPath != null && mCutPath.compareTo("") != 0) {
      File file = new File(mCutPath);
      if (file.isFile() != false) {
        String fullPathName = mBackupPath + "/" + file.getName();
        File new_file = new File(fullPathName);
        if (new_file.exists() != false) {
          // same file already exists
          return -1;
        }
      }
    } else if (mSavePath != null && mSavePath.compareTo("") != 0) {
      File file = new File(mSavePath);
      if (file.isFile() != false) {
        String fullPathName = mBackupPath + "/" + file.getName();
        File new_file = new File(fullPathName);
        if (new_file.exists() != false) {
          // same file already exists
          return -1;
        }
      }
    }

    return 0;
  }
  /**
   * Like IsSameFileListExistInMemory, but checks against targetPath and has one more result. It
   * returns -2 when a source file already lives in targetPath, -1 when another file of the same
   * name is there, and 0 otherwise.
   */
  public int IsSameFileListExistInPath(boolean overwrite, String targetPath)
  {
    if (!overwrite) { //don't Check existence of same file
      return  0;
    }

    if(mCutPathList != null && mCutPathList.size() > 0)
    {
      Iterator it = mCutPathList.iterator();
      while (it.hasNext() != false)
      {
        String targetPathName = (String) it.next();
        File file = new File(targetPathName);
        if(file.isFile() != false) {
          String fullPathName = targetPath + "/" + file.getName();
          File new_file = new File(fullPathName);
          String target_file_path_name = file.getParent();

          // The -2 test runs first, so pasting into the source folder itself reports -2 rather
          // than -1. The parent path is compared as a string, so targetPath must be written the
          // way getParent writes it, without a trailing slash.
          if (target_file_path_name.compareTo(targetPath) == 0) {
            return -2;
          } else if (new_file.exists() != false) { // same file already exists
            return -1;
          }
        }
      }
    }
    else if(mCopyPathList != null && mCopyPathList.size() > 0)
    {
      Iterator it = mCopyPathList.iterator();
      while (it.hasNext() != false)
      {
        String targetPathName = (String) it.next();
        File file = new File(targetPathName);
        if(file.isFile() != false) {
          String fullPathName = targetPath + "/" + file.getName();
          File new_file = new File(fullPathName);
          String target_file_path_name = file.getParent();

          if (target_file_path_name.compareTo(targetPath) == 0) {
            return -2;
          } else if (new_file.exists() != false) { // same file already exists
            return -1;
          }
        }
      }
    }
    else if(mCutPath != null && mCutPath.compareTo("") != 0)
    {
      File file = new File(mCutPath);
      if(file.isFile() != false) {
        String fullPathName = targetPath + "/" + file.getName();
        File new_file = new File(fullPathName);
        String target_file_path_name = file.getParent();

        if (target_file_path_name.compareTo(targetPath) == 0) {
          return -2;
        } else if (new_file.exists() != false) {
          // same file already exists
          return -1;
        }
      }
    }
    else if(mSavePath != null && mSavePath.compareTo("") != 0)
    {
      File file = new File(mSavePath);
      if(file.isFile() != false) {
        String fullPathName = targetPath + "/" + file.getName();
        File new_file = new File(fullPathName);
        String target_file_path_name = file.getParent();

        if (target_file_path_name.compareTo(targetPath) == 0) {
          return -2;
        } else if (new_file.exists() != false) {
          // same file already exists
          return -1;
        }
      }
    }

    return 0;
  }

  /**
   * Pastes into mCurrentPath through MediaStore: each copy is inserted as a pending video row and
   * streamed into its file descriptor. Returns 0 on success, -1 if a source or destination cannot
   * be opened, -2 on an I/O error, -3 if a source already sits at the destination path, -5 on
   * cancel, and -100 after reporting a refused move. Meant for a worker thread; the Handler
   * receives the name and progress Bundles.
   */
  public int ExecuteReservedPasteOper_sopedStorage(Handler handler, boolean addThumb,final MutableBoolean cancel)
  {
    // Move of several files. The first pass checks cancel, refuses the whole run if any source is
    // not writable, and sums the file sizes so that percent covers the entire batch.
    if(mCutPathList != null && mCutPathList.size() > 0)
    {
      long totalSize = 0;
      Iterator it = mCutPathList.iterator();
      while (it.hasNext() != false) {
        if (cancel.getBoolean()) {
          return -5; //user cancel
        }
        File sendFile = new File((String) it.next());
        // Checked for every source before any byte is copied, so a refused file stops the run with
        // nothing moved.
        if (!sendFile.canWrite()) {
          mLocalFileCtrListener.localFileControllerResult(SECURITY_EXCEPTION_MOVE_MULTI_FILE);
          return -100;
        }
        if (sendFile.isFile()) {
          totalSize += sendFile.length();
        }
      }

      // The second pass over the same list does the copying. current keeps growing across files,
      // so percent is relative to the batch total.
      Iterator iterator = mCutPathList.iterator();
      long current = 0;
      long lastPercent;

      int fileCount = 0;
      int count = mCutPathList.size();
      while (iterator.hasNext()) {
        if (cancel.getBoolean()) {
          return -5; //user cancel
        }
        String targetPathName = (String) iterator.next();
        File f = new File(targetPathName);
        ++fileCount;

        String currentFileName = f.getName();

        // Tells the receiver which file is starting and its position, for example "(2/5)" for the
        // second of five entries. Entries that are not regular files still get this message and
        // are then skipped.
        Message msg = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("type", FILE_NAME);
        b.putString("name", currentFileName);
        b.putString("file_count", "(" + fileCount + "/" + count + ")");
        msg.setData(b);
        handler.sendMessage(msg);

        InputStream in;
        OutputStream out;
        int cancelStep = 0;
        if (f.isFile()) {
          lastPercent = -1;
          String i_new_filePathName = mCurrentPath + "/" + f.getName();
          // A source already at the destination path stops the whole batch with -3. Files pasted
          // earlier in the loop stay pasted.
          if (i_new_filePathName.compareTo(targetPathName) == 0) {
            return -3;
          } else {

            try {
              in = new FileInputStream(f);
            } catch (FileNotFoundException e) {
              return -1;
            }

            // The relative path starts where Environment.DIRECTORY_MOVIES and the fixed folder
            // prefix begin in mCurrentPath. If mCurrentPath lacks that segment, indexOf gives -1
            // and substring throws.
            String relativePath = mCurrentPath.substring(mCurrentPath.indexOf(Environment.DIRECTORY_MOVIES + "/BlackVue"));

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);

            values.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
            values.put(MediaStore.MediaColumns.OWNER_PACKAGE_NAME, PTA_Application.getAppContext().getPackageName());
            // On Android 10 and later the row is marked pending, so other apps do not see a
            // half-written file. The finally block below clears the flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
              values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            }
            ContentResolver resolver = PTA_Application.getAppContext().getContentResolver();
            Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            String path = uri.toString();

            try {
              // Opens the new row for writing. The AutoCloseOutputStream closes the descriptor
              // together with the stream.
              ParcelFileDescriptor pdf = resolver.openFileDescriptor(uri, "w", null);
              if (pdf == null) {
                out = null;
              } else {
                out = new ParcelFileDescriptor.AutoCloseOutputStream(pdf);
              }
            } catch (IOException e) {
              e.printStackTrace();
              out = null;
            }

            // Without an output stream, the freshly inserted row is deleted again and the input is
            // closed before returning -1, so no empty entry is left behind.
            if (out == null) {
              resolver.delete(uri, null, null);
              closeQuietly(in);
              return -1;
            }

            int numRead;
            // Copies in 64 KiB chunks and flushes each chunk right after writing it.
            byte[] buf = new byte[65536];
            long percent = 0;
            try {
              while ((numRead = in.read(buf)) > 0) {
                // On cancel, the partly written copy is removed both by a MediaStore LIKE match on
                // its path and by File.delete. The loop is then left so the finally block can
                // clear the pending flag, and cancelStep turns this into -5 afterwards.
                if (cancel.getBoolean()) {
                  File i_newfile = new File(i_new_filePathName);

                  cancelStep = 1;
                  deleteFile(i_new_filePathName);
                  i_newfile.delete();
                  break;
                }
                out.write(buf, 0, numRead);
                out.flush();

                current += numRead;
                // Batch percentage with integer division: with 300000 bytes in total and 150000
                // copied so far, percent is 150000*100/300000 = 50. A division only follows a
                // positive read, so totalSize is above zero here.
                percent = current * 100 / totalSize;

                // Only a changed value below 100 is sent from the loop. 100 is sent separately
                // once the file is finished, and the batch's final message carries OPER_MODE.
                if (percent != lastPercent) {
                  if (percent < 100) {
                    msg = handler.obtainMessage();
                    b = new Bundle();
                    b.putString("type", "progress");
                    b.putLong("total", percent);
                    msg.setData(b);
                    handler.sendMessage(msg);
                  }
                }
                lastPercent = percent;
              }

            } catch (IOException e) {
              // The finally block still runs before -2 is returned: it clears the pending flag and
              // closes both streams.
              return -2;
            } finally {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
              }
              if (out != null) {
                try {
                  out.close();
                } catch (IOException ignored) {
                }
              }
              try {
                in.close();
              } catch (IOException ignored) {
              }
            }

            // Checked after finally, so a cancelled move returns -5 with both streams closed, and
            // the source is left in place because the cleanup below is never reached.
            if ( cancelStep == 1 ) {
              return -5; //user cancel
            }
            // Companion .gps and .3gf files follow the video. Their copy results are ignored, so a
            // video without companions still counts as pasted.
            copy_gps_file(f.getAbsolutePath(), i_new_filePathName);
            copy_gf_file(f.getAbsolutePath(), i_new_filePathName);
            if (addThumb == true) {
              CreateThumbnail(i_new_filePathName, 0);
            }
            if (mInternalSubstitutionExist) {
              mMediaContentResolver.insertExternalMediaByContentResolver(i_new_filePathName);
            } else {
              mMediaContentResolver.insertInternalMediaByContentResolver(i_new_filePathName);
            }

            targetPathName = f.getAbsolutePath();

            // The move finishes by removing the source's companion files, but only when no sibling
            // channel file still needs them, and its MediaStore entry. The source itself is not
            // removed with File.delete in this branch.
            DeleteGPSAndGfFile(targetPathName);
            deleteExternalMediaByContentResolver(targetPathName);

            // percent reaches 100 only when the last byte of the whole batch has been written, so
            // this fires at most once per run, after the last file.
            if ( percent >= 100)
            {
              msg = handler.obtainMessage();
              b = new Bundle();
              b.putString("type", "progress");
              b.putLong("total", percent);
              msg.setData(b);
              handler.sendMessage(msg);
            }

          }
        }
      }
      // Completion message for the batch, sent even if some entries were skipped because they were
      // not regular files.
      Message msg = handler.obtainMessage();
      Bundle b = new Bundle();
      b.putString("type", "progress");
      b.putLong("total", 100);
      b.putInt(OPER_MODE, MODE_MULTICUT);

      msg.setData(b);
      handler.sendMessage(msg);
    }
    else if(mCopyPathList != null && mCopyPathList.size() > 0)
    {
      // Copy of several files: the same two-pass scheme as the move above, without the writability
      // check and without touching the sources.
      long totalSize = 0;
      Iterator it = mCopyPathList.iterator();
      while (it.hasNext() != false) {
        if (cancel.getBoolean()) {
          return -5; //user cancel
        }
        File sendFile = new File((String) it.next());
        if (sendFile.isFile()) {
          totalSize += sendFile.length();
        }
      }

      Iterator iterator = mCopyPathList.iterator();
      long current = 0;
      long lastPercent;

      int fileCount = 0;
      int count = mCopyPathList.size();
      while (iterator.hasNext()) {
        if (cancel.getBoolean()) {
          return -5; //user cancel
        }
        String targetPathName = (String)iterator.next();
        File f = new File(targetPathName);
        ++fileCount;

        String currentFileName = f.getName();

        Message msg = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("type", FILE_NAME);
        b.putString("name", currentFileName);
        b.putString("file_count", "(" + fileCount + "/" + count + ")");
        msg.setData(b);
        handler.sendMessage(msg);

        InputStream in;
        OutputStream out;

        if (f.isFile()) {
          lastPercent = -1;
          String i_new_filePathName = mCurrentPath + "/" + f.getName();
          if (i_new_filePathName.compareTo(targetPathName) == 0) {
            return -3;
          } else {

            try {
              in = new FileInputStream(f);
            } catch (FileNotFoundException e) {
              return -1;
            }

            String relativePath = mCurrentPath.substring(mCurrentPath.indexOf(Environment.DIRECTORY_MOVIES + "/BlackVue"));

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);

            values.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
            values.put(MediaStore.MediaColumns.OWNER_PACKAGE_NAME, PTA_Application.getAppContext().getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
              values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            }
            ContentResolver resolver = PTA_Application.getAppContext().getContentResolver();
            Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            String path = uri.toString();

            try {
              ParcelFileDescriptor pdf = resolver.openFileDescriptor(uri, "w", null);
              if (pdf == null) {
                out = null;
              } else {
                out = new ParcelFileDescriptor.AutoCloseOutputStream(pdf);
              }
            } catch (IOException e) {
              e.printStackTrace();
              out = null;
            }

            if (out == null) {
              resolver.delete(uri, null, null);
              closeQuietly(in);
              return -1;
            }

            int numRead;
            byte[] buf = new byte[65536];
            long percent = 0;
            try {
              while ((numRead = in.read(buf)) > 0) {
                // Unlike the move branch, cancel here returns -5 from inside the try; Java still
                // runs the finally block first.
                if (cancel.getBoolean()) {
                  File i_newfile = new File(i_new_filePathName);

                  deleteFile(i_new_filePathName);
                  i_newfile.delete();

                  return -5;
                }

                out.write(buf, 0, numRead);
                out.flush();

                current += numRead;
                percent = current * 100 / totalSize;

                if (percent != lastPercent) {
                  if (percent < 100) {
                    msg = handler.obtainMessage();
                    b = new Bundle();
                    b.putString("type", "progress");
                    b.putLong("total", percent);
                    msg.setData(b);
                    handler.sendMessage(msg);
                  }
                }
                lastPercent = percent;
              }

            } catch (IOException e) {
              return -2;
            } finally {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
              }
              if (out != null) {
                try {
                  out.close();
                } catch (IOException ignored) {
                }
              }
              try {
                in.close();
              } catch (IOException ignored) {
              }
            }

            copy_gps_file(f.getAbsolutePath(), i_new_filePathName);
            copy_gf_file(f.getAbsolutePath(), i_new_filePathName);
            if(mInternalSubstitutionExist) {
              mMediaContentResolver.insertExternalMediaByContentResolver(i_new_filePathName);
            }
            else
              mMediaContentResolver.insertInternalMediaByContentResolver(i_new_filePathName);
            if (addThumb == true) {
              CreateThumbnail(i_new_filePathName, 0);
            }

            if ( percent >= 100)
            {
              msg = handler.obtainMessage();
              b = new Bundle();
              b.putString("type", "progress");
              b.putLong("total", percent);
              msg.setData(b);
              handler.sendMessage(msg);
            }
          }
        }
      }

      Message msg = handler.obtainMessage();
      Bundle b = new Bundle();
      b.putString("type", "progress");
      b.putLong("total", 100);
      b.putInt(OPER_MODE, MODE_MULTICOPY);

      msg.setData(b);
      handler.sendMessage(msg);
    }
    else if(mCutPath != null && mCutPath.compareTo("") != 0)
    {
      // Single move of mCutPath. Writability is checked before any message is sent.
      if (cancel.getBoolean()) {
        return -5; //user cancel
      }

      File sendFile = new File(mCutPath);
      if (!sendFile.canWrite()) {
        mLocalFileCtrListener.localFileControllerResult(SECURITY_EXCEPTION_MOVE);
        return -100;
      }
      String currentFileName = sendFile.getName();
      Message msg = handler.obtainMessage();
      Bundle b = new Bundle();
      b.putString("type", FILE_NAME);
      b.putString("name", currentFileName);
      msg.setData(b);
      handler.sendMessage(msg);
      if(sendFile.isFile()) {
        InputStream in;
        OutputStream out;

        // Percent is relative to this one file. An empty source never enters the copy loop, so the
        // division below never sees zero.
        long totalSize = sendFile.length();
        long lastPercent = -1;

        String i_new_filePathName = mCurrentPath + "/" + sendFile.getName();
        if(i_new_filePathName.compareTo(mCutPath) == 0) {

          return -3;
        } else {

          try {
            in = new FileInputStream(sendFile);
          } catch (FileNotFoundException e) {

            return -1;
          }

          String relativePath = mCurrentPath.substring(mCurrentPath.indexOf(Environment.DIRECTORY_MOVIES + "/BlackVue"));

          ContentValues values = new ContentValues();
          values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);

          values.put(MediaStore.MediaColumns.DISPLAY_NAME, sendFile.getName());
          values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
          values.put(MediaStore.MediaColumns.OWNER_PACKAGE_NAME, PTA_Application.getAppContext().getPackageName());
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
          }
          ContentResolver resolver = PTA_Application.getAppContext().getContentResolver();
          Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
          String path = uri.toString();

          try {
            ParcelFileDescriptor pdf = resolver.openFileDescriptor(uri, "w", null);
            if (pdf == null) {
              out = null;
            } else {
              out = new ParcelFileDescriptor.AutoCloseOutputStream(pdf);
            }
          } catch (IOException e) {
            e.printStackTrace();
            out = null;
          }

          if (out == null) {
            resolver.delete(uri, null, null);
            closeQuietly(in);
            return -1;
          }

          int numRead;
          byte[] buf = new byte[65536];
          long current = 0;
          try {
            while ((numRead = in.read(buf)) > 0) {
              // On cancel, only File.delete is tried on the destination path before -5 is
              // returned; finally still clears the pending flag and closes the streams.
              if (cancel.getBoolean()) {
                File i_newfile = new File(i_new_filePathName);
                i_newfile.delete();
                return -5; //user cancel
              }

              out.write(buf, 0, numRead);
              out.flush();

              current += numRead;
              long percent = current * 100 / totalSize;

              if (percent != lastPercent) {
                if (percent < 100) {
                  msg = handler.obtainMessage();
                  b = new Bundle();
                  b.putString("type", "progress");
                  b.putLong("total", percent);
                  msg.setData(b);
                  handler.sendMessage(msg);
                }
              }
              lastPercent = percent;
            }

          } catch (IOException e) {
            return -2;
          } finally {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
              values.clear();
              values.put(MediaStore.MediaColumns.IS_PENDING, 0);
              resolver.update(uri, values, null, null);
            }
            if (out != null) {
              try {
                out.close();
              } catch (IOException ignored) {
              }
            }
            try {
              in.close();
            } catch (IOException ignored) {
            }
          }

          copy_gps_file(sendFile.getAbsolutePath(), i_new_filePathName);
          copy_gf_file(sendFile.getAbsolutePath(), i_new_filePathName);

          if (addThumb == true) {
            CreateThumbnail(i_new_filePathName, 0);
          }
          if(mInternalSubstitutionExist) {
            mMediaContentResolver.insertExternalMediaByContentResolver(i_new_filePathName);
          }
          else {
            mMediaContentResolver.insertInternalMediaByContentResolver(i_new_filePathName);
          }

          // The source's companion files and MediaStore entry are removed, then the final message
          // names the moved file.
          String targetPathName = sendFile.getAbsolutePath();
          String targetFileName = sendFile.getName();
          DeleteGPSAndGfFile(sendFile.getAbsolutePath());
          deleteExternalMediaByContentResolver(targetPathName);

          msg = handler.obtainMessage();
          b = new Bundle();
          b.putString("type", "progress");
          b.putLong("total", 100);
          b.putInt(OPER_MODE, MODE_CUT);
          b.putString(FILE_NAME, targetFileName);
          msg.setData(b);
          handler.sendMessage(msg);
        }
      }
    }
    else if(mSavePath != null && mSavePath.compareTo("") != 0)
    {
      // Single copy of mSavePath: the same steps as the single move, except that the source is
      // kept and no writability check is made.
      if (cancel.getBoolean()) {
        return -5; //user cancel
      }
      File sendFile = new File(mSavePath);
      String currentFileName = sendFile.getName();
      Message msg = handler.obtainMessage();
      Bundle b = new Bundle();
      b.putString("type", FILE_NAME);
      b.putString("name", currentFileName);
      msg.setData(b);
      handler.sendMessage(msg);
      if(sendFile.isFile()) {
        InputStream in;
        OutputStream out;

        long totalSize = sendFile.length();
        long lastPercent = -1;

        String i_new_filePathName = mCurrentPath + "/" + sendFile.getName();
        if(i_new_filePathName.compareTo(mSavePath) == 0) {

          return -3;
        } else {

          try {
            in = new FileInputStream(sendFile);
          } catch (FileNotFoundException e) {

            return -1;
          }
          String relativePath = mCurrentPath.substring(mCurrentPath.indexOf(Environment.DIRECTORY_MOVIES + "/BlackVue"));

          ContentValues values = new ContentValues();
          values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);

          values.put(MediaStore.MediaColumns.DISPLAY_NAME, sendFile.getName());
          values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
          values.put(MediaStore.MediaColumns.OWNER_PACKAGE_NAME, PTA_Application.getAppContext().getPackageName());
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
          }
          ContentResolver resolver = PTA_Application.getAppContext().getContentResolver();
          Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
          String path = uri.toString();

          try {
            ParcelFileDescriptor pdf = resolver.openFileDescriptor(uri, "w", null);
            if (pdf == null) {
              Log.d("asdf", "null");
              out = null;
            } else {
              out = new ParcelFileDescriptor.AutoCloseOutputStream(pdf);
            }
          } catch (IOException e) {
            e.printStackTrace();
            out = null;
          }

          if (out == null) {
            resolver.delete(uri, null, null);
            closeQuietly(in);
            return -1;
          }

          int numRead;
          byte[] buf = new byte[65536];
          long current = 0;
          try {
            while ((numRead = in.read(buf)) > 0) {
              if (cancel.getBoolean()) {

                File i_newfile = new File(i_new_filePathName);
                i_newfile.delete();
                return -5; //user cancel
              }
              out.write(buf, 0, numRead);
              out.flush();


              current += numRead;
              long percent = current * 100 / totalSize;

              if (percent != lastPercent) {
                if (percent < 100) {
                  msg = handler.obtainMessage();
                  b = new Bundle();
                  b.putString("type", "progress");
                  b.putLong("total", percent);
                  msg.setData(b);
                  handler.sendMessage(msg);
                }
              }
              lastPercent = percent;
            }

          } catch (IOException e) {
            return -2;
          } finally {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
              values.clear();
              values.put(MediaStore.MediaColumns.IS_PENDING, 0);
              resolver.update(uri, values, null, null);
            }
            if (out != null) {
              try {
                out.close();
              } catch (IOException ignored) {
              }
            }
            try {
              in.close();
            } catch (IOException ignored) {
            }
          }

          String s_targetFileName = sendFile.getName();

          copy_gps_file(sendFile.getAbsolutePath(), i_new_filePathName);
          copy_gf_file(sendFile.getAbsolutePath(), i_new_filePathName);
          if (addThumb == true) {
            CreateThumbnail(i_new_filePathName, 0);
          }
          if(mInternalSubstitutionExist) {
            mMediaContentResolver.insertExternalMediaByContentResolver(i_new_filePathName);
          }
          else
            mMediaContentResolver.insertInternalMediaByContentResolver(i_new_filePathName);
          // Single copy ends with MODE_COPY and the file name, so the receiver can refresh that
          // one entry.
          msg = handler.obtainMessage();
          b = new Bundle();
          b.putString("type", "progress");
          b.putLong("total", 100);
          b.putInt(OPER_MODE, MODE_COPY);
          b.putString(FILE_NAME, s_targetFileName);
          msg.setData(b);
          handler.sendMessage(msg);
        }
      }
    }

    return 0;
  }

  /**
   * Pastes into mCurrentPath with plain java.io streams. Return codes match the MediaStore
   * variant, plus -4 when a moved source cannot be deleted. A destination that already exists is
   * refused with -3 before anything is opened.
   */
  public int ExecuteReservedPasteOper(Handler handler, boolean addThumb, final MutableBoolean cancel)
  {
    if(mCutPathList != null && mCutPathList.size() > 0)
    {
      long totalSize = 0;
      Iterator it = mCutPathList.iterator();
      while (it.hasNext() != false) {
        if (cancel.getBoolean()) {
          return -5; //user cancel
        }
        File sendFile = new File((String) it.next());
        if (sendFile.isFile()) {
          totalSize += sendFile.length();
        }
      }

      Iterator iterator = mCutPathList.iterator();
      long current = 0;
      long lastPercent;

      int fileCount = 0;
      int count = mCutPathList.size();
      while (iterator.hasNext()) {
        if (cancel.getBoolean()) {
          return -5; //user cancel
        }
        String targetPathName = (String) iterator.next();
        File f = new File(targetPathName);
        ++fileCount;

        String currentFileName = f.getName();

        Message msg = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("type", FILE_NAME);
        b.putString("name", currentFileName);
        b.putString("file_count", "(" + fileCount + "/" + count + ")");
        msg.setData(b);
        handler.sendMessage(msg);

        InputStream in;
        OutputStream out;

        if (f.isFile()) {
          lastPercent = -1;
          String i_new_filePathName = mCurrentPath + "/" + f.getName();
          // An existing file with the same name stops the whole batch with -3; earlier files in
          // the list are already pasted.
          File target_file = new File(i_new_filePathName);
          if(target_file.exists()) { // same file already exists
            return -3;
          }
          if (i_new_filePathName.compareTo(targetPathName) == 0) {
            return -3;
          } else {

            try {
              in = new FileInputStream(f);
              // If the destination cannot be created, openOutputClosingInput closes the input
              // before the exception reaches the catch, so returning -1 leaves no open stream.
              out = openOutputClosingInput(in, i_new_filePathName);
            } catch (FileNotFoundException e) {
              return -1;
            }

            int size;
            byte[] buf = new byte[65536];
            long percent = 0;
            try {
              while ((size = in.read(buf)) > 0) {
                if (cancel.getBoolean()) {
                  // On cancel only the destination file is deleted and finally closes the streams.
                  // Sources moved earlier in the loop are already gone.
                  File i_newfile = new File(i_new_filePathName);
                  i_newfile.delete();
                  return -5; //user cancel
                }
                out.write(buf, 0, size);
                out.flush();

                current += size;
                percent = current * 100 / totalSize;

                if (percent != lastPercent) {
                  if (percent < 100) {
                    msg = handler.obtainMessage();
                    b = new Bundle();
                    b.putString("type", "progress");
                    b.putLong("total", percent);
                    msg.setData(b);
                    handler.sendMessage(msg);
                  }
                }
                lastPercent = percent;
              }

            } catch (IOException e) {
              return -2;
            } finally {
              if (out != null) {
                try {
                  out.close();
                } catch (IOException ignored) {
                }
              }
              try {
                in.close();
              } catch (IOException ignored) {
              }
            }

            copy_gps_file(f.getAbsolutePath(), i_new_filePathName);
            copy_gf_file(f.getAbsolutePath(), i_new_filePathName);
            if (addThumb == true) {
              CreateThumbnail(i_new_filePathName, 0);
            }

            // Once the copy and its companions are in place, the source is deleted and then its
            // companion files. The delete result is kept for the check below.
            targetPathName = f.getAbsolutePath();

            File i_file = new File(targetPathName);

            boolean t = i_file.delete();
            DeleteGPSAndGfFile(targetPathName);

            if ( percent >= 100)
            {
              msg = handler.obtainMessage();
              b = new Bundle();
              b.putString("type", "progress");
              b.putLong("total", percent);
              msg.setData(b);
              handler.sendMessage(msg);
            }

            // A source that could not be deleted ends the batch with -4, and the copy already made
            // in the destination stays.
            if(t != true) {
              return -4;
            }
          }
        }
      }
      Message msg = handler.obtainMessage();
      Bundle b = new Bundle();
      b.putString("type", "progress");
      b.putLong("total", 100);
      b.putInt(OPER_MODE, MODE_MULTICUT);

      msg.setData(b);
      handler.sendMessage(msg);
    }
    else if(mCopyPathList != null && mCopyPathList.size() > 0)
    {
      // Copy of several files with plain streams. Sources are kept, and the -3 check on an
      // existing destination still applies.
      long totalSize = 0;
      Iterator it = mCopyPathList.iterator();
      while (it.hasNext() != false) {
        if (cancel.getBoolean()) {
          return -5; //user cancel
        }
        File sendFile = new File((String) it.next());
        if (sendFile.isFile()) {
          totalSize += sendFile.length();
        }
      }

      Iterator iterator = mCopyPathList.iterator();
      long current = 0;
      long lastPercent;

      int fileCount = 0;
      int count = mCopyPathList.size();
      while (iterator.hasNext()) {
        if (cancel.getBoolean()) {
          return -5; //user cancel
        }
        String targetPathName = (String)iterator.next();
        File f = new File(targetPathName);
        ++fileCount;

        String currentFileName = f.getName();

        Message msg = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("type", FILE_NAME);
        b.putString("name", currentFileName);
        b.putString("file_count", "(" + fileCount + "/" + count + ")");
        msg.setData(b);
        handler.sendMessage(msg);

        InputStream in;
        OutputStream out;

        if (f.isFile()) {
          lastPercent = -1;
          String i_new_filePathName = mCurrentPath + "/" + f.getName();
          File target_file = new File(i_new_filePathName);
          if(target_file.exists()) { // same file already exists
            return -3;
          }
          if (i_new_filePathName.compareTo(targetPathName) == 0) {
            return -3;
          } else {

            try {
              in = new FileInputStream(f);
              out = openOutputClosingInput(in, i_new_filePathName);
            } catch (FileNotFoundException e) {
              return -1;
            }

            int size;
            byte[] buf = new byte[65536];
            long percent = 0;
            try {
              while ((size = in.read(buf)) > 0) {
                if (cancel.getBoolean()) {
                  File i_newfile = new File(i_new_filePathName);
                  i_newfile.delete();
                  return -5; //user cancel
                }
                out.write(buf, 0, size);
                out.flush();

                current += size;
                percent = current * 100 / totalSize;

                if (percent != lastPercent) {
                  if (percent < 100) {
                    msg = handler.obtainMessage();
                    b = new Bundle();
                    b.putString("type", "progress");
                    b.putLong("total", percent);
                    msg.setData(b);
                    handler.sendMessage(msg);
                  }
                }
                lastPercent = percent;
              }

            } catch (IOException e) {
              return -2;
            } finally {
              if (out != null) {
                try {
                  out.close();
                } catch (IOException ignored) {
                }
              }
              try {
                in.close();
              } catch (IOException ignored) {
              }
            }

            copy_gps_file(f.getAbsolutePath(), i_new_filePathName);
            copy_gf_file(f.getAbsolutePath(), i_new_filePathName);
            if (addThumb == true) {
              CreateThumbnail(i_new_filePathName, 0);
            }

            if ( percent >= 100)
            {
              msg = handler.obtainMessage();
              b = new Bundle();
              b.putString("type", "progress");
              b.putLong("total", percent);
              msg.setData(b);
              handler.sendMessage(msg);
            }
          }
        }
      }

      Message msg = handler.obtainMessage();
      Bundle b = new Bundle();
      b.putString("type", "progress");
      b.putLong("total", 100);
      b.putInt(OPER_MODE, MODE_MULTICOPY);

      msg.setData(b);
      handler.sendMessage(msg);
    }
    else if(mCutPath != null && mCutPath.compareTo("") != 0)
    {
      // Single move with plain streams. Unlike the MediaStore variant, no writability check is
      // made first, and a failed delete is reported as -4 only after the final message.
      if (cancel.getBoolean()) {
        return -5; //user cancel
      }

      File sendFile = new File(mCutPath);
      String currentFileName = sendFile.getName();
      Message msg = handler.obtainMessage();
      Bundle b = new Bundle();
      b.putString("type", FILE_NAME);
      b.putString("name", currentFileName);
      msg.setData(b);
      handler.sendMessage(msg);
      if(sendFile.isFile()) {
        InputStream in;
        OutputStream out;

        long totalSize = sendFile.length();
        long current = 0;
        long lastPercent = -1;

        String i_new_filePathName = mCurrentPath + "/" + sendFile.getName();
        File target_file = new File(i_new_filePathName);
        if(target_file.exists()) { // same file already exists
          return -3;
        }
        if(i_new_filePathName.compareTo(mCutPath) == 0) {

          return -3;
        } else {

          try {
            in = new FileInputStream(sendFile);
            out = openOutputClosingInput(in, i_new_filePathName);
          } catch (FileNotFoundException e) {

            return -1;
          }

          int size;
          byte[] buf = new byte[65536];
          try {
            while ((size = in.read(buf)) > 0) {
              if (cancel.getBoolean()) {
                File i_newfile = new File(i_new_filePathName);
                i_newfile.delete();
                return -5; //user cancel
              }

              out.write(buf, 0, size);
              out.flush();

              current += size;
              long percent = current * 100 / totalSize;

              if (percent != lastPercent) {
                if (percent < 100) {
                  msg = handler.obtainMessage();
                  b = new Bundle();
                  b.putString("type", "progress");
                  b.putLong("total", percent);
                  msg.setData(b);
                  handler.sendMessage(msg);
                }
              }
              lastPercent = percent;
            }

          } catch (IOException e) {
            return -2;
          } finally {
            if (out != null) {
              try {
                out.close();
              } catch (IOException ignored) {
              }
            }
            try {
              in.close();
            } catch (IOException ignored) {
            }
          }

          String s_targetFileName = sendFile.getName();

          copy_gps_file(sendFile.getAbsolutePath(), i_new_filePathName);
          copy_gf_file(sendFile.getAbsolutePath(), i_new_filePathName);

          if (addThumb == true) {
            CreateThumbnail(i_new_filePathName, 0);
          }

          DeleteGPSAndGfFile(sendFile.getAbsolutePath());
          // Companion files are removed first, then the video; -4 follows if the video could not
          // be deleted.
          boolean b_del_result = sendFile.delete();

          msg = handler.obtainMessage();
          b = new Bundle();
          b.putString("type", "progress");
          b.putLong("total", 100);
          b.putInt(OPER_MODE, MODE_CUT);
          b.putString(FILE_NAME, s_targetFileName);
          msg.setData(b);
          handler.sendMessage(msg);

          if(b_del_result != true) {

            return -4;
          }
        }
      }
    }
    else if(mSavePath != null && mSavePath.compareTo("") != 0)
    {
      // Single copy with plain streams; the source is kept.
      if (cancel.getBoolean()) {
        return -5; //user cancel
      }
      File sendFile = new File(mSavePath);
      String currentFileName = sendFile.getName();
      Message msg = handler.obtainMessage();
      Bundle b = new Bundle();
      b.putString("type", FILE_NAME);
      b.putString("name", currentFileName);
      msg.setData(b);
      handler.sendMessage(msg);
      if(sendFile.isFile()) {
        InputStream in;
        OutputStream out;

        long totalSize = sendFile.length();
        long current = 0;
        long lastPercent = -1;

        String i_new_filePathName = mCurrentPath + "/" + sendFile.getName();
        File target_file = new File(i_new_filePathName);
        if(target_file.exists()) { // same file already exists
          return -3;
        }
        if(i_new_filePathName.compareTo(mSavePath) == 0) {

          return -3;
        } else {

          try {
            in = new FileInputStream(sendFile);
            out = openOutputClosingInput(in, i_new_filePathName);
          } catch (FileNotFoundException e) {

            return -1;
          }
          int size;
          byte[] buf = new byte[65536];
          try {
            while ((size = in.read(buf)) > 0) {
              if (cancel.getBoolean()) {

                File i_newfile = new File(i_new_filePathName);
                i_newfile.delete();
                return -5; //user cancel
              }
              out.write(buf, 0, size);
              out.flush();


              current += size;
              long percent = current * 100 / totalSize;

              if (percent != lastPercent) {
                if (percent < 100) {
                  msg = handler.obtainMessage();
                  b = new Bundle();
                  b.putString("type", "progress");
                  b.putLong("total", percent);
                  msg.setData(b);
                  handler.sendMessage(msg);
                }
              }
              lastPercent = percent;
            }

          } catch (IOException e) {
            return -2;
          } finally {
            if (out != null) {
              try {
                out.close();
              } catch (IOException ignored) {
              }
            }
            try {
              in.close();
            } catch (IOException ignored) {
            }
          }

          String s_targetFileName = sendFile.getName();

          copy_gps_file(sendFile.getAbsolutePath(), i_new_filePathName);
          copy_gf_file(sendFile.getAbsolutePath(), i_new_filePathName);
          if (addThumb == true) {
            CreateThumbnail(i_new_filePathName, 0);
          }
          msg = handler.obtainMessage();
          b = new Bundle();
          b.putString("type", "progress");
          b.putLong("total", 100);
          b.putInt(OPER_MODE, MODE_COPY);
          b.putString(FILE_NAME, s_targetFileName);
          msg.setData(b);
          handler.sendMessage(msg);
        }
      }
    }

    return 0;
  }

  /**
   * Same shape as ExecuteReservedPasteOper, but writes into mBackupPath, sends no file-name
   * messages and does not check whether the destination exists. A namesake there is truncated and
   * overwritten by FileOutputStream, so run IsSameFileListExistInMemory first when that matters.
   */
  public int ExecuteBackupOper(Handler handler, boolean addThumb, final MutableBoolean cancel)
  {
    if(mCutPathList != null && mCutPathList.size() > 0)
    {
      long totalSize = 0;
      Iterator it = mCutPathList.iterator();
      while (it.hasNext() != false) {
        if (cancel.getBoolean()) {
          return -5; //user cancel
        }
        File sendFile = new File((String) it.next());
        if (sendFile.isFile()) {
          totalSize += sendFile.length();
        }
      }

      Iterator iterator = mCutPathList.iterator();
      long current = 0;
      long lastPercent;
      while (iterator.hasNext()) {
        if (cancel.getBoolean()) {
          return -5; //user cancel
        }
        String targetPathName = (String)iterator.next();
        File f = new File(targetPathName);
        InputStream in;
        OutputStream out;

        if (f.isFile()) {
          lastPercent = -1;
          // A source that already lies in mBackupPath under the same name stops the batch with -3
          // before it is opened, since copying a file onto itself would truncate it.
          String i_new_filePathName = mBackupPath + "/" + f.getName();
          if (i_new_filePathName.compareTo(targetPathName) == 0) {
            return -3;
          } else {

            try {
              in = new FileInputStream(f);
              out = openOutputClosingInput(in, i_new_filePathName);
            } catch (FileNotFoundException e) {
              return -1;
            }

            int size;
            byte[] buf = new byte[65536];
            long percent = 0;
            try {
              while ((size = in.read(buf)) > 0) {
                if (cancel.getBoolean()) {
                  File i_newfile = new File(i_new_filePathName);
                  i_newfile.delete();
                  return -5; //user cancel
                }
                out.write(buf, 0, size);
                out.flush();

                current += size;
                percent = current * 100 / totalSize;

                if (percent != lastPercent) {
                  if (percent < 100) {
                    Message msg = handler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "progress");
                    b.putLong("total", percent);
                    msg.setData(b);
                    handler.sendMessage(msg);
                  }
                }
                lastPercent = percent;
              }

            } catch (IOException e) {
              return -2;
            } finally {
              if (out != null) {
                try {
                  out.close();
                } catch (IOException ignored) {
                }
              }
              try {
                in.close();
              } catch (IOException ignored) {
              }
            }

            copy_gps_file(f.getAbsolutePath(), i_new_filePathName);
            copy_gf_file(f.getAbsolutePath(), i_new_filePathName);
            if (addThumb == true) {
              CreateThumbnail(i_new_filePathName, 0);
            }

            // A moved source is deleted from disk, its companion files removed and its MediaStore
            // entry dropped. A failed delete returns -4 after any pending 100 percent message.
            String sTargetFullPathName = f.getAbsolutePath();
            File i_file = new File(f.getAbsolutePath());
            boolean t = i_file.delete();
            DeleteGPSAndGfFile(f.getAbsolutePath());

            deleteExternalMediaByContentResolver(sTargetFullPathName);

            if ( percent >= 100)
            {
              Message msg = handler.obtainMessage();
              Bundle b = new Bundle();
              b.putString("type", "progress");
              b.putLong("total", percent);
              msg.setData(b);
              handler.sendMessage(msg);
            }

            if(t != true) {
              return -4;
            }
          }
        }
      }
      Message msg = handler.obtainMessage();
      Bundle b = new Bundle();
      b.putString("type", "progress");
      b.putLong("total", 100);
      b.putInt(OPER_MODE, MODE_MULTICUT);

      msg.setData(b);
      handler.sendMessage(msg);
    }
    else if(mCopyPathList != null && mCopyPathList.size() > 0)
    {
      long totalSize = 0;
      Iterator it = mCopyPathList.iterator();
      while (it.hasNext() != false) {
        if (cancel.getBoolean()) {
          return -5; //user cancel
        }
        File sendFile = new File((String) it.next());
        if (sendFile.isFile()) {
          totalSize += sendFile.length();
        }
      }

      Iterator iterator = mCopyPathList.iterator();
      long current = 0;
      long lastPercent;
      while (iterator.hasNext()) {
        if (cancel.getBoolean()) {
          return -5; //user cancel
        }
        String targetPathName = (String)iterator.next();
        File f = new File(targetPathName);
        InputStream in;
        OutputStream out;

        if (f.isFile()) {
          lastPercent = -1;
          String i_new_filePathName = mBackupPath + "/" + f.getName();
          if (i_new_filePathName.compareTo(targetPathName) == 0) {
            return -3;
          } else {

            try {
              in = new FileInputStream(f);
              out = openOutputClosingInput(in, i_new_filePathName);
            } catch (FileNotFoundException e) {
              return -1;
            }

            int size;
            byte[] buf = new byte[65536];
            long percent = 0;
            try {
              while ((size = in.read(buf)) > 0) {
                if (cancel.getBoolean()) {
                  File i_newfile = new File(i_new_filePathName);
                  i_newfile.delete();
                  return -5; //user cancel
                }
                out.write(buf, 0, size);
                out.flush();

                current += size;
                percent = current * 100 / totalSize;

                if (percent != lastPercent) {
                  if (percent < 100) {
                    Message msg = handler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("type", "progress");
                    b.putLong("total", percent);
                    msg.setData(b);
                    handler.sendMessage(msg);
                  }
                }
                lastPercent = percent;
              }

            } catch (IOException e) {
              return -2;
            } finally {
              if (out != null) {
                try {
                  out.close();
                } catch (IOException ignored) {
                }
              }
              try {
                in.close();
              } catch (IOException ignored) {
              }
            }

            copy_gps_file(f.getAbsolutePath(), i_new_filePathName);
            copy_gf_file(f.getAbsolutePath(), i_new_filePathName);
            if (addThumb == true) {
              CreateThumbnail(i_new_filePathName, 0);
            }

            if ( percent >= 100)
            {
              Message msg = handler.obtainMessage();
              Bundle b = new Bundle();
              b.putString("type", "progress");
              b.putLong("total", percent);
              msg.setData(b);
              handler.sendMessage(msg);
            }
          }
        }
      }

      Message msg = handler.obtainMessage();
      Bundle b = new Bundle();
      b.putString("type", "progress");
      b.putLong("total", 100);
      b.putInt(OPER_MODE, MODE_MULTICOPY);

      msg.setData(b);
      handler.sendMessage(msg);
    }
    else if(mCutPath != null && mCutPath.compareTo("") != 0)
    {
      if (cancel.getBoolean()) {
        return -5; //user cancel
      }
      // Single move into mBackupPath, with the same cleanup as the list move; the final message
      // then names the file.
      File sendFile = new File(mCutPath);
      if(sendFile.isFile()) {
        InputStream in;
        OutputStream out;

        long totalSize = sendFile.length();
        long current = 0;
        long lastPercent = -1;

        String i_new_filePathName = mBackupPath + "/" + sendFile.getName();
        if(i_new_filePathName.compareTo(mCutPath) == 0) {

          return -3;
        } else {

          try {
            in = new FileInputStream(sendFile);
            out = openOutputClosingInput(in, i_new_filePathName);
          } catch (FileNotFoundException e) {

            return -1;
          }

          int size;
          byte[] buf = new byte[65536];
          try {
            while ((size = in.read(buf)) > 0) {
              if (cancel.getBoolean()) {

                File i_newfile = new File(i_new_filePathName);
                i_newfile.delete();
                return -5; //user cancel
              }

              out.write(buf, 0, size);
              out.flush();

              current += size;
              long percent = current * 100 / totalSize;

              if (percent != lastPercent) {
                if (percent < 100) {
                  Message msg = handler.obtainMessage();
                  Bundle b = new Bundle();
                  b.putString("type", "progress");
                  b.putLong("total", percent);
                  msg.setData(b);
                  handler.sendMessage(msg);
                }
              }
              lastPercent = percent;
            }

          } catch (IOException e) {
            return -2;
          } finally {
            if (out != null) {
              try {
                out.close();
              } catch (IOException ignored) {
              }
            }
            try {
              in.close();
            } catch (IOException ignored) {
            }
          }

          copy_gps_file(sendFile.getAbsolutePath(), i_new_filePathName);
          copy_gf_file(sendFile.getAbsolutePath(), i_new_filePathName);

          if (addThumb == true) {
            CreateThumbnail(i_new_filePathName, 0);
          }

          String sTargetFullPathName = sendFile.getAbsolutePath();
          DeleteGPSAndGfFile(sendFile.getAbsolutePath());
          String sTargetFileName = sendFile.getName();

          boolean b_del_result = sendFile.delete();
          deleteExternalMediaByContentResolver(sTargetFullPathName);

          Message msg = handler.obtainMessage();
          Bundle b = new Bundle();
          b.putString("type", "progress");
          b.putLong("total", 100);
          b.putInt(OPER_MODE, MODE_CUT);
          b.putString(FILE_NAME, sTargetFileName);
          msg.setData(b);
          handler.sendMessage(msg);

          if(b_del_result != true) {

            return -4;
          }
        }
      }
    }
    else if(mSavePath != null && mSavePath.compareTo("") != 0)
    {
      if (cancel.getBoolean()) {
        return -5; //user cancel
      }
      // Single copy into mBackupPath; the source stays.
      File sendFile = new File(mSavePath);
      if(sendFile.isFile()) {
        InputStream in;
        OutputStream out;

        long totalSize = sendFile.length();
        long current = 0;
        long lastPercent = -1;

        String i_new_filePathName = mBackupPath + "/" + sendFile.getName();
        if(i_new_filePathName.compareTo(mSavePath) == 0) {

          return -3;
        } else {

          try {
            in = new FileInputStream(sendFile);
            out = openOutputClosingInput(in, i_new_filePathName);
          } catch (FileNotFoundException e) {

            return -1;
          }
          int size;
          byte[] buf = new byte[65536];
          try {
            while ((size = in.read(buf)) > 0) {
              if (cancel.getBoolean()) {

                File i_newfile = new File(i_new_filePathName);
                i_newfile.delete();
                return -5; //user cancel
              }
              out.write(buf, 0, size);
              out.flush();


              current += size;
              long percent = current * 100 / totalSize;

              if (percent != lastPercent) {
                if (percent < 100) {
                  Message msg = handler.obtainMessage();
                  Bundle b = new Bundle();
                  b.putString("type", "progress");
                  b.putLong("total", percent);
                  msg.setData(b);
                  handler.sendMessage(msg);
                }
              }
              lastPercent = percent;
            }

          } catch (IOException e) {
            return -2;
          } finally {
            if (out != null) {
              try {
                out.close();
              } catch (IOException ignored) {
              }
            }
            try {
              in.close();
            } catch (IOException ignored) {
            }
          }

          String s_targetFileName = sendFile.getName();

          copy_gps_file(sendFile.getAbsolutePath(), i_new_filePathName);
          copy_gf_file(sendFile.getAbsolutePath(), i_new_filePathName);
          if (addThumb == true) {
            CreateThumbnail(i_new_filePathName, 0);
          }
          Message msg = handler.obtainMessage();
          Bundle b = new Bundle();
          b.putString("type", "progress");
          b.putLong("total", 100);
          b.putInt(OPER_MODE, MODE_COPY);
          b.putString(FILE_NAME, s_targetFileName);
          msg.setData(b);
          handler.sendMessage(msg);
        }
      }
    }

    return 0;
  }

  /**
   * Deletes a folder only when it is empty and returns -1 otherwise. A file is deleted together
   * with its companion files. Every other case returns 0, even when the delete itself failed.
   */
  public int DeleteCurrentPath(String Path)
  {
    File file = new File(Path);
    if(file.isDirectory()) {

      File[] child_file = file.listFiles();

      if(child_file.length > 0) {

        return -1;
      } else {
        file.delete();
      }
    } else {

      String targetPathName = file.getAbsolutePath();

      file.delete();

      DeleteGPSAndGfFile(targetPathName);

    }

    return 0;
  }

  /**
   * Companion .gps and .3gf files are shared by the channels of one recording, so they are removed
   * only when the sibling channel file is gone. For "clipF.mp4" the check looks for "clipR.mp4",
   * and the reverse for "R.". replace swaps every occurrence in the full path, not only in the
   * file name.
   */
  void DeleteGPSAndGfFile(String targetPathName) {

    String sROfile = "";
    if(targetPathName.contains("F.")) {
      sROfile = targetPathName.replace("F.", "R.");
    } else if(targetPathName.contains("R.")) {
      sROfile = targetPathName.replace("R.", "F.");
    }
    File i_roFile = new File(sROfile);

    if(i_roFile.exists() != true) {

      delete_gps_file(targetPathName);

      delete_gf_file(targetPathName);

    }
  }

  /**
   * Recursively empties Path: files are deleted with their companion files and MediaStore entries,
   * and subfolders are emptied and then deleted. Path itself is not deleted. Returns the number of
   * files handled, or -100 as soon as the MediaStore refuses a delete, which leaves the remaining
   * entries in place.
   */
  public int DeleteSubFile(String Path)
  {
    int count = 0;
    File path = new File(Path);

    File[] fileList = path.listFiles();

    if(fileList != null)
    {
      for(File tempFile : fileList)
      {
        if(tempFile.isDirectory())
        {
          count += DeleteSubFile(tempFile.getAbsolutePath());
          tempFile.delete();
        }
        else
        {
          String targetPathName = tempFile.getAbsolutePath();
          tempFile.delete();
          delete_gps_file(targetPathName);
          delete_gf_file(targetPathName);

          int res = deleteExternalMediaByContentResolver(targetPathName);
          // A refused MediaStore delete ends the walk at once, so the listener sees a single
          // SECURITY_EXCEPTION_DELETE report.
          if(res==-100)
            return -100;

          count++;

        }
      }

      return count;
    }

    return count;
  }

  /**
   * Same walk as DeleteSubFile, but files at this level are deleted without companion or
   * MediaStore cleanup. Subfolders still go to DeleteSubFile, so their files do get that cleanup.
   */
  int DeleteSubFileOriginal(String Path)
  {
    int count = 0;
    File path = new File(Path);

    File[] fileList = path.listFiles();

    if(fileList != null)
    {
      for(File tempFile : fileList)
      {
        if(tempFile.isDirectory())
        {
          count += DeleteSubFile(tempFile.getAbsolutePath());
          tempFile.delete();
        }
        else
        {
          tempFile.delete();

          count++;
        }
      }

      return count;
    }

    return count;
  }

  /**
   * True only for a non-null, non-empty mSavePath. IsCutPathExist applies the same rule to
   * mCutPath.
   */
  public Boolean IsSavePathExist()
  {
    Boolean DirPathName = false;

    if(mSavePath == null)
      return DirPathName;

    if(mSavePath.compareTo("") == 0)
      return DirPathName;

    return true;
  }

  public Boolean IsCutPathExist()
  {
    Boolean DirPathName = false;

    if(mCutPath == null)
      return DirPathName;

    if(mCutPath.compareTo("") == 0)
      return DirPathName;

    return true;
  }

  /**
   * Never returns null: an unset mCutPath comes back as an empty string.
   */
  public String GetCutPath()
  {
    String DirPathName = "";

    if(mCutPath == null)
      return DirPathName;

    return mCutPath;
  }

  /**
   * Plain assignment, unlike the null-ignoring setters above, so null is accepted.
   */
  public void SetRootPath(String DirPathName)
  {
    mRootPath = DirPathName;
  }

  public String GetRootPath()
  {
    return mRootPath;
  }

  /**
   * Replaces the copy list with a fresh ArrayList holding copies of the given strings and clears
   * the cut list, so a later paste treats them as copies. A null argument clears only the copy
   * list; an empty one changes nothing. mSavePath and mCutPath are left alone, but the lists take
   * priority over them.
   */
  public void SetPathListToCopyPathList(ArrayList<String> listFullPath)
  {
    if(listFullPath == null) {
      if(mCopyPathList != null && mCopyPathList.size() > 0) {
        mCopyPathList.clear();
      }
      return;
    }

    if(listFullPath.size() != 0) {
      if(mCopyPathList != null && mCopyPathList.size() > 0) {
        mCopyPathList.clear();
      }
      if(mCutPathList != null && mCutPathList.size() > 0) {
        mCutPathList.clear();
      }

      mCopyPathList = new ArrayList<String>(listFullPath.size());

      for(String s : listFullPath) {
        mCopyPathList.add(new String(s));
      }
    }
  }

  /**
   * Mirror of SetPathListToCopyPathList for a move: a non-empty argument clears the copy list and
   * installs a fresh cut list.
   */
  public void SetPathListToCutPathList(ArrayList<String> listFullPath)
  {
    if(listFullPath == null) {
      if(mCutPathList != null && mCutPathList.size() > 0) {
        mCutPathList.clear();
      }
      return;
    }

    if(listFullPath.size() != 0) {
      if(mCopyPathList != null && mCopyPathList.size() > 0) {
        mCopyPathList.clear();
      }
      if(mCutPathList != null && mCutPathList.size() > 0) {
        mCutPathList.clear();
      }

      mCutPathList = new ArrayList<>(listFullPath.size());

      for(String s : listFullPath) {
        mCutPathList.add(new String(s));
      }
    }
  }

  public Boolean IsCutPathListExist()
  {
    if(mCutPathList != null && mCutPathList.size() > 0) {
      return true;
    }

    return false;
  }

  /**
   * Reports whether the copy list holds entries, which is what the paste methods treat as a
   * multi-file copy.
   */
  public Boolean IsSavePathListExist()
  {
    if(mCopyPathList != null && mCopyPathList.size() > 0) {
      return true;
    }

    return false;
  }

  /**
   * Empties both clipboard lists, then deletes each listed path in order: files with their
   * companion files, folders only when empty. The first non-empty folder stops the loop with -1,
   * and the deletions before it stay done. listFullPath must be non-null.
   */
  public int DeletePathList(ArrayList<String> listFullPath)
  {
    if(listFullPath.size() != 0) {
      if(mCopyPathList != null && mCopyPathList.size() > 0) {
        mCopyPathList.clear();
      }
      if(mCutPathList != null && mCutPathList.size() > 0) {
        mCutPathList.clear();
      }
      mCopyPathList = new ArrayList<String>(listFullPath.size());

      for(String s : listFullPath) {
        File file = new File(s);
        if(file.isDirectory()) {
          File[] fileList = file.listFiles();
          if(fileList.length > 0) {
            return -1;
          } else {
            file.delete();
          }
        } else {
          file.delete();
          DeleteGPSAndGfFile(file.getAbsolutePath());
        }
      }
    }

    return 0;
  }

  /**
   * Resets the list to a new empty ArrayList; call it before MakeMemoryVideoPath, which only
   * appends.
   */
  void CreateMemoryVideoPathList() {
    if(mMemoryVideoPathList != null) {
      if(mMemoryVideoPathList.size() > 0) {
        mMemoryVideoPathList.clear();
      }
      mMemoryVideoPathList = null;
    }

    mMemoryVideoPathList = new ArrayList<String>();
  }

  /**
   * The same reset for the thumbnail file list, and below for the thumbnail folder list. Each is
   * needed before a rebuild, since the builders append.
   */
  void CreateMemoryThumbnailPathList() {
    if(mThumbnailFilePathList != null) {
      if(mThumbnailFilePathList.size() > 0) {
        mThumbnailFilePathList.clear();
      }
      mThumbnailFilePathList = null;
    }

    mThumbnailFilePathList = new ArrayList<String>();
  }

  void CreateMemoryThumbnailFolderList() {
    if(mThumbnailFolderPathList != null) {
      if(mThumbnailFolderPathList.size() > 0) {
        mThumbnailFolderPathList.clear();
      }
      mThumbnailFolderPathList = null;
    }

    mThumbnailFolderPathList = new ArrayList<String>();
  }

  /**
   * Walks path recursively and appends every file whose extension is exactly .mp4, .avi, .MP4 or
   * .AVI; other spellings such as .Mp4 are skipped. Returns the number of files added, or 0 if
   * path cannot be listed.
   */
  int MakeMemoryVideoPath(String path)
  {
    int count = 0;
    File i_path = new File(path);

    File[] fileList = i_path.listFiles();

    if( fileList != null)
    {
      for(File tempFile : fileList)
      {
        if(tempFile.isDirectory())
        {
          count += MakeMemoryVideoPath(tempFile.getAbsolutePath());
        }
        else
        {
          String filename = tempFile.getName();
          // The extension includes the dot and is taken from the last one, so "a.b.mp4" yields
          // ".mp4" and a name without a dot matches nothing.
          int dot_pos = filename.lastIndexOf(".");
          String keyword = "";
          if(dot_pos == -1)
          {
            keyword = "";
          }
          else
          {
            keyword = filename.substring(dot_pos);
          }
          if(keyword.compareTo(".mp4") == 0 || keyword.compareTo(".avi") == 0 || keyword.compareTo(".MP4") == 0 || keyword.compareTo(".AVI") == 0) {
            mMemoryVideoPathList.add(tempFile.getAbsolutePath());

            count++;
          }
        }
      }

      return count;
    }

    return count;
  }

  /**
   * Recursively appends every .png or .PNG below Path as a path relative to a thumbnail root. Kind
   * 0 uses the memory thumbnail folder; any other kind uses the fixed SD thumbnail folder. Returns
   * the number added.
   */
  int MakeThumbnailFileList(int kind, String Path)
  {
    int count = 0;
    File path = new File(Path);

    File[] fileList = path.listFiles();

    if(fileList != null)
    {
      for(File tempFile : fileList)
      {
        if(tempFile.isDirectory())
        {
          count += MakeThumbnailFileList(kind, tempFile.getAbsolutePath());
        }
        else
        {
          String filename = tempFile.getName();
          int dot_pos = filename.lastIndexOf(".");
          String keyword = "";
          if(dot_pos == -1)
          {
            keyword = "";
          }
          else
          {
            keyword = filename.substring(dot_pos);
          }
          if(keyword.compareTo(".png") == 0 || keyword.compareTo(".PNG") == 0) {
            if(kind == 0) {
              String sub_string;
              sub_string = ExtractThumbnailMemoryFolderRelativePath(tempFile.getAbsolutePath());

              mThumbnailFilePathList.add(sub_string);
            }
            else
            {
              String sub_string;
              sub_string = ExtractThumbnailSDFolderRelativePath(tempFile.getAbsolutePath());

              mThumbnailFilePathList.add(sub_string);
            }

            count++;
          }
        }
      }

      return count;
    }

    return count;
  }

  /**
   * For each direct subfolder of Path, appends its thumbnails, found recursively, to the file list
   * and the subfolder itself to the folder list. The count includes both. Deeper folders are not
   * added to the folder list, though their PNGs are added to the file list.
   */
  int MakeThumbnailFolderList(int kind, String Path)
  {
    int count = 0;
    File path = new File(Path);

    File[] fileList = path.listFiles();

    if(fileList != null)
    {
      for(File tempFile : fileList)
      {
        if(tempFile.isDirectory())
        {
          count += MakeThumbnailFileList(kind, tempFile.getAbsolutePath());

          if(kind == 0) {
            String sub_string;
            sub_string = ExtractThumbnailMemoryFolderRelativePath(tempFile.getAbsolutePath());

            mThumbnailFolderPathList.add(sub_string);
          }
          else
          {
            String sub_string;
            sub_string = ExtractThumbnailSDFolderRelativePath(tempFile.getAbsolutePath());

            mThumbnailFolderPathList.add(sub_string);
          }

          count++;
        }
      }

      return count;
    }

    return count;
  }

  /**
   * Returns the list object itself, so changes made by the caller show up here and the other way
   * round.
   */
  List<String> GetInternalThumbnailFilePath()
  {
    return mThumbnailFilePathList;
  }

  List<String> GetInternalThumbnailFolderPath()
  {
    return mThumbnailFolderPathList;
  }

  /**
   * replaceFirst treats rootPath as a regular expression and removes only its first match; for
   * "/sd/v" and "/sd/v/a.mp4" the result is "/a.mp4".
   */
  public String ExtractRelativePath(String rootPath, String fullPath)
  {
    String subString;

    subString = fullPath.replaceFirst(rootPath, "");

    return subString;
  }

  // Extract the mp4 file relative path
  String ExtractInternalRelativePath(String fullPath)
  {
    String subString;
    String keyword = "BlackVueCInternal/Movies";

    // Returns what follows the INTERNAL_MOVIES_FOLDER segment, so a path ending in that segment
    // plus "/sub/a.mp4" gives "/sub/a.mp4". The segment must occur in fullPath.
    subString = fullPath.substring(fullPath.indexOf(keyword) + keyword.length());

    return subString;
  }

  String ExtractThumbnailMemoryFolderRelativePath(String fullPath)
  {
    String subString;
    String sThumbnailFolder = PTA_Application.getAppDataThumbMemFolder();

    // The same cut, made at the memory thumbnail folder path supplied by PTA_Application.
    subString = fullPath.substring(fullPath.indexOf(sThumbnailFolder) + sThumbnailFolder.length());

    return subString;
  }

  String ExtractThumbnailSDFolderRelativePath(String fullPath)
  {
    String subString;
    String keyword = "/data/data/comb.blackvuec/app_Thumbs_SD";

    // The same cut, made at the fixed SD thumbnail folder path.
    subString = fullPath.substring(fullPath.indexOf(keyword) + keyword.length());

    return subString;
  }

  public String RemoveExtension(String fileName)
  {
    String keyword;

    // Drops everything from the last dot, so "dir/a.mp4" becomes "dir/a". A name without a dot
    // makes substring(0, -1) throw.
    keyword = fileName.substring(0, fileName.lastIndexOf('.'));

    return keyword;
  }

  String GetThumbnailSDDir() {
    return mThumbnailSDPath;
  }

  void SetThumbnailSDDir(String thumbnailDir) {
    mThumbnailSDPath = thumbnailDir;
  }

  public String GetThumbnailMemoryDir() {
    return mThumbnailMemoryPath;
  }

  public void SetThumbnailMemoryDir(String thumbnailDir) {
    mThumbnailMemoryPath = thumbnailDir;
  }

  /**
   * Only kind 0 does anything. It makes sure both thumbnail folders exist. For a video below
   * INTERNAL_MOVIES_FOLDER it writes a micro-size PNG whose path mirrors the video's relative path
   * below the memory thumbnail folder, and records it in the thumbnail database. An existing PNG
   * is kept and nothing is recorded.
   */
  void CreateThumbnail(String fullPathName, int kind)
  {
    if(kind == 0) {
      PTA_Application.getAppMoviesFolderPathStr();
      String sInternalThumbnailFileFolder = PTA_Application.getAppDataThumbMemFolder();

      // Both thumbnail directory fields are reset on every kind-0 call, so GetThumbnailMemoryDir
      // below returns the folder obtained just above.
      SetThumbnailSDDir("/data/data/comb.blackvuec/app_Thumbs_SD");
      SetThumbnailMemoryDir(sInternalThumbnailFileFolder);

      String path = PTA_Application.getAppDataThumbMemFolder();
      File c_path = new File(path);

      if(c_path.exists() != true) {
        // Context.getDir creates an app-private folder whose name gets the "app_" prefix; the
        // mkdir calls below cover a folder that still does not exist at the computed path.
        PTA_Application.getAppContext().getDir("Thumbs_Memory", Context.MODE_PRIVATE);
      }
      c_path = new File("/data/data/comb.blackvuec/app_Thumbs_SD");
      if(c_path.exists() != true) {
        PTA_Application.getAppContext().getDir("Thumbs_SD", Context.MODE_PRIVATE);
      }

      path = "/data/data/comb.blackvuec/app_Thumbs_SD";
      c_path = new File(path);
      if(c_path.exists() != true) {
        c_path.mkdir();
      }
      path = sInternalThumbnailFileFolder;
      c_path = new File(path);
      if(c_path.exists() != true) {
        c_path.mkdir();
      }

      if(fullPathName == null)
        return;
      // For a video at the root plus INTERNAL_MOVIES_FOLDER plus "/sub/a.mp4", the result is the
      // memory thumbnail folder plus "/sub/a.png".
      String s_thumbnail_file = RemoveExtension(ExtractInternalRelativePath(fullPathName));
      String t_file_name = GetThumbnailMemoryDir() + s_thumbnail_file;
      String t_file_name_png = t_file_name + ".png";
      File f = new File(t_file_name_png);
      if(f.exists() != true) {
        // Returns null for a video that cannot be decoded; then no PNG and no database entry are
        // made.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(fullPathName, MediaStore.Video.Thumbnails.MICRO_KIND);

        if(thumbnail == null)
          return;

        FileOutputStream fos = null;
        try {
          File f_path = new File(f.getParent());
          // The PNG's parent folders are created first, so the mirrored subfolder layout exists
          // before the stream is opened.
          f_path.mkdirs();

          fos = new FileOutputStream(t_file_name_png);
          // PNG is lossless, so the quality value 90 has no effect on the output.
          thumbnail.compress(Bitmap.CompressFormat.PNG, 90, fos);
        } catch(FileNotFoundException e) {
          return;
        }

        if(fos != null)  {
          try {
            fos.close();
          } catch(IOException e) {

          }
        }

        // The same i_dbPath is passed to LoadDB and SaveDB, with AddThumbnail between them, keyed
        // by the video path and kind 0.
        String i_dbPath = PTA_Application.getAppDataThumbMemFolder() + "/BBThumbs.db";
        ThumbnailDBManager c_DBManager = new ThumbnailDBManager();
        c_DBManager.LoadDB(i_dbPath);
        c_DBManager.AddThumbnail(fullPathName, 0, t_file_name_png);
        c_DBManager.SaveDB(i_dbPath);
      }
    }
  }

  private void delete_gps_file( String targetPathName )
  {
    // The companion path comes from PTA_Application.changeToGPSFileName, and the file is deleted
    // only if it exists.
    String sGPSPathName = PTA_Application.changeToGPSFileName(targetPathName);

    File mFile = new File(sGPSPathName);
    if(mFile.exists() == true) {
      mFile.delete();
      DeleteCurrentPath(sGPSPathName);
    }
  }

  private void delete_gf_file( String targetPathName )
  {
    // Derived from the .gps name by replacing every "gps" in the path with "3gf".
    String sGPSPathName = PTA_Application.changeToGPSFileName(targetPathName).replace("gps", "3gf");

    File mFile = new File(sGPSPathName);
    if(mFile.exists() == true) {
      mFile.delete();
      DeleteCurrentPath(sGPSPathName);
    }
  }

  /**
   * Copies the .gps companion of a video next to its copy. The channel letter is dropped:
   * "clipF.mp4" and "clipR.avi" both map to "clip.gps", while a name without F. or R. only has mp4
   * or avi replaced. Returns copy_file's result, which is -1 when the source has no companion.
   */
  private int copy_gps_file( String sourceFileName, String targetFileName )
  {
    String sGPSSourcePathName = "";
    String sGPSTargetPathName = "";

    if(sourceFileName.contains("F.")) {
      sGPSSourcePathName = sourceFileName.replace("F.mp4", ".gps").replace("F.avi", ".gps");
    } else if(sourceFileName.contains("R.")) {
      sGPSSourcePathName = sourceFileName.replace("R.mp4", ".gps").replace("R.avi", ".gps");
    } else {
      sGPSSourcePathName = sourceFileName.replace("mp4", "gps").replace("avi", "gps");
    }

    if(targetFileName.contains("F.")) {
      sGPSTargetPathName = targetFileName.replace("F.mp4", ".gps").replace("F.avi", ".gps");
    } else if(targetFileName.contains("R.")) {
      sGPSTargetPathName = targetFileName.replace("R.mp4", ".gps").replace("R.avi", ".gps");
    } else {
      sGPSTargetPathName = targetFileName.replace("mp4", "gps").replace("avi", "gps");
    }

    return copy_file( sGPSSourcePathName, sGPSTargetPathName );
  }

  /**
   * The same mapping as copy_gps_file, with .3gf: "clipF.mp4" becomes "clip.3gf".
   */
  private int copy_gf_file( String sourceFileName, String targetFileName )
  {
    String sGPSSourcePathName = "";
    String sGPSTargetPathName = "";

    if(sourceFileName.contains("F.")) {
      sGPSSourcePathName = sourceFileName.replace("F.mp4", ".3gf").replace("F.avi", ".3gf");
    } else if(sourceFileName.contains("R.")) {
      sGPSSourcePathName = sourceFileName.replace("R.mp4", ".3gf").replace("R.avi", ".3gf");
    } else {
      sGPSSourcePathName = sourceFileName.replace("mp4", "3gf").replace("avi", "3gf");
    }

    if(targetFileName.contains("F.")) {
      sGPSTargetPathName = targetFileName.replace("F.mp4", ".3gf").replace("F.avi", ".3gf");
    } else if(targetFileName.contains("R.")) {
      sGPSTargetPathName = targetFileName.replace("R.mp4", ".3gf").replace("R.avi", ".3gf");
    } else {
      sGPSTargetPathName = targetFileName.replace("mp4", "3gf").replace("avi", "3gf");
    }

    return copy_file( sGPSSourcePathName, sGPSTargetPathName );
  }

  /**
   * Opens path for writing and, if that fails, closes in before rethrowing, so callers that return
   * -1 from their catch leave no input stream open.
   */
  private OutputStream openOutputClosingInput(InputStream in, String path) throws FileNotFoundException {
    try {
      return new FileOutputStream(path);
    } catch (FileNotFoundException e) {
      closeQuietly(in);
      throw e;
    }
  }

  /** Closes each stream that was opened, ignoring a failed close; error paths use it. */
  public static void closeQuietly(Closeable... streams) {
    // Null entries are skipped, so streams that were never opened can be passed in.
    for (Closeable stream : streams) {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  /**
   * Byte copy from source to target that overwrites target. Returns 0 on success, -1 if either
   * file cannot be opened, and -2 on a read or write error. Once both streams are open, they are
   * closed in every case.
   */
  public int copy_file( final String source, final String target )
  {
    InputStream in;
    OutputStream out;

    File sourceFile = new File(source);
    File targetFile = new File(target);

    try {
      in = new FileInputStream(sourceFile);
      out = openOutputClosingInput(in, target);
    }catch (FileNotFoundException e) {

      return -1;
    }

    int size;
    byte[] buf = new byte[65536];
    try {
      while ((size = in.read(buf)) > 0) {
        out.write(buf, 0, size);
        out.flush();
      }

    } catch (IOException e) {

      return -2;
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException ignored) {
        }
      }

      try {
        in.close();
      } catch (IOException ignored) {
      }
    }

    return 0;
  }

  /**
   * Removes the PNG made for a video. Kind 0 maps an internal video the way CreateThumbnail does;
   * kind 1 maps a path below GetSDVideoPath into the SD thumbnail folder. Returns -1 for a null
   * path and 0 otherwise, including when no PNG existed or kind has another value.
   */
  public int DeleteThumbnail( String fullPathName, int kind )
  {
    String sSDRootPath = GetSDVideoPath();
    String sInternalThumbnailFileFolder = PTA_Application.getAppDataThumbMemFolder();
    if(kind == 0) {
      SetThumbnailSDDir("/data/data/comb.blackvuec/app_Thumbs_SD");
      SetThumbnailMemoryDir(sInternalThumbnailFileFolder);
      if (fullPathName == null)
        return -1;
      String s_thumbnail_file = RemoveExtension(ExtractInternalRelativePath(fullPathName));
      String t_file_name = GetThumbnailMemoryDir() + s_thumbnail_file;
      String t_file_name_png = t_file_name + ".png";

      File f = new File(t_file_name_png);
      if(f.exists() == true) {
        f.delete();
      }

    } else if(kind == 1) {
      SetThumbnailSDDir("/data/data/comb.blackvuec/app_Thumbs_SD");
      SetThumbnailMemoryDir(sInternalThumbnailFileFolder);
      if (fullPathName == null)
        return -1;
      String s_thumbnail_file = RemoveExtension(ExtractRelativePath(sSDRootPath, fullPathName));
      String t_file_name = GetThumbnailSDDir() + s_thumbnail_file;
      String t_file_name_png = t_file_name + ".png";

      File f = new File(t_file_name_png);
      if(f.exists() == true) {
        f.delete();
      }
    }

    return 0;
  }

    /**
     * The field order here must match readFromParcel exactly; a new field has to be added at the
     * same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCurrentPath);
        dest.writeString(mPreviousPath);
        dest.writeString(mSavePath);
        dest.writeString(mCutPath);
        dest.writeStringList(mCopyPathList);
        dest.writeStringList(mCutPathList);
        dest.writeString(mRootPath);
        dest.writeString(mBackupPath);
        dest.writeStringList(mSDVideoPathList);
        dest.writeStringList(mMemoryVideoPathList);
        dest.writeStringList(mThumbnailFilePathList);
        dest.writeStringList(mThumbnailFolderPathList);
        dest.writeString(mThumbnailRootPath);
        dest.writeString(mThumbnailSDPath);
        dest.writeString(mThumbnailSDTargetFolder);
        dest.writeString(mThumbnailMemoryPath);
        dest.writeString(mSDVideoPath);
    }

    /**
     * Lists are read into the existing list objects, so they must be non-null here. The field
     * initializers ensure that when this runs from the Parcel constructor.
     */
    private void readFromParcel(Parcel in) {
        mCurrentPath = in.readString();
        mPreviousPath = in.readString();
        mSavePath = in.readString();
        mCutPath = in.readString();
        in.readStringList(mCopyPathList);
        in.readStringList(mCutPathList);
        mRootPath = in.readString();
        mBackupPath = in.readString();
        in.readStringList(mSDVideoPathList);
        in.readStringList(mMemoryVideoPathList);
        in.readStringList(mThumbnailFilePathList);
        in.readStringList(mThumbnailFolderPathList);
        mThumbnailRootPath = in.readString();
        mThumbnailSDPath = in.readString();
        mThumbnailSDTargetFolder = in.readString();
        mThumbnailMemoryPath = in.readString();
        mSDVideoPath = in.readString();
    }

    public String getCurrentPath() {
        return mCurrentPath;
    }

    public void setCurrentPath(String currentPath) {
        this.mCurrentPath = currentPath;
    }

    public String getPreviousPath() {
        return mPreviousPath;
    }

    public void setPreviousPath(String previousPath) {
        this.mPreviousPath = previousPath;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public void setSavePath(String savePath) {
        this.mSavePath = savePath;
    }

    public String getCutPath() {
        return mCutPath;
    }

    public void setCutPath(String cutPath) {
        this.mCutPath = cutPath;
    }

    /**
     * Returns the list object itself, and setCopyPathList stores the given list without copying
     * it; the other list accessors below work the same way.
     */
    public List<String> getCopyPathList() {
        return mCopyPathList;
    }

    public void setCopyPathList(List<String> copyPathList) {
        this.mCopyPathList = copyPathList;
    }

    public List<String> getCutPathList() {
        return mCutPathList;
    }

    public void setCutPathList(List<String> cutPathList) {
        this.mCutPathList = cutPathList;
    }

    public String getRootPath() {
        return mRootPath;
    }

    public void setRootPath(String rootPath) {
        this.mRootPath = rootPath;
    }

    public String getBackupPath() {
        return mBackupPath;
    }

    public void setBackupPath(String backupPath) {
        this.mBackupPath = backupPath;
    }

    public List<String> getSDVideoPathList() {
        return mSDVideoPathList;
    }

    public void setSDVideoPathList(List<String> sDVideoPathList) {
        this.mSDVideoPathList = sDVideoPathList;
    }

    public List<String> getMemoryVideoPathList() {
        return mMemoryVideoPathList;
    }

    public void setMemoryVideoPathList(List<String> memoryVideoPathList) {
        this.mMemoryVideoPathList = memoryVideoPathList;
    }

    public String getThumbnailRootPath() {
        return mThumbnailRootPath;
    }

    public void setThumbnailRootPath(String thumbnailRootPath) {
        this.mThumbnailRootPath = thumbnailRootPath;
    }

    public String getThumbnailSDPath() {
        return mThumbnailSDPath;
    }

    public void setThumbnailSDPath(String thumbnailSDPath) {
        this.mThumbnailSDPath = thumbnailSDPath;
    }

    public String getThumbnailSDTargetFolder() {
        return mThumbnailSDTargetFolder;
    }

    public void setThumbnailSDTargetFolder(String thumbnailSDTargetFolder) {
        this.mThumbnailSDTargetFolder = thumbnailSDTargetFolder;
    }

    public String getThumbnailMemoryPath() {
        return mThumbnailMemoryPath;
    }

    public void setThumbnailMemoryPath(String thumbnailMemoryPath) {
        this.mThumbnailMemoryPath = thumbnailMemoryPath;
    }

    public String getSDVideoPath() {
        return mSDVideoPath;
    }

    public void setSDVideoPath(String sDVideoPath) {
        this.mSDVideoPath = sDVideoPath;
    }

    // Renames a folder, or a video together with its other channels and its gps/3gf files
    /** The screen the file operations run for; ChangeFileName sets it as well. */
    public void setParentActivity(Activity parentActivity) {
        mParentActivity = parentActivity;
    }

    /**
     * Renames a folder or a recording. A folder is renamed only when no entry with the new name
     * exists. For a file, every channel file of the recording and its .gps and .3gf companions get
     * strNewName in place of everything before the last underscore. Each rename runs only if its
     * source exists and its target does not, and failures are silent.
     */
    public void ChangeFileName(Activity parentActivity, String strPath, String strNewName) {
        mParentActivity = parentActivity;
        File f = new File(strPath);
        if (f.isDirectory()) { // 선택된 파일이 폴더일경우

            String strDestFullPath = new File(f.getParentFile(), strNewName).getPath();
            File newFile = new File(strDestFullPath);
            if (newFile.exists() == false) {
                f.renameTo(newFile);
            }
        } else { // 선택된 파일이 폴더가 아닐경우
            // Ends with a slash so that file names can be appended directly.
            String file_path = f.getParent() + "/";
            String gps_file_path = "", gf_file_path = "";
            String mainPath = "", r_mainPath = "", i_mainPath = "", o_mainPath = "";


            String strFileName = f.getName();
            // Base name with a trailing dot, such as "old_xF." for "old_xF.mp4", from which the
            // companion names are built. A name without a dot makes RemoveExtension throw.
            String strBusinessFileName = RemoveExtension(strFileName) + ".";
            String r_fileName = "", i_fileName = "", o_fileName = "";
            String gps_file = "", gf_file = "";

            // "S." marks the side-view naming, whose channel tags are FS., RS., IS. and OS. The
            // contains tests are tried in the order F, R, I, O.
            if (strFileName.contains("S.") == false) { // FileName Not SideView
                if (strFileName.contains("F.") == true) { // Front
                    r_fileName = strFileName.replace("F.", "R.");
                    i_fileName = strFileName.replace("F.", "I.");
                    o_fileName = strFileName.replace("F.", "O.");
                    // For example, "old_xF." becomes "old_x." and then "old_x.gps"; the channel
                    // letter is dropped because the companion files are shared.
                    gps_file = strBusinessFileName.replace("F.", ".") + "gps";
                    gf_file = strBusinessFileName.replace("F.", ".") + "3gf";
                } else if (strFileName.contains("R.") == true) { // Rear
                    r_fileName = strFileName;
                    i_fileName = strFileName.replace("R.", "I.");
                    o_fileName = strFileName.replace("R.", "O.");
                    gps_file = strBusinessFileName.replace("R.", ".") + "gps";
                    gf_file = strBusinessFileName.replace("R.", ".") + "3gf";
                    // strFileName is switched to the F. name, so renaming any channel also renames
                    // the front file.
                    strFileName = strFileName.replace("R.", "F.");
                } else if (strFileName.contains("I.") == true) { // Interior
                    r_fileName = strFileName.replace("I.", "R.");
                    i_fileName = strFileName;
                    o_fileName = strFileName.replace("I.", "O.");
                    gps_file = strBusinessFileName.replace("I.", ".") + "gps";
                    gf_file = strBusinessFileName.replace("I.", ".") + "3gf";
                    strFileName = strFileName.replace("I.", "F.");
                } else if (strFileName.contains("O.") == true) { // FrontImmediate
                    r_fileName = strFileName.replace("O.", "R.");
                    i_fileName = strFileName.replace("O.", "I.");
                    o_fileName = strFileName;
                    gps_file = strBusinessFileName.replace("O.", ".") + "gps";
                    gf_file = strBusinessFileName.replace("O.", ".") + "3gf";
                    strFileName = strFileName.replace("O.", "F.");
                } else {
                    // With no channel tag, r_fileName, i_fileName and o_fileName stay empty, and
                    // only the main file and its companions are renamed.
                    gps_file = strBusinessFileName + "gps";
                    gf_file = strBusinessFileName + "3gf";
                }
            } else { // 사이드뷰의 경우
                if (strFileName.contains("FS.") == true) { // Front
                    r_fileName = strFileName.replace("FS.", "RS.");
                    i_fileName = strFileName.replace("FS.", "IS.");
                    o_fileName = strFileName.replace("FS.", "OS.");
                    gps_file = strBusinessFileName.replace("FS.", ".") + "gps";
                    gf_file = strBusinessFileName.replace("FS.", ".") + "3gf";
                } else if (strFileName.contains("RS.") == true) { // Rear
                    r_fileName = strFileName;
                    i_fileName = strFileName.replace("RS.", "IS.");
                    o_fileName = strFileName.replace("RS.", "OS.");
                    gps_file = strBusinessFileName.replace("RS.", ".") + "gps";
                    gf_file = strBusinessFileName.replace("RS.", ".") + "3gf";
                    strFileName = strFileName.replace("RS.", "FS.");
                } else if (strFileName.contains("IS.") == true) { // Interior
                    r_fileName = strFileName.replace("IS.", "RS.");
                    i_fileName = strFileName;
                    o_fileName = strFileName.replace("IS.", "OS.");
                    gps_file = strBusinessFileName.replace("IS.", ".") + "gps";
                    gf_file = strBusinessFileName.replace("IS.", ".") + "3gf";
                    strFileName = strFileName.replace("IS.", "FS.");
                } else if (strFileName.contains("OS.") == true) { // FrontImmediate
                    r_fileName = strFileName.replace("OS.", "RS.");
                    i_fileName = strFileName.replace("OS.", "IS.");
                    o_fileName = strFileName;
                    gps_file = strBusinessFileName.replace("OS.", ".") + "gps";
                    gf_file = strBusinessFileName.replace("OS.", ".") + "3gf";
                    strFileName = strFileName.replace("OS.", "FS.");
                } else {
                    gps_file = strBusinessFileName + "gps";
                    gf_file = strBusinessFileName + "3gf";
                }
            }

            // changeMainName keeps the part from the last underscore on. With strNewName "new",
            // "old_xF.mp4" becomes "new_xF.mp4" and "old_x.gps" becomes "new_x.gps". A name
            // without an underscore gives an empty string.
            mainPath = changeMainName(strFileName, strNewName);
            r_mainPath = changeMainName(r_fileName, strNewName);
            i_mainPath = changeMainName(i_fileName, strNewName);
            o_mainPath = changeMainName(o_fileName, strNewName);
            gps_file_path = changeMainName(gps_file, strNewName);
            gf_file_path = changeMainName(gf_file, strNewName);

            // An empty name leaves just file_path, which names the existing folder as both source
            // and target, so changeFileName skips it because the target exists.
            changeFileName(file_path + strFileName, file_path + mainPath);
            changeFileName(file_path + r_fileName, file_path + r_mainPath);
            changeFileName(file_path + i_fileName, file_path + i_mainPath);
            changeFileName(file_path + o_fileName, file_path + o_mainPath);
            changeFileName(file_path + gps_file, file_path + gps_file_path);
            changeFileName(file_path + gf_file, file_path + gf_file_path);
        }
    }

    /**
     * Replaces everything before the last underscore with strNewName, and returns an empty string
     * when there is no underscore.
     */
    private String changeMainName(String strFileName, String strNewName) {
        String retValue = "";
        int dot_pos = strFileName.lastIndexOf("_");
        if (dot_pos != -1) {
            retValue = strNewName + strFileName.substring(dot_pos);
        }

        return retValue;
    }

    /**
     * Renames with File.renameTo only when both paths are non-empty, the source exists and the
     * target does not; the rename result is ignored.
     */
    private void changeFileName(String src_path, String dest_path) {
        if (src_path.isEmpty()
                || dest_path.isEmpty()
        ) {
            return;
        }
        File srcFile = new File(src_path);
        File dstFile = new File(dest_path);
        if (srcFile.exists() == true) {
            if (dstFile.exists() == false) {
                srcFile.renameTo(dstFile);
            }
        }
    }

    /**
     * MediaStore-based variant. When the source exists and the target does not, it renames the
     * source's row through renameFile and returns that code; otherwise it returns -1.
     */
    private int changeFileName(String r_src_path, String r_dest_path, String strFileName, String strNewName) {
        if (!r_src_path.isEmpty() && !r_dest_path.isEmpty()) {
            File srcFile = new File(r_src_path);
            File dstFile = new File(r_dest_path);
            if (srcFile.exists() && !dstFile.exists()) {
                return renameFile(PTA_Application.getAppContext(), r_src_path, strNewName);
            }
        }
        return -1;
    }

    // On Android 10 and later a RecoverableSecurityException is reported to the listener
    int renameFile(Context context, String oldFilePathName, String newFileName) {
        // Both branches look up the row by its file path, mark it pending, then set the new
        // display name and clear the pending flag in one update. Returns 0 on success and -1 on
        // any error. On Android 10 and later, a change that needs user consent returns -100 after
        // SECURITY_EXCEPTION_RENAME is reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // A null id, meaning no row matched, fails when withAppendedId unboxes it to a
                // long, and the catch below returns -1.
                Long id = getIdFromFilePath(oldFilePathName);
                ContentResolver resolver = context.getContentResolver();
                Uri fileUri = ContentUris.withAppendedId(extUri, id);

                //pending
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                resolver.update(fileUri, values, null, null);

                //update
                values.clear();
                values.put (MediaStore.MediaColumns.DISPLAY_NAME, newFileName);
                values.put (MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update (fileUri, values, null, null);

                return 0;
            } catch (RecoverableSecurityException e) {
                mLocalFileCtrListener.localFileControllerResult(SECURITY_EXCEPTION_RENAME);
                return -100;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } else {

            try {
                Long id = getIdFromFilePath(oldFilePathName);
                ContentResolver resolver = context.getContentResolver();
                Uri fileUri = ContentUris.withAppendedId(extUri, id);

                //pending
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                resolver.update(fileUri, values, null, null);

                //update
                values.clear();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, newFileName);
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(fileUri, values, null, null);

                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    /**
     * Returns the _ID of the first video row whose DATA matches filePath with LIKE, or null if
     * none matches. LIKE treats any "_" or "%" in filePath as a wildcard, so more than one row can
     * match. The cursor is closed on both paths.
     */
    Long getIdFromFilePath(String filePath) {
        String[] proj = {MediaStore.Video.Media._ID};
        Cursor cursor = PTA_Application.getAppContext().getContentResolver()
                .query(extUri, proj, MediaStore.Video.Media.DATA + " LIKE ?", new String[] {filePath}, null);
        int indexId = 0;
        Long id;
        // moveToFirst is called before the count check; on an empty cursor it simply returns
        // false.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            indexId = cursor.getColumnIndex(proj[0]);
            id = cursor.getLong(indexId);
        }else {
            cursor.close();
            return null;
        }
        cursor.close();
        return id;
    }

    /**
     * Renames the .gps companion of targetPathName. The path is mapped as in copy_gps_file, and
     * every occurrence of the companion's base name in that path is replaced by newName.
     */
    private void change_gps_file(String targetPathName, String newName)
    {
        String sOldGFName = "";
        String sGPSPathName = "";

        if(targetPathName.contains("F.")) {
            sGPSPathName = targetPathName.replace("F.mp4", ".gps").replace("F.avi", ".gps");
        } else if(targetPathName.contains("R.")) {
            sGPSPathName = targetPathName.replace("R.mp4", ".gps").replace("R.avi", ".gps");
        } else {
            sGPSPathName = targetPathName.replace("mp4", "gps").replace("avi", "gps");
        }

        File f = new File(sGPSPathName);

        if(f.exists() == true) {
            String sub_string = RemoveExtension(f.getName());
            sOldGFName = sGPSPathName.replace(sub_string, newName);

            f.renameTo(new File(sOldGFName));
        }
    }

    /**
     * The same as change_gps_file, for the .3gf companion.
     */
    private void change_gf_file(String targetPathName, String newName)
    {

        String sOldGFName = "";
        String sGPSPathName = "";

        if(targetPathName.contains("F.")) {
            sGPSPathName = targetPathName.replace("F.mp4", ".3gf").replace("F.avi", ".3gf");
        } else if(targetPathName.contains("R.")) {
            sGPSPathName = targetPathName.replace("R.mp4", ".3gf").replace("R.avi", ".3gf");
        } else {
            sGPSPathName = targetPathName.replace("mp4", "3gf").replace("avi", "3gf");
        }

        File f = new File(sGPSPathName);

        if(f.exists() == true) {
            String sub_string = RemoveExtension(f.getName());
            sOldGFName = sGPSPathName.replace(sub_string, newName);

            f.renameTo(new File(sOldGFName));
        }
    }

    /**
     * Deletes every video row whose DATA contains filePath anywhere, because the pattern is
     * wrapped in % on both sides. The MediaStore paste uses it to drop a cancelled copy.
     */
    private void deleteFile(String filePath) {
        Uri theVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] proj = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.MIME_TYPE };

        String toFind = "%" + filePath + "%";

        Context context = PTA_Application.getAppContext();
        Cursor cursor = context.getContentResolver().query(theVideoUri, proj, MediaStore.Video.Media.DATA + " LIKE ?", new String[] {toFind}, null);
        if (cursor != null) {
            cursor.close();
        }

        context.getContentResolver().delete(theVideoUri,
                MediaStore.Video.Media.DATA + " LIKE ?",
                new String[] { toFind });
    }
    /**
     * Inserts a pending video row at relativePath with displayName and returns a stream onto it,
     * or null if no descriptor could be opened. On Android 10 and later the row stays pending
     * until a caller clears IS_PENDING.
     */
    private FileOutputStream getFileOutputStream(String relativePath, String displayName) {
        FileOutputStream fos;

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);

        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
        values.put(MediaStore.MediaColumns.OWNER_PACKAGE_NAME, PTA_Application.getAppContext().getPackageName());

        ContentResolver resolver = PTA_Application.getAppContext().getContentResolver();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        }

        uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        String path = uri.toString();

        try {
            ParcelFileDescriptor pdf = resolver.openFileDescriptor(uri, "w", null);
            if (pdf == null) {
                fos = null;
                Log.d("asdf", "null");
            } else {
                fos = new ParcelFileDescriptor.AutoCloseOutputStream(pdf);
            }
        } catch (IOException e) {
            e.printStackTrace();
            fos = null;
        }

        return fos;
    }

    /**
     * Removes the MediaStore row whose DATA equals targetFileName exactly. Paths containing .mp4,
     * .MP4, .avi or .AVI are looked up in the video table, all others in the image table. Only the
     * first matching row is deleted, and no match still returns 0. On Android 10 and later, a
     * delete that needs user consent is reported as SECURITY_EXCEPTION_DELETE and returns -100.
     */
    public int deleteExternalMediaByContentResolver(final String targetFileName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Cursor mediaCursor = null;
            try {
                String[] queryArgs;
                ContentResolver contentResolver;
                Uri contentUri;
                String[] columns = { MediaStore.Images.Media._ID };
                // The extension test is a substring test on the whole path, so a folder name
                // containing ".mp4" would also select the video table.
                if (targetFileName.contains(".mp4") || targetFileName.contains(".MP4") || targetFileName.contains(".avi") || targetFileName.contains(".AVI")) {
                    queryArgs = new String[] { targetFileName };
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    contentResolver = PTA_Application.getAppContext().getContentResolver();

                    mediaCursor = contentResolver.query(contentUri, columns, MediaStore.Video.Media.DATA + " = ?", queryArgs, null);
                    if (mediaCursor.moveToFirst()) {
                        // Images.Media._ID and Video.Media._ID both name the standard "_id"
                        // column, so the image constant works for the video query as well.
                        long idColumn = mediaCursor.getLong(mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                        Uri fileToDeleteURI = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, idColumn);
                        contentResolver.delete(fileToDeleteURI, null, null);
                    }
                    mediaCursor.close();
                } else {
                    queryArgs = new String[] { targetFileName };
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    contentResolver = PTA_Application.getAppContext().getContentResolver();

                    mediaCursor = contentResolver.query(contentUri, columns, MediaStore.Images.Media.DATA + " = ?", queryArgs, null);
                    if (mediaCursor.moveToFirst()) {
                        long idColumn = mediaCursor.getLong(mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                        Uri fileToDeleteURI = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, idColumn);
                        contentResolver.delete(fileToDeleteURI, null, null);
                    }
                    mediaCursor.close();
                }
            }catch (RecoverableSecurityException e) {
                // The cursor is closed before the listener is told, and -100 lets DeleteSubFile
                // stop its walk.
                if (mediaCursor != null) {
                    mediaCursor.close();
                }
                mLocalFileCtrListener.localFileControllerResult(SECURITY_EXCEPTION_DELETE);
                return -100;
            }
            return 0;
        } else { // 버전이 안드로이드 10보다 낮음

            // The same lookup and delete, without the consent handling.
            String[] queryArgs;
            ContentResolver contentResolver;
            Uri contentUri;
            Cursor mediaCursor;
            String[] columns = { MediaStore.Images.Media._ID };
            if(targetFileName.contains(".mp4") || targetFileName.contains(".MP4") || targetFileName.contains(".avi") || targetFileName.contains(".AVI")) {
                queryArgs = new String[] {targetFileName};
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                contentResolver = PTA_Application.getAppContext().getContentResolver();

                mediaCursor = contentResolver.query(contentUri, columns, MediaStore.Video.Media.DATA + " = ?", queryArgs, null);
                if(mediaCursor.moveToFirst()) {
                    long idColumn = mediaCursor.getLong(mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    Uri fileToDeleteURI = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, idColumn);
                    contentResolver.delete(fileToDeleteURI, null, null);
                }
                mediaCursor.close();
            } else {
                queryArgs = new String[] {targetFileName};
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                contentResolver = PTA_Application.getAppContext().getContentResolver();

                mediaCursor = contentResolver.query(contentUri, columns, MediaStore.Images.Media.DATA + " = ?", queryArgs, null);
                if(mediaCursor.moveToFirst()) {
                    long idColumn = mediaCursor.getLong(mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    Uri fileToDeleteURI = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, idColumn);
                    contentResolver.delete(fileToDeleteURI, null, null);
                }
                mediaCursor.close();
            }
            return 0;
        }

    }

    /**
     * Orders folders before files and null entries last. Folders sort by name in descending
     * case-insensitive order. Files are grouped by the part before the last underscore; within a
     * group names ascend, and between groups they descend. So "a_2.mp4" and "a_1.mp4" give a_1
     * then a_2, while "a_1.mp4" and "b_1.mp4" give b_1 then a_1.
     */
    class DirAlphaComparator implements Comparator<File> {
        public int compare( File file1, File file2 )
        {
            if(file1==null || file2==null)
                return (file1==null?(file2==null?0:1):(file2==null?-1:0));

            // isDirectory and isFile query the file system, so an entry that has vanished is
            // neither and falls through to the name comparison.
            if(file1.isDirectory() && file2.isFile())
                return -1;
            if(file1.isFile() && file2.isDirectory())
                return 1;

            String s1 = file1.getName();
            String s2 = file2.getName();

            if(s1==null || s2==null)
                return (s1==null?(s2==null?0:1):(s2==null?-1:0));

            int compare_result=-1;
            int s1_astar_pos;
            int s2_astar_pos;
            String s1_cmp_str;
            String s2_cmp_str;

            // Reached when neither entry is a file paired with a folder, such as two folders; the
            // sign of the comparison is inverted to give descending order.
            if(file1.isDirectory() || file2.isDirectory()) {
                compare_result = -1;

                try {
                    compare_result = s1.compareToIgnoreCase(s2);
                } catch (NullPointerException e) {

                }
                if(compare_result >= 1) {
                    return -1;
                } else if( compare_result <= -1 ) {
                    return 1;
                } else if( compare_result == 0 ) {
                    return 0;
                } else {
                    return compare_result;
                }

            } else {
                // Without an underscore, the whole name is the group key.
                s1_astar_pos = s1.lastIndexOf("_");
                s1_cmp_str = s1.substring(0, (s1_astar_pos == -1 ? s1.length() : s1_astar_pos));
                s2_astar_pos = s2.lastIndexOf("_");
                s2_cmp_str = s2.substring(0, (s2_astar_pos == -1 ? s2.length() : s2_astar_pos));

                // Same group: compareToIgnoreCase's own sign is kept, so names ascend.
                if(s1_cmp_str.compareToIgnoreCase(s2_cmp_str) == 0) {
                    compare_result = -1;

                    try {
                        compare_result = s1.compareToIgnoreCase(s2);
                    } catch (NullPointerException e) {

                    }
                    if(compare_result >= 1) {
                        return 1;
                    } else if( compare_result <= -1 ) {
                        return -1;
                    } else if( compare_result == 0 ) {
                        return 0;
                    } else {
                        return compare_result;
                    }
                } else {
                    // Different groups: the sign is inverted, so groups descend.
                    compare_result = -1;

                    try {
                        compare_result = s1.compareToIgnoreCase(s2);
                    } catch (NullPointerException e) {

                    }
                    if(compare_result >= 1) {
                        return -1;
                    } else if( compare_result <= -1 ) {
                        return 1;
                    } else if( compare_result == 0 ) {
                        return 0;
                    } else {
                        return compare_result;
                    }
                }
            }
        }
    }
}
