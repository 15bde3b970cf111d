/*
 * Shows a full-screen, title-less dialog that the user cannot cancel, telling them a download or
 * playback limit was reached, and maps cloud request results to the mode that dialog should use.
 * Callers build a Params through its Builder, which refuses to build without an upgrade listener.
 * They may pick a mode with resolveDisplayModeFromCloudResult, then pass the mode and Params to
 * show. show runs the optional download-mode hook, then inflates the layout and fills it by app
 * flavor and mode. It then wires the close and OK buttons and returns the dialog it displayed. The
 * class keeps no state and cannot be instantiated.
 */
package comb.gui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import comb.blackvuec.R;
import comb.ctrl.AppFlavor;
import comb.ctrl.CloudController;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class FileLimitErrorMsgDialog {

    /**
     * Token codes are only checked when cloudResult is CLOUD_RESULT_GET_VOD_TOKEN: 1000 and 1010
     * select playback, 1001 and 1003 select download, and any other token makes the resolver
     * return cloudResult unchanged.
     */
    public static final int VOD_TOKEN_FILE_PLAY = 1000;
    public static final int VOD_TOKEN_COPY_TO_INTERNAL = 1001;
    public static final int VOD_TOKEN_MULTI_COPY_TO_INTERNAL = 1003;
    public static final int VOD_TOKEN_FILE_PLAY_BY_PUSH_ALARM = 1010;

    /**
     * Notifies when the user taps the upgrade-plan button on the dialog.
     */
    public interface OnUpgradePlanClickListener {
        void onUpgradePlanClick(@NonNull Dialog dialog);
    }

    /**
     * Initialize with {@link Builder} and pass the instance to {@link #show}.
     */
    public static final class Params {

        /**
         * Package-private and final: show reads these directly, and they are copied once from the
         * builder, so later builder changes do not affect a built Params.
         */
        final int subscribingType;
        final boolean subscribingFirstTime;
        final Runnable beforeShowIfDownloadMode;
        final OnUpgradePlanClickListener onUpgradePlanClick;

        private Params(@NonNull Builder builder) {
            this.subscribingType = builder.subscribingType;
            this.subscribingFirstTime = builder.subscribingFirstTime;
            this.beforeShowIfDownloadMode = builder.beforeShowIfDownloadMode;
            this.onUpgradePlanClick = builder.onUpgradePlanClick;
        }

        public static final class Builder {

            /**
             * Only read in the non-BlackVue flavor, where 1 selects img_playback_limited and any
             * other value selects the starter-user image.
             */
            private int subscribingType = 1;
            /** BlackVue only: switches the next-button label to the check-cloud-plan text. */
            private boolean subscribingFirstTime;
            /** Invoked synchronously just before the dialog is drawn when the mode is {@link #MODE_DOWNLOAD}. */
            @Nullable
            private Runnable beforeShowIfDownloadMode;
            @Nullable
            private OnUpgradePlanClickListener onUpgradePlanClick;

            /**
             * @param subscribingType subscription type of the user (defaults to {@code 1})
             */
            @NonNull
            public Builder subscribingType(int subscribingType) {
                this.subscribingType = subscribingType;
                return this;
            }

            /**
             * BlackVue only: when {@code true}, the next-button label changes to the check-cloud-plan text.
             */
            @NonNull
            public Builder subscribingFirstTime(boolean subscribingFirstTime) {
                this.subscribingFirstTime = subscribingFirstTime;
                return this;
            }

            /**
             * Runnable invoked just before the dialog is displayed when the mode is {@link #MODE_DOWNLOAD}.
             */
            @NonNull
            public Builder beforeShowIfDownloadMode(@Nullable Runnable runnable) {
                this.beforeShowIfDownloadMode = runnable;
                return this;
            }

            /** Called when the user taps the upgrade-plan button. Will be invoked from the dialog's OK-button click event. */
            @NonNull
            public Builder onUpgradePlanClick(@NonNull OnUpgradePlanClickListener onUpgradePlanClick) {
                this.onUpgradePlanClick = onUpgradePlanClick;
                return this;
            }

            @NonNull
            public Params build() {
                // Because build rejects a missing listener, show can call onUpgradePlanClick from
                // the OK button without a null check.
                if (this.onUpgradePlanClick == null) {
                    throw new IllegalStateException("onUpgradePlanClick is required");
                }
                return new Params(this);
            }

        }

    }

    public static final int MODE_DOWNLOAD = 0;
    public static final int MODE_PLAYBACK = 1;

    private FileLimitErrorMsgDialog() {
    }

    /**
     * Show dialog and return instance.
     *
     * @param activity {@link Activity} to show dialog
     * @param mode {@link #MODE_DOWNLOAD} or {@link #MODE_PLAYBACK}
     * @param params {@link Params}
     * @return instance of shown {@link Dialog}
     */
    @NonNull
    public static Dialog show(@NonNull Activity activity, @DisplayMode int mode, @NonNull Params params) {
        // The hook runs synchronously before any view is inflated, so it finishes before anything
        // is drawn; in playback mode it is never called.
        final boolean isDownloadMode = mode == MODE_DOWNLOAD;
        if (isDownloadMode && params.beforeShowIfDownloadMode != null) {
            params.beforeShowIfDownloadMode.run();
        }

        final View popup = activity.getLayoutInflater().inflate(R.layout.popup_free_account_playback_limited, null);
        final TextView titleTextView = popup.findViewById(R.id.text_popup_free_account_playback_limited_title);
        final TextView textView = popup.findViewById(R.id.text_popup_free_account_playback_limited_msg);

        // BlackVue keeps the layout's own title image and uses plan-upgrade wording; other flavors
        // use limit-reached wording and swap the image based on subscribingType.
        if (AppFlavor.isBlackVue()) {
            if (isDownloadMode) {
                titleTextView.setText(R.string.s_are_you_running_out_of_a_chance_to_download);
                textView.setText(R.string.s_get_unlimited_downloads_and_more_with_the_lite_plan);
            } else {
                titleTextView.setText(R.string.s_are_you_running_out_of_chance_to_watch_playback_);
                textView.setText(R.string.s_upgrade_your_plan_to_lite_for_unlimited_playback_and_other);
            }
        } else {
            if (isDownloadMode) {
                titleTextView.setText(R.string.s_download_limit_reached);
                textView.setText(R.string.s_unlock_extended_remote_download_access);
            } else {
                titleTextView.setText(R.string.s_playback_limit_reached);
                textView.setText(R.string.s_unlock_extended_remote_playback_access);
            }
            final ImageView imgTitle = popup.findViewById(R.id.image_free_account_playback_limited);

            if (params.subscribingType == 1) {
                imgTitle.setBackgroundResource(R.drawable.img_playback_limited);
            } else {
                imgTitle.setBackgroundResource(R.drawable.img_playback_limited_starteruser);
            }
        }

        final TextView textNext = popup.findViewById(R.id.text_free_account_playback_limited_btn_next);
        // The next-button text changes only for BlackVue with subscribingFirstTime true; in every
        // other case the layout's default text stays.
        if (AppFlavor.isBlackVue()) {
            if (params.subscribingFirstTime) {
                textNext.setText(activity.getString(R.string.s_check_cloud_plan));
            }
        }

        final Dialog dialog = new Dialog(activity);
        // Window features must be requested before setContentView below, otherwise Android throws
        // when the feature is requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() != null) {
            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        dialog.setContentView(popup);
        // Back presses and outside taps do not close the dialog, so the close button (or the
        // upgrade listener) is the way out.
        dialog.setCancelable(false);

        if (dialog.getWindow() != null) {
            // The size is set after setContentView so the window fills the screen rather than
            // wrapping the content.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }

        // 팝업 닫기 버튼
        popup.findViewById(R.id.btn_free_account_playback_limited_close).setOnClickListener(view -> dialog.dismiss());

        // cloud plans 확인 버튼
        popup.findViewById(R.id.btn_free_account_playback_limited_ok)
                .setOnClickListener(v -> params.onUpgradePlanClick.onUpgradePlanClick(dialog));

        // The OK handler passes the dialog to the listener without dismissing it, so closing it on
        // upgrade is left to the listener.
        dialog.show();

        return dialog;
    }

    /**
     * Source-retention IntDef: it only lets lint check that callers pass MODE_DOWNLOAD or
     * MODE_PLAYBACK; it has no runtime effect.
     */
    @IntDef({MODE_DOWNLOAD, MODE_PLAYBACK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DisplayMode {
    }

    /**
     * Maps a cloud request code, plus a VOD token for token requests, to a display mode; each case
     * lists the exact codes it matches.
     */
    @DisplayMode
    public static int resolveDisplayModeFromCloudResult(int cloudResult, int vodToken) {
        // 0 and 1 already equal MODE_DOWNLOAD and MODE_PLAYBACK, so they pass through; negative
        // values are also returned unchanged.
        if (cloudResult <= 1)
            return cloudResult;

        if (cloudResult == CloudController.CLOUD_RESULT_GET_VOD_TOKEN) {
            if (vodToken == VOD_TOKEN_FILE_PLAY || vodToken == VOD_TOKEN_FILE_PLAY_BY_PUSH_ALARM) {
                return FileLimitErrorMsgDialog.MODE_PLAYBACK;
            }

            if (vodToken == VOD_TOKEN_COPY_TO_INTERNAL || vodToken == VOD_TOKEN_MULTI_COPY_TO_INTERNAL) {
                return FileLimitErrorMsgDialog.MODE_DOWNLOAD;
            }

            return cloudResult;
        }

        // Play-URL, GPS metadata and file-play requests all count as playback.
        if (cloudResult == CloudController.CLOUD_RESULT_GET_DEVICE_FILE_PLAY_URL ||
            cloudResult == CloudController.CLOUD_RESULT_GET_DEVICE_FILE_META_DATA_GPS ||
            cloudResult == CloudController.CLOUD_RESULT_CLOUD_FILE_PLAY ||
            cloudResult == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_PLAY) {
            return FileLimitErrorMsgDialog.MODE_PLAYBACK;
        }

        // Download-URL and file-download requests, for device, cloud and auto-upload files, count
        // as download.
        if (cloudResult == CloudController.CLOUD_RESULT_GET_DEVICE_FILE_DOWNLOAD_URL ||
            cloudResult == CloudController.CLOUD_RESULT_DEVICE_FILE_DOWNLOAD ||
            cloudResult == CloudController.CLOUD_RESULT_CLOUD_FILE_DOWNLOAD ||
            cloudResult == CloudController.CLOUD_RESULT_GET_AUTO_UPLOAD_FILE_URL_DOWNLOAD) {
            return FileLimitErrorMsgDialog.MODE_DOWNLOAD;
        }

        // NOTE: default to playback mode
        return FileLimitErrorMsgDialog.MODE_PLAYBACK;
    }

}
