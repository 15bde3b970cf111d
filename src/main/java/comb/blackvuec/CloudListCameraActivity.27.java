package comb.blackvuec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import comb.ctrl.BookmarkCameraListManager.BookmarkCameraInfo;
import comb.ctrl.CloudController;
import comb.ctrl.SharedCameraListManager.SharedCameraInfo;
import comb.ctrl.ThumbnailDownloadController;
import comb.fragment.CameraMap;
import comb.gui.CustomDialog;
import comb.gui.DrawerHomeMenu;
import comb.gui.TextViewNanumFont;
import java.util.ArrayList;

public class CloudListCameraActivity extends AppCompatActivity implements
        View.OnTouchListener,
        CloudController.CloudControllerListener,
        CloudController.LiveGPSDataListener,
        CloudController.LiveRangeGPSDataListener,
        CloudController.FileListListener,
        DrawerHomeMenu.DrawerHomeMenuTouchListener,
        ThumbnailDownloadController.ThumbnailDownloadControllerListener,
        CloudController.CloudCtrFileDownloadProgressListener,
        AbsListView.OnScrollListener,
        CloudController.SNSControllerListener,
        CloudController.CloudFOTAListener,
        CameraMap.CameraMapFragmentListener,
        SwipeRefreshLayout.OnRefreshListener {

    private boolean mIsSharedCameraTouch;
    private CloudController mCloudCtr;
    private boolean mNotScrollingCheck;

    /**
     * One row of the share request list; an empty email marks the message row, and accepted sets
     * the text colour and status icon.
     */
    class ShareCameraRow {
        public String email;
        public boolean accepted;

        public ShareCameraRow(String email, boolean accepted) {
            this.email = email;
            this.accepted = accepted;
        }
    }

    /**
     * Connection details for opening a camera. modelName and communicationIdentifier default to ""
     * rather than null.
     */
    public static class ServerInfo {
        public String modelName = "";
        public String communicationIdentifier = "";
        public String serialNum;
        public String active;
        public String devName;
        public String serverName;
        public String httpPort;
        public String rtmpPort;

        /**
         * Leaves communicationIdentifier as "".
         */
        public ServerInfo(String serialNum, String active, String devName, String serverName, String httpPort,
                String rtmpPort) {
            this.serialNum = serialNum;
            this.active = active;
            this.devName = devName;
            this.serverName = serverName;
            this.httpPort = httpPort;
            this.rtmpPort = rtmpPort;
        }

        public ServerInfo(String serialNum, String active, String devName, String serverName, String httpPort,
                String rtmpPort, String communicationIdentifier) {
            this.serialNum = serialNum;
            this.active = active;
            this.devName = devName;
            this.serverName = serverName;
            this.httpPort = httpPort;
            this.rtmpPort = rtmpPort;
            this.communicationIdentifier = communicationIdentifier;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }
    }

    public class ListReqCameraShareAdapter extends ArrayAdapter<ShareCameraRow> {
        ArrayList<ShareCameraRow> reqEmailList = new ArrayList<>();
        TextView emailText = null;
        Button removeBtn = null;
        ImageView icon = null;
        Context context;

        public ListReqCameraShareAdapter(Context context, ArrayList<ShareCameraRow> reqEmailList) {
            super(context, R.layout.row_cloud_listcamera_req_share, reqEmailList);
            this.context = context;
            this.reqEmailList = reqEmailList;
        }

        /**
         * Swaps the list reference only; the ArrayAdapter superclass keeps the list given at
         * construction.
         */
        public void setEmailList(ArrayList<ShareCameraRow> reqEmailList) {
            this.reqEmailList = reqEmailList;
        }

        /**
         * Clears the list object itself, which is the same list the caller passed in, so the
         * caller's list empties too.
         */
        public void clearList() {
            if(reqEmailList != null) {
                reqEmailList.clear();
            }
        }

        @Override
        public int getCount() {
            return reqEmailList.size();
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ShareCameraRow row = reqEmailList.get(pos);
            if(row.email.isEmpty()) {
                // An empty email marks the informational message row
                if(convertView == null) {
                    convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.row_camera_share_msg, null);
                }
                convertView.setClickable(false);
                convertView.setEnabled(false);
            } else {
                if(convertView == null) {
                    convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.row_cloud_listcamera_req_share, null);
                    emailText = (TextView) convertView.findViewById(R.id.text_req_camera_share_email);
                    removeBtn = (Button) convertView.findViewById(R.id.btn_req_camera_share_remove);
                    // Attached only when the view is inflated; the position comes from the tag
                    // that is reset on every bind.
                    removeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int touchPosition = (Integer) v.getTag();
                            showCameraShareReqRemove(touchPosition);
                        }
                    });
                }
                emailText = (TextView) convertView.findViewById(R.id.text_req_camera_share_email);
                if(emailText != null) {
                    emailText.setTag(pos);
                    emailText.setText(reqEmailList.get(pos).email);
                    if(row.accepted) {
                        emailText.setTextColor(-16447993);
                    } else {
                        emailText.setTextColor(-6908005);
                    }
                }
                removeBtn = (Button) convertView.findViewById(R.id.btn_req_camera_share_remove);
                if(removeBtn != null) {
                    removeBtn.setTag(pos);
                }
                icon = (ImageView) convertView.findViewById(R.id.img_share_req_status);
                if(row.accepted) {
                    icon.setImageResource(R.drawable.img_camera_share_accepted);
                } else {
                    icon.setImageResource(R.drawable.img_camera_share_not_accepted);
                }
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return convertView;
        }

        public void addEmail(String email) {
        }
    }

    /**
     * Per-row cache kept in the view tag; pos is updated on every bind so click handlers find the
     * row now shown.
     */
    private class rowHolder_share {
        boolean isSection;
        int pos;
        ImageView icon;
        TextViewNanumFont titleText;
        View btnBg;
        Button acceptBtn;
        Button deleteBtn;
    }

    /**
     * One list mixes header rows (accepted and invitation) with camera rows, told apart by
     * getRowType.
     */
    public class ListSharedCameraAdapter extends ArrayAdapter<SharedCameraInfo> {
        Context context;
        ArrayList<SharedCameraInfo> sharedCameraArrayList;
        boolean isSection;
        ImageView iconView = null;
        TextViewNanumFont titleView = null;
        View acceptBtnbg = null;
        Button acceptBtn = null;
        Button deleteBtn = null;
        rowHolder_share holder = null;
        int accetpedCameraCount = 0;
        int invitationCameraCount = 0;

        public ListSharedCameraAdapter(Context context, ArrayList<SharedCameraInfo> sharedCameraArrayList) {
            super(context, R.layout.row_drawer_menu, sharedCameraArrayList);
            this.context = context;
            this.sharedCameraArrayList = sharedCameraArrayList;
            checkCameraCount();
        }

        /**
         * Only this adapter's own getCount, getItemViewType and getView read the new list; the
         * list passed to the ArrayAdapter superclass stays the one given at construction.
         */
        public void setSharedCameraList(ArrayList<SharedCameraInfo> sharedCameraArrayList) {
            this.sharedCameraArrayList = sharedCameraArrayList;
            checkCameraCount();
        }

        /**
         * Counts only camera rows, so header rows are excluded. This runs only from the
         * constructor and setSharedCameraList; changes made directly to the list are not counted
         * until the list is set again.
         */
        private void checkCameraCount() {
            int size = sharedCameraArrayList.size();
            accetpedCameraCount = 0;
            invitationCameraCount = 0;
            SharedCameraInfo sharedInfo;
            for(int i = 0; i < size; i++) {
                sharedInfo = sharedCameraArrayList.get(i);
                if(sharedInfo.getRowType() == SharedCameraInfo.SHARED_CAMERA_TYPE_CAMERA) {
                    if(sharedInfo.isAcceptedCamera() == true) {
                        accetpedCameraCount++;
                    } else {
                        invitationCameraCount++;
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return sharedCameraArrayList.size();
        }

        public int getAcceptedCameraCount() {
            return accetpedCameraCount;
        }

        public int getInvitationCameraCount() {
            return invitationCameraCount;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // getViewTypeCount returns 3, so getRowType must return only values from 0 to 2;
            // ListView rejects view types outside that range.
            return sharedCameraArrayList.get(position).getRowType();
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            SharedCameraInfo sharedCameraInfo = sharedCameraArrayList.get(pos);

            if(convertView == null) {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                if(sharedCameraInfo.getRowType() == SharedCameraInfo.SHARED_CAMERA_TYPE_CAMERA) {
                    convertView = inflater.inflate(R.layout.row_cloud_listcamera_shared, null);
                    // isSection is a field shared by all binds; it is copied into the holder so
                    // each recycled view keeps its own value.
                    isSection = false;
                    titleView = (TextViewNanumFont) convertView.findViewById(R.id.label_cloud_listcamera_shared_cameraname);
                    iconView = (ImageView) convertView.findViewById(R.id.img_cloud_listcamera_shared_icon);
                    acceptBtnbg = convertView.findViewById(R.id.shared_camera_accept_delete);
                    acceptBtn = (Button) convertView.findViewById(R.id.btn_cloud_listcamera_shared_accept);
                    acceptBtn.setTag(pos);
                    acceptBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int touchPosition = (Integer) v.getTag();
                            SharedCameraInfo sharedCameraInfo = sharedCameraArrayList.get(touchPosition);
                            // Accepting sends the change at once, with no confirmation.
                            mCloudCtr.setSharedCameraChange(sharedCameraInfo.getSerialNumber(), "accept");
                            createCustomProgress("", getResources().getString(R.string.please_wait));
                        }
                    });
                    deleteBtn = (Button) convertView.findViewById(R.id.btn_cloud_listcamera_shared_delete);
                    deleteBtn.setTag(pos);
                    deleteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int touchPosition = (Integer) v.getTag();
                            SharedCameraInfo sharedCameraInfo = sharedCameraArrayList.get(touchPosition);
                            // Declining goes through a confirmation message instead of sending the
                            // change directly.
                            showShareCameraDeclineMsg(sharedCameraInfo);
                        }
                    });
                } else {
                    convertView = inflater.inflate(R.layout.row_cloud_listcamera_title, null);
                    iconView = (ImageView) convertView.findViewById(R.id.img_cloud_listcamera_title);
                    titleView = (TextViewNanumFont) convertView.findViewById(R.id.label_cloud_listcamera_title);
                    convertView.setClickable(false);
                    isSection = true;
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rowHolder_share holder = (rowHolder_share) v.getTag();
                        SharedCameraInfo info = sharedCameraArrayList.get(holder.pos);
                        if (holder.isSection == false) {
                            // A shared camera opens only when it is accepted, GPS is agreed and it
                            // is active; other rows ignore the tap.
                            if (info.isAcceptedCamera() == true
                                    && info.isAgreeGps() == true
                                    && info.isActive() == true) {
                                String sn_number = info.getSerialNumber();
                                String deviceName = info.getDeviceName();
                                String serverName = info.getlbServerName();
                                String rtmpPort = info.getlbRtmpPort();
                                // Set before otherCameraMarkerTouch so the touch is marked as
                                // coming from the shared list; the bookmark path never sets it.
                                mIsSharedCameraTouch = true;
                                // The HTTP port is fixed at "443" here; only the server name and
                                // RTMP port come from the camera info.
                                ServerInfo serverInfo = new ServerInfo(sn_number, "on", deviceName, serverName, "443", rtmpPort);
                                otherCameraMarkerTouch(serverInfo);
                            }
                        }
                    }
                });

                holder = new rowHolder_share();
                holder.isSection = isSection;
                holder.pos = pos;
                holder.icon = iconView;
                holder.titleText = titleView;
                holder.btnBg = acceptBtnbg;
                holder.acceptBtn = acceptBtn;
                holder.deleteBtn = deleteBtn;
                convertView.setTag(holder);
            } else {
                // A recycled view keeps the holder from its first bind, so pos is rewritten here;
                // the row click handler reads holder.pos and would otherwise act on the row this
                // view first showed.
                holder = (rowHolder_share) convertView.getTag();
                isSection = holder.isSection;
                holder.pos = pos;
                iconView = holder.icon;
                titleView = holder.titleText;
                acceptBtnbg = holder.btnBg;
                acceptBtn = holder.acceptBtn;
                deleteBtn = holder.deleteBtn;
            }

            // Header titles use the totals from checkCameraCount, e.g. 2 accepted cameras and 1
            // invitation show "(2)" and "(1)".
            if(sharedCameraInfo.getRowType() == SharedCameraInfo.SHARED_CAMERA_TYPE_HEADER_ACCEPTED) {
                iconView.setImageResource(R.drawable.img_group_camera);
                titleView.setText(getString(R.string.shared_with_me) + " ("+ getAcceptedCameraCount() + ")");
            }else if(sharedCameraInfo.getRowType() == SharedCameraInfo.SHARED_CAMERA_TYPE_HEADER_INVITATION) {
                iconView.setImageResource(R.drawable.img_group_camera);
                titleView.setText(getString(R.string.invitations) + " ("+ getInvitationCameraCount() + ")");
            } else {
                // The tags set at inflation hold the position of the first bind only; they are
                // refreshed on every bind so the accept and delete handlers look up the row now
                // shown.
                acceptBtn.setTag(pos);
                deleteBtn.setTag(pos);
                String deviceName = sharedCameraInfo.getDeviceName();
                // A null or empty device name falls back to the default name string.
                if(deviceName == null || deviceName.isEmpty()) {
                    deviceName = getString(R.string.blackvue);
                }
                titleView.setText(deviceName);
                if(sharedCameraInfo.isAcceptedCamera() == true) {
                    if(sharedCameraInfo.isAgreeGps() == true) {
                        if(sharedCameraInfo.isActive() == true) {
                            iconView.setImageResource(R.drawable.img_camera_online);
                        } else {
                            iconView.setImageResource(R.drawable.img_camera_offline);
                        }
                    } else {
                        iconView.setImageResource(R.drawable.img_camera_no_videoshare);
                    }
                    // Accepted cameras keep the delete button but hide accept; INVISIBLE keeps its
                    // layout space so rows stay aligned.
                    acceptBtnbg.setVisibility(View.VISIBLE);
                    acceptBtn.setVisibility(View.INVISIBLE);
                } else {
                    // Pending invitations always show the offline icon and both buttons.
                    iconView.setImageResource(R.drawable.img_camera_offline);
                    acceptBtnbg.setVisibility(View.VISIBLE);
                    acceptBtn.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }
    }

    public class ListBookmarkCameraAdapter extends ArrayAdapter<BookmarkCameraInfo> {
        Context context;
        ArrayList<BookmarkCameraInfo> bookmarkCameraArrayList;
        ImageView iconView = null;
        TextViewNanumFont titleView = null;

        public ListBookmarkCameraAdapter(Context context, ArrayList<BookmarkCameraInfo> bookmarkCameraArrayList) {
            super(context, R.layout.row_drawer_menu, bookmarkCameraArrayList);
            this.context = context;
            this.bookmarkCameraArrayList = bookmarkCameraArrayList;
        }

        public void setBookmarkCameraList(ArrayList<BookmarkCameraInfo> bookmarkCameraArrayList) {
            this.bookmarkCameraArrayList = bookmarkCameraArrayList;
        }

        @Override
        public int getCount() {
            return bookmarkCameraArrayList.size();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // getViewTypeCount returns 2, so getType must return only 0 or 1 for ListView to
            // recycle views by type.
            return bookmarkCameraArrayList.get(position).getType();
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            BookmarkCameraInfo bookmarkCameraInfo = bookmarkCameraArrayList.get(pos);
            if(convertView == null) {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                if(bookmarkCameraInfo.getType() == BookmarkCameraInfo.BOOKMARK_TYPE_CAMERA) {
                    convertView = inflater.inflate(R.layout.row_cloud_listcamera_bookmark, null);
                    CheckBox checkedLv = (CheckBox)convertView.findViewById(R.id.check_camera_bookmark);
                    // Attached only when the view is inflated; the position is read from the tag
                    // set on every bind.
                    checkedLv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckBox checkedLv = (CheckBox)v;
                            int touchPosition = (Integer)v.getTag();
                            final BookmarkCameraInfo selectCamera = bookmarkCameraArrayList.get(touchPosition);

                            // onClick runs after the checkbox has toggled, so false means the user
                            // unchecked it; that asks to remove the bookmark, while checking does
                            // nothing.
                            if (checkedLv.isChecked() == false) {
                                View.OnClickListener onOKBtnClick = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        createCustomProgress("", getResources().getString(R.string.please_wait));
                                        mCloudCtr.removeBookmarkCamera(selectCamera.getSerialNumber());
                                    }
                                };
                                View.OnClickListener onCancelBtnClick = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancelled: keep the camera bookmarked
                                        checkedLv.setChecked(true);
                                    }
                                };
                                String message = selectCamera.getDeviceName();
                                message = getString(R.string.remove_from_bookmarks);

                                CustomDialog dialog = new CustomDialog(CloudListCameraActivity.this,
                                        R.drawable.dinfo, "", message, onOKBtnClick, onCancelBtnClick);
                                dialog.show();
                            }
                        }
                    });
                } else {
                    convertView = inflater.inflate(R.layout.row_cloud_listcamera_title, null);
                    convertView.setClickable(false);
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position comes from the row tag that is set on each bind of a camera
                        // row.
                        int touchPosition = (Integer) v.getTag();
                        BookmarkCameraInfo bookmarkCameraInfo = bookmarkCameraArrayList.get(touchPosition);
                        if(bookmarkCameraInfo.getType() == BookmarkCameraInfo.BOOKMARK_TYPE_CAMERA) {
                            String sn_number = bookmarkCameraInfo.getSerialNumber();
                            // Only active cameras open; tapping an inactive bookmark does nothing.
                            if(bookmarkCameraInfo.isActive() == true) {
                                String deviceName = bookmarkCameraInfo.getDeviceName();
                                String serverName = bookmarkCameraInfo.getlbServerName();
                                String rtmpPort = bookmarkCameraInfo.getlbRtmpPort();
                                ServerInfo serverInfo = new ServerInfo(sn_number, "on", deviceName, serverName, "443", rtmpPort);
                                otherCameraMarkerTouch(serverInfo);
                            }
                        }
                    }
                });
            }

            if(bookmarkCameraInfo.getType() == BookmarkCameraInfo.BOOKMARK_TYPE_HEADER) {
                iconView = (ImageView) convertView.findViewById(R.id.img_cloud_listcamera_title);
                titleView = (TextViewNanumFont) convertView.findViewById(R.id.label_cloud_listcamera_title);
                iconView.setImageResource(R.drawable.img_group_camera);
                // The header is counted as one row, so the title shows camera rows only, e.g. one
                // header plus 3 cameras gives getCount() of 4 and "(3)".
                int accessErrorCount = getCount() - 1;
                titleView.setText(getString(R.string.bookmarks) + " ("+ accessErrorCount + ")");
                convertView.setEnabled(false);
            } else {
                titleView = (TextViewNanumFont) convertView.findViewById(R.id.label_cloud_listcamera_bookmark_cameraname);
                iconView = (ImageView) convertView.findViewById(R.id.img_cloud_listcamera_bookmark_icon);
                CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.check_camera_bookmark);
                String deviceName = bookmarkCameraInfo.getDeviceName();
                // A null or empty device name falls back to the default name string.
                if(deviceName == null || deviceName.isEmpty()) {
                    deviceName = getString(R.string.blackvue);
                }
                titleView.setText(deviceName);
                if(bookmarkCameraInfo.isActive() == true) {
                    // The online icon needs the camera active and both video and GPS shared; if
                    // either sharing flag is off the no-videoshare icon is used whether or not the
                    // camera is active.
                    if(bookmarkCameraInfo.isSharedVideo() == true && bookmarkCameraInfo.isSharedGps() == true) {
                        iconView.setImageResource(R.drawable.img_camera_online);
                    } else {
                        iconView.setImageResource(R.drawable.img_camera_no_videoshare);
                    }
                } else {
                    if (bookmarkCameraInfo.isSharedVideo() == true && bookmarkCameraInfo.isSharedGps() == true) {
                        iconView.setImageResource(R.drawable.img_camera_offline);
                    } else {
                        iconView.setImageResource(R.drawable.img_camera_no_videoshare);
                    }
                }

                checkBox.setTag(pos);
                // Every row in this list is a bookmarked camera, so the box is always shown
                // checked on bind.
                checkBox.setChecked(true);
                // The checkbox uses the dimmed drawable when video or GPS sharing is off, matching
                // the icon rule above.
                if (bookmarkCameraInfo.isSharedVideo() == true && bookmarkCameraInfo.isSharedGps() == true) {
                    checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.btn_bookmark_camera));
                } else {
                    checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.btn_bookmark_camera_dis));
                }

                convertView.setTag(pos);

            }

            return convertView;
        }
    }

    /**
     * Clears mNotScrollingCheck when run.
     */
    private final class NotScrolling implements Runnable {
        @Override
        public void run() {
            mNotScrollingCheck = false;
        }
    }

    private final class RemoveWindow implements Runnable {
        @Override
        public void run() {
            removeWindow();
        }
    }

    /**
     * Progress dialog that shows a spinning image and cannot be cancelled by the user; code must
     * dismiss it.
     */
    public static class TransparentProgressDialog extends Dialog {

        private ImageView iv;

        public TransparentProgressDialog(Context context, int resourceIdOfImage) {
            super(context, R.style.TransparentProgressDialog);
            WindowManager.LayoutParams wlmp = getWindow().getAttributes();
            wlmp.gravity = Gravity.CENTER_HORIZONTAL;
            getWindow().setAttributes(wlmp);
            setTitle(null);
            // Back key and outside touches do not dismiss this dialog.
            setCancelable(false);
            setOnCancelListener(null);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            // Sizes are raw pixels, not dp, so the image looks smaller on denser screens.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(150, 150);
            iv = new ImageView(context);
            iv.setImageResource(resourceIdOfImage);
            layout.addView(iv, lp);
            addContentView(layout, lp);
        }

        @Override
        public void show() {
            super.show();
            RotateAnimation anim = new RotateAnimation(0.0f, 360.0f , Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(3000);
            iv.setAnimation(anim);
            iv.startAnimation(anim);
        }
    }

}
