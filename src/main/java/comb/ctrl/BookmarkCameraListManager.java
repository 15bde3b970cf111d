/*
 * Holds the process-wide list of bookmarked cameras, which setBookmarkList rebuilds from a JSON
 * reply and the other methods read. The list is a static field shared by all instances, and
 * getBookmarkCameraListManager hands out one lazily created instance. Each rebuild adds one header
 * entry, then one camera entry per JSON element, then sorts them with bookmarkCameraComparator,
 * which puts the header first. Callers get the list itself and can change it directly, for example
 * through the selection flags that unselectAll clears.
 */
package comb.ctrl;

import android.content.Context;

import comb.blackvuec.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkCameraListManager {
    /**
     * Static, so every instance sees the same list.
     */
    private static ArrayList<BookmarkCameraInfo> mBookmarkList = null;
    private static BookmarkCameraListManager mBookmarkCameraListManager = null;
    private Context mContext = null;

    public BookmarkCameraListManager(Context context) {
        mContext = context;
        // Replaces the shared static list, so building a second instance directly throws away
        // whatever the singleton had loaded.
        mBookmarkList = new ArrayList<BookmarkCameraInfo>();
    }

    static final Comparator<BookmarkCameraInfo> bookmarkCameraComparator = new Comparator<BookmarkCameraInfo>() {
        private final Collator collator = Collator.getInstance();
        @Override
        public int compare(BookmarkCameraInfo b1, BookmarkCameraInfo b2) {
            // A header sorts before every other entry. Order: active entries first; active entries with shared video
            // before those without; other active pairs by device name (String.compareTo,
            // case-sensitive); all inactive pairs compare equal.
            if (b1.getType() == BookmarkCameraInfo.BOOKMARK_TYPE_HEADER)
                return (b2.getType() == BookmarkCameraInfo.BOOKMARK_TYPE_HEADER) ? 0 : -1;
            else if (b2.getType() == BookmarkCameraInfo.BOOKMARK_TYPE_HEADER)
                return 1;
            else if (b1.isActive() && !b2.isActive())
                return -1;
            else if (!b1.isActive() && b2.isActive())
                return 1;
            else if (b1.isActive() && b2.isActive()) {
                // Two active entries that both share video, or that both do not, fall through to
                // name order; example: an active shared "B" against an active unshared "A" returns
                // -1, so "B" comes first.
                if (b1.isSharedVideo() && !b2.isSharedVideo()) {
                    return -1;
                } else {
                    return (b1.getDeviceName().compareTo(b2.getDeviceName()));
                }
            }
            return 0;
        }
    };

    /**
     * Creates the instance on the first call only; later calls ignore their context and keep the
     * first one, whose context supplies the fallback device name.
     */
    public static BookmarkCameraListManager getBookmarkCameraListManager(Context context) {
        if (mBookmarkCameraListManager == null) {
            mBookmarkCameraListManager = new BookmarkCameraListManager(context);
        }

        return mBookmarkCameraListManager;
    }

    /**
     * Returns the list itself, so a caller's changes affect every later lookup.
     */
    public ArrayList<BookmarkCameraInfo> getBookmarkList() {
        return mBookmarkList;
    }

    /**
     * Expects {"bookmark list": {"info": [...]}}, where each element has psn, dev_name,
     * share_video, share_gps and active, plus lb_server_name and lb_rtmp_port when both shares are
     * on. Returns false on any JSONException and true otherwise.
     */
    public boolean setBookmarkList(String bookmark_list) {

        try {
            JSONObject jsonObject = new JSONObject(bookmark_list);
            JSONObject bookmarkObject = jsonObject.getJSONObject("bookmark list");
            JSONArray jArray = bookmarkObject.getJSONArray("info");

            // Clearing happens only after both outer keys are found, so a reply without them
            // leaves the old list as it was. A missing key inside an element throws midway and
            // leaves the header plus the entries added so far, unsorted.
            mBookmarkList.clear();
            BookmarkCameraInfo header = new BookmarkCameraInfo(BookmarkCameraInfo.BOOKMARK_TYPE_HEADER);
            mBookmarkList.add(header);

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject obj = jArray.getJSONObject(i);
                String serial = obj.getString("psn");
                String name = obj.getString("dev_name");

                // An empty device name is replaced by the string resource, so each camera gets a
                // label.
                if (name == null || name.isEmpty()) {
                    name = mContext.getString(R.string.blackvue);
                }

                String serverName = "";
                String rtmpPort = "";
                boolean active = false;
                boolean sharedVideo = false;
                boolean sharedGps = false;
                // A camera counts as live only when video and GPS sharing are both "on". Example:
                // share_video "on" with share_gps "off" leaves active and both share flags false
                // and the server name and port empty, whatever active says.
                if ((obj.getString("share_video").compareTo("on")== 0) &&
                        (obj.getString("share_gps").compareTo("on") == 0)) {
                    active =(obj.getString("active").compareTo("on") == 0);
                    sharedVideo = true;
                    sharedGps = true;
                    serverName = obj.getString("lb_server_name");
                    rtmpPort = obj.getString("lb_rtmp_port");
                }

                BookmarkCameraInfo bookmarkCameraInfo = new BookmarkCameraInfo(serial, name, active, sharedVideo, sharedGps, serverName, rtmpPort);

                mBookmarkList.add(bookmarkCameraInfo);
            }

            // The header sorts before all camera entries, so it ends up at index zero.
            Collections.sort(mBookmarkList, bookmarkCameraComparator);
        } catch (JSONException e) {
            return false;
        }

        return true;
    }

    public void addBookmark(String serialNumber) {
        if (serialNumber == null || serialNumber.isEmpty() == true)
            return;

    }

    public void removeBookmark(String serialNumber) {
        if (serialNumber == null || serialNumber.isEmpty() == true)
            return;

    }
    /**
     * Null or empty input returns false without scanning, so the header's empty serial number can
     * never match.
     */
    public boolean isBookmarkedCamera(String serialNumber) {
        if (serialNumber == null || serialNumber.isEmpty() == true) {

        } else {
            int nCount = mBookmarkList.size();
            for (int i = 0 ; i < nCount ; i++) {
                if (serialNumber.compareTo(mBookmarkList.get(i).getSerialNumber()) == 0) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Clears the selection on every entry, the header included.
     */
    public void unselectAll() {
        int nCount = mBookmarkList.size();

        for (int i = 0 ; i < nCount ; i++) {
            mBookmarkList.get(i).setSelected(false);
        }
    }

    /**
     * One row of the list: either a header with empty strings and false flags, or a camera built
     * from one JSON element.
     */
    public static class BookmarkCameraInfo {
        /**
         * Type codes stored in type; the comparator checks them to keep the header first.
         */
        public static int BOOKMARK_TYPE_HEADER = 0;
        public static int BOOKMARK_TYPE_CAMERA = 1;

        private int type;
        private String serialNumber;
        private String deviceName;
        private boolean isActive;
        private boolean isSharedVideo;
        private boolean isSharedGps;
        private String lbServerName;
        private String lbRtmpPort;
        /**
         * Neither constructor sets this, so it starts false and only setSelected changes it.
         */
        private boolean isSelected = false;

        public BookmarkCameraInfo(int type) {
            this.type = type;
            this.serialNumber = "";
            this.deviceName = "";
            this.isActive = false;
            this.isSharedVideo = false;
            this.isSharedGps = false;
            this.lbServerName = "";
            this.lbRtmpPort = "";
        }

        public BookmarkCameraInfo(String serialNumber, String deviceName, boolean isActive,
                                  boolean isSharedVideo, boolean isSharedGps, String lbServerName,
                                  String lbRtmpPort) {
            this.type = BookmarkCameraInfo.BOOKMARK_TYPE_CAMERA;
            this.serialNumber = serialNumber;
            this.deviceName = deviceName;
            this.isActive = isActive;
            this.isSharedVideo = isSharedVideo;
            this.isSharedGps = isSharedGps;
            this.lbServerName = lbServerName;
            this.lbRtmpPort = lbRtmpPort;
        }

        public int getType() {
            return type;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public String getDeviceName() { return deviceName; }

        public boolean isActive() {
            return isActive;
        }

        public boolean isSharedVideo() {
            return isSharedVideo;
        }

        public boolean isSharedGps() {
            return isSharedGps;
        }

        public String getlbServerName() {
            return lbServerName;
        }
        public String getlbRtmpPort() {
            return lbRtmpPort;
        }

        public void setSelected(boolean set) {
            isSelected = set;
        }

        public boolean getSelected() {
            return isSelected;
        }
    }
}
