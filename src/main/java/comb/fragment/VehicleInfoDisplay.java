/*
 * Shows a camera's vehicle details as editable rows and sends the edits to the cloud controller,
 * with a popup for renaming, adding and deleting the detail names. newInstance supplies the
 * activity, camera row, controller and server JSON. onCreateView flattens the JSON into
 * mVehicleInfoMap and copies it into mVehicleOrgInfoMap as a baseline. Row edits write into the
 * working map, and the Save button is enabled whenever compareVehicleInfoMaps finds a difference
 * from the baseline. The popup edits an index-keyed copy of the names, mAdditionalKeyMap, and only
 * Apply rebuilds the working map from that copy.
 */
package comb.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import comb.blackvuec.CloudListCameraActivity;
import comb.blackvuec.PTA_Application;
import comb.blackvuec.R;
import comb.ctrl.CloudController;
import comb.gui.CustomDialog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both adapters and the popup read and write the outer fields directly, so the working map, the
 * popup copy and the focus state are shared across all of them.
 */
public class VehicleInfoDisplay extends Fragment {
    private Bundle mBundle;
    /**
     * Camera row whose serial number saveVehicleInfo sends with the request; without it saving
     * returns early.
     */
    private CloudListCameraActivity.ListCameraRow lastTouchCamera = null;


    /**
     * Starts true; setEditPermission changes it, and each main-list bind turns it into enabled
     * state, hints and icon visibility.
     */
    private boolean mEditPermission = true;
    private CloudListCameraActivity mActivity = null;
    private CloudController mCloudCtr = null;
    private ListView mListViewVehicleInfo = null;
    private ListView mListViewAdditionalColumns = null;

    private VehicleInfoAdapter mAdapter = null;
    private AdditionalColumnAdapter mAdditionalColumnAdapter = null;

    private JSONObject mVehicleInfoJsonObject = null;    //mVehicleInfoMap으로 변환해서 사용
    /**
     * Baseline snapshot that compareVehicleInfoMaps compares against; it is refreshed by
     * initializeVehicleInfoJson and after each saveVehicleInfo call.
     */
    private Map<String, String> mVehicleOrgInfoMap = new LinkedHashMap<>();
    /**
     * Working copy, key to value, edited by the main list. Its insertion order sets the row order,
     * because rows are found by walking the keys to a position.
     */
    private Map<String, String> mVehicleInfoMap = new LinkedHashMap<>();
    /**
     * Popup working list keyed 0 to size-1 with no gaps. getView, getCount and
     * addNewVehicleInfoKey all depend on the keys staying contiguous.
     */
    private Map<Integer, additionalKeyInfo> mAdditionalKeyMap = new LinkedHashMap<>();



    /**
     * Enabled only when the working map differs from the baseline; it starts disabled on each view
     * creation.
     */
    private View mBtnSave = null;



    // 글자 제한 관련 변수
    private String mAllowedCharactersPattern = "[A-Za-z0-9:;'/\\+-_()$#]*";
    /**
     * Length cap for values in the main list; the column-name rows use the literal 32 in their own
     * filter and counter.
     */
    private final int mMaxLength = 32;



    /**
     * Kept as a field so the popup's button and dismiss listeners can close it.
     */
    Dialog mPopup_vehicleInfoManageColumnNames = null;



    /**
     * In the column-name popup, positions 0 to 5 are shown as fixed labels and cannot be renamed
     * or deleted; deleteColumnItem and getView both test against this count.
     */
    private final int READ_ONLY_COUNT = 6; //"vin", "licensePlate", "brand", "model", "year", "tag";



    /**
     * Fills the working map either with six empty default keys, when there is no server object, or
     * with every server field except the three bookkeeping ones. It then snapshots the result as
     * the baseline, so a fresh screen compares as unchanged.
     */
    private void initializeVehicleInfoJson() {
        if (mVehicleInfoJsonObject == null) {
            mVehicleInfoMap.put("vin", "");
            mVehicleInfoMap.put("licensePlate", "");
            mVehicleInfoMap.put("brand", "");
            mVehicleInfoMap.put("model", "");
            mVehicleInfoMap.put("year", "");
            mVehicleInfoMap.put("tag", "");
        } else {
            // getString converts non-string values to their text form, so numbers and booleans in
            // the server object become editable strings.
            Iterator<String> keys = mVehicleInfoJsonObject.keys();
            try {
                while (keys.hasNext()) {
                    String key = keys.next();
                    // The id and timestamp fields are left out of the map, so they are never shown
                    // as rows and never sent back by saveVehicleInfo.
                    if (key.compareTo("_id") == 0) continue;
                    if (key.compareTo("createdDT") == 0) continue;
                    if (key.compareTo("updatedDT") == 0) continue;
                    String value = mVehicleInfoJsonObject.getString(key);
                    mVehicleInfoMap.put(key, value);
                }
            } catch (JSONException e) {

            }
        }
        // The key and value strings are copied into the baseline map, so later put calls on the
        // working map leave the baseline unchanged.
        mVehicleOrgInfoMap.clear();
        for (Map.Entry<String, String> entry : mVehicleInfoMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            mVehicleOrgInfoMap.put(new String(key), new String(value));
        }
    }

    /**
     * Returns true when the working map matches the baseline in size, keys and values, and false
     * on the first difference. The Save button is enabled on false.
     */
    public boolean compareVehicleInfoMaps() {
        if (mVehicleOrgInfoMap == null && mVehicleInfoMap == null) {
            return true;
        }

        if (mVehicleOrgInfoMap == null || mVehicleInfoMap == null) {
            return false;
        }

        // A size difference is a change, for example after Apply adds or drops a column.
        if (mVehicleOrgInfoMap.size() != mVehicleInfoMap.size()) {
            return false;
        }

        // The loop walks the working map's keys. A key that is missing from the baseline counts as
        // a change, even if the two maps are the same size, such as after a rename.
        for (Map.Entry<String, String> entry : mVehicleInfoMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (mVehicleOrgInfoMap.containsKey(key)) {
                String origin_value = mVehicleOrgInfoMap.get(key);
                if ((value != null && origin_value != null)) {
                    if (value.equals(origin_value)) {

                    } else {
                        // A changed value that trims to exactly one character counts as
                        // unchanged. For example, an original "ABC" edited to "A" keeps this
                        // method returning true, so Save stays disabled, while "" is a change.
                        // This matches saveVehicleInfo, which sends one-character values as "".
                        if (value.trim().length() == 1) {

                        }
                        else {
                            return false;
                        }
                    }
                } else if (value == null && origin_value == null) {

                } else {
                    // Reached when only one of the two values is null, which counts as a change.
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    private String[] getVehicleInfoKeys(JSONObject vehicleInfoJsonObject) {
        if (vehicleInfoJsonObject == null) {
            return new String[]{};
        }

        Set<String> set = new HashSet<>();
        Iterator<String> keys = vehicleInfoJsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            set.add(key);
        }

        return new String[]{};
    }

    /**
     * Walks the keys in insertion order to the given index. An index past the end returns "", so a
     * row bound for it would look up a missing key.
     */
    private String getVehicleInfoKey(int position) {
        if (mVehicleInfoMap == null) {
            return "";
        }
        int pos = 0;
        for (String key : mVehicleInfoMap.keySet()) {
            if (position == pos) {
                return key;
            }
            pos++;
        }
        return "";
    }

    /**
     * Map.get returns null for an unknown key, so callers can receive null as well as "".
     */
    private String getVehicleInfoValue(String key) {
        if (mVehicleInfoMap == null) {
            return "";
        }
        return mVehicleInfoMap.get(key);
    }

    /**
     * put adds the key at the end of the map if it is new, which changes the row count and the
     * order used by getVehicleInfoKey.
     */
    private void setVehicleInfoValue(String key, String value) {
        if (mVehicleInfoMap == null) {
            initializeVehicleInfoJson();
        }
        mVehicleInfoMap.put(key, value);
    }

    /**
     * Builds a JSON object from the working map in key order, hands it to the controller with the
     * camera's serial number, and shows the loading indicator. Nothing is sent when the controller
     * or camera is missing, or when the serial number is null or empty.
     */
    public void saveVehicleInfo() {
        if (mCloudCtr == null || lastTouchCamera == null) {
            return;
        }

        JSONObject request = new JSONObject();
        try {
            // A JSONException stops the whole save before any request is made, and the baseline is
            // left as it was.
            Iterator<Map.Entry<String, String>> iterator = mVehicleInfoMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                if (value.trim().length() == 1) {
                    value = "";
                }
                if (key == null || key.trim().isEmpty()) {
                    continue; // null이나 빈 문자열은 문제가 생긴다.
                }
                request.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // The request is sent only when a serial number is present; the loading indicator is shown
        // right after the hand-off.
        String serialNumber = lastTouchCamera.getSerialNumber();
        if (serialNumber != null && !serialNumber.isEmpty()) {
            mCloudCtr.setVehicleInfo(serialNumber, request);
            PTA_Application.showLoading(mActivity, true);
        }

        // The values just sent become the baseline compareVehicleInfoMaps compares with, after
        // every call, including when the serial number is empty and no request went out.
        mVehicleOrgInfoMap = new LinkedHashMap<>(mVehicleInfoMap);
    }

    /**
     * Rebuilds the working map from the popup list, in popup order. A row with an original key
     * keeps that key's value under its edited name. A new row gets an empty value, and a row whose
     * name is blank is dropped. Example: ("color","paint") with color=red gives paint=red,
     * ("","trim") gives trim="", and ("","") is dropped.
     */
    private void applyAdditionalKeyMapToVehicleInfoMap() {
        if (mAdditionalKeyMap != null && mVehicleInfoMap != null) {
            Map<String, String> newMap = new LinkedHashMap<>();
            Iterator<Map.Entry<Integer, additionalKeyInfo>> iterator = mAdditionalKeyMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, additionalKeyInfo> entry = iterator.next();
                additionalKeyInfo info = entry.getValue();
                if (info == null) continue;

                String orgKey = info.orgKey;
                String addKey = info.additionalKey;

                if (addKey == null || addKey.trim().isEmpty())
                    continue;

                // The working map is read using the key it had when the popup opened. If that key
                // is no longer in the map, get returns null and the row is dropped.
                if (orgKey != null && !orgKey.trim().isEmpty()) {
                    if (!orgKey.equals(addKey)) {
                        String valeStr = mVehicleInfoMap.get(orgKey);
                        if (valeStr != null) {
                            newMap.put(addKey, valeStr);
                        }
                    } else {
                        String valeStr = mVehicleInfoMap.get(orgKey);
                        if (valeStr != null) {
                            newMap.put(orgKey, valeStr);
                        }
                    }
                } else {
                    // Added rows start with an empty value, so the main list shows them with only
                    // a hint.
                    newMap.put(addKey, "");
                }
            }

            // The same map object is cleared and refilled. If two rows end up with the same name,
            // the later value replaces the earlier one but keeps the earlier position, because
            // LinkedHashMap keeps the first insertion order.
            mVehicleInfoMap.clear();
            mVehicleInfoMap.putAll(newMap);
        }
    }

    /**
     * Appends a blank row at index size(), which is the next free key because the keys run from 0
     * without gaps. It returns "" every time, so the caller's non-null check always passes.
     */
    private String addNewVehicleInfoKey() {
        if (mAdditionalKeyMap == null) {
            mAdditionalKeyMap = new LinkedHashMap<>();
        }

        // An empty original key marks the row as new, so Apply gives it an empty value instead of
        // copying one.
        mAdditionalKeyMap.put(mAdditionalKeyMap.size(), new additionalKeyInfo("", ""));

        return "";
    }



    public VehicleInfoDisplay() {
    }

    /**
     * The activity, camera, controller and server object are assigned straight to fields rather
     * than passed in arguments, so an instance the system rebuilds has none of them and closes
     * itself in onCreateView.
     */
    public static VehicleInfoDisplay newInstance(
            CloudListCameraActivity activity, CloudListCameraActivity.ListCameraRow lastTouchCamera, CloudController ctr, JSONObject vehicleInfoObject
    ) {

        VehicleInfoDisplay f = new VehicleInfoDisplay();
        f.mActivity = activity;
        f.lastTouchCamera = lastTouchCamera;
        f.mCloudCtr = ctr;
        f.mVehicleInfoJsonObject = vehicleInfoObject;



        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBundle = savedInstanceState;

    }


    /**
     * A rebuilt instance removes itself and returns no view. Otherwise the rows are built from the
     * working map, which is filled only if it is still empty, so data kept from an earlier view is
     * not reloaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A rebuilt instance has no camera, controller or server data to show or save.
        if (mActivity == null) {
            getFragmentManager().beginTransaction().remove(this).commit();
            return null;
        }

        View layout = inflater.inflate(R.layout.fragment_vehicle_info, container, false);


        // An empty map means first creation; once it has entries, edits and popup renames survive
        // a view rebuild.
        if (mVehicleInfoMap.isEmpty()) {
            initializeVehicleInfoJson();
        }

        // The adapter takes both its row count and its content from mVehicleInfoMap, so later map
        // changes show up after notifyDataSetChanged.
        mListViewVehicleInfo = (ListView) layout.findViewById(R.id.list_vehicle_info);
        if (mListViewVehicleInfo != null) {
            mAdapter = new VehicleInfoAdapter();
            mListViewVehicleInfo.setAdapter(mAdapter);
        }




        // Save starts disabled; the row text watchers enable it only after an edit makes the
        // working map differ from the baseline.
        mBtnSave = layout.findViewById(R.id.btn_vehicle_info_save);
        mBtnSave.setEnabled(false);

        if (mBtnSave != null) {
            mBtnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveVehicleInfo();
                }
            });
        }





        return layout;
    }


    /**
     * Rebinding the rows applies the new permission to each row's enabled state, hint and edit
     * icon.
     */
    public void setEditPermission(boolean editPermission) {
        mEditPermission = editPermission;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Turns the six built-in keys into localized labels; any other key is shown as it is, so
     * user-added column names appear exactly as typed.
     */
    private String getLabelStr(String key) {
        if (key.compareTo("vin") == 0) {
            return mActivity.getString(R.string.s_vehicle_number_vin);
        }
        if (key.compareTo("licensePlate") == 0) {
            return mActivity.getString(R.string.s_license_plate);
        }
        if (key.compareTo("brand") == 0) {
            return mActivity.getString(R.string.s_vehicle_brand);
        }
        if (key.compareTo("model") == 0) {
            return mActivity.getString(R.string.s_vehicle_model);
        }
        if (key.compareTo("year") == 0) {
            return mActivity.getString(R.string.s_year);
        }
        if (key.compareTo("tag") == 0) {
            return mActivity.getString(R.string.s_tag);
        }

        return key;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    /**
     * Builds and shows the column-name popup. It copies the current keys into mAdditionalKeyMap as
     * (key, key) pairs and wires the close, add and apply buttons. On dismiss without Apply it
     * resets the visible edited names. Only Apply changes mVehicleInfoMap.
     */
    public void showPopup_VehicleInfoManageColumnNames() {
        FrameLayout bgView = (FrameLayout) mActivity.findViewById(R.id.popup_vehicle_info_manage_column_name_bg);

        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_vehicle_info_manage_column_name, bgView);

        mListViewAdditionalColumns = (ListView) layout.findViewById(R.id.list_vehicle_info_manage_column_name);
        if (mListViewAdditionalColumns != null) {
            mAdditionalColumnAdapter = new AdditionalColumnAdapter();

            // mAdditionalKeyMap을 채운다.
            mAdditionalKeyMap = new LinkedHashMap<Integer, additionalKeyInfo>();
            // Each key becomes a row whose original key and edited name are the same at first, so
            // Apply with no edits rebuilds the same map.
            Iterator<String> keyIter = mVehicleInfoMap.keySet().iterator();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                mAdditionalKeyMap.put(mAdditionalKeyMap.size(), new additionalKeyInfo(key, key));
            }

            mListViewAdditionalColumns.setAdapter(mAdditionalColumnAdapter);
        }

        // A one-element array lets the anonymous listeners share a flag they can change. Apply
        // sets it, and the dismiss listener reads it to skip the reset.
        final boolean[] isApplyClicked = new boolean[1];
        isApplyClicked[0] = false;

        layout.findViewById(R.id.btn_vehicle_info_manage_column_name_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mPopup_vehicleInfoManageColumnNames.dismiss();
            }
        });

        // Adds a blank row, refreshes the list, then scrolls to the new last row and focuses it
        // for typing.
        layout.findViewById(R.id.btn_vehicle_info_manage_column_name_add).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (addNewVehicleInfoKey() != null) {
                    if (mAdditionalColumnAdapter != null) {
                        mAdditionalColumnAdapter.notifyDataSetChanged();

                        // post delays the scroll until the list has handled the data change, so
                        // getCount already includes the new row.
                        mListViewAdditionalColumns.post(new Runnable() {
                            @Override
                            public void run() {
                                // 마지막 아이템 위치 계산
                                final int lastPosition = mAdditionalColumnAdapter.getCount() - 1;

                                // 1. 마지막 아이템으로 스크롤
                                if (lastPosition >= 0) {
                                    // The 300 ms delay gives the smooth scroll time to lay out the
                                    // last row. Its child index is the adapter position minus the
                                    // first visible position, for example 8 − 3 = 5. If that row
                                    // is not on screen yet, getChildAt returns null and no focus
                                    // is given.
                                    mListViewAdditionalColumns.smoothScrollToPosition(lastPosition);

                                    // 2. 약간의 딜레이 후 포커스 설정 (레이아웃 생성 대기)
                                    mListViewAdditionalColumns.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 마지막 아이템의 뷰 찾기
                                            View lastItemView = mListViewAdditionalColumns.getChildAt(
                                                    lastPosition - mListViewAdditionalColumns.getFirstVisiblePosition()
                                            );

                                            // Only an enabled field gets focus and the keyboard;
                                            // fixed-label rows are disabled.
                                            if (lastItemView != null) {
                                                // EditText 찾기
                                                EditText editText = (EditText) lastItemView.findViewById(R.id.edit_vehicle_info_column_name);
                                                if (editText != null && editText.isEnabled()) {
                                                    // 키보드와 함께 포커스 주기
                                                    editText.requestFocus();

                                                    // 키보드 표시
                                                    InputMethodManager imm =
                                                            (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    if (imm != null) {
                                                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                                                    }
                                                }
                                            }
                                        }
                                    }, 300); // 딜레이 300ms
                                }
                            }
                        });
                    }

                }
            }
        });

        // Apply sets the flag before dismiss, so the dismiss listener leaves the edited names
        // alone. It rebuilds the working map and refreshes the main list.
        layout.findViewById(R.id.btn_vehicle_info_manage_column_name_apply).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isApplyClicked[0] = true;
                applyAdditionalKeyMapToVehicleInfoMap();
                if (mAdapter != null) { // 메인 화면의 Adapter를 갱신 시킨다.
                    mAdapter.notifyDataSetChanged();
                }
                mPopup_vehicleInfoManageColumnNames.dismiss();
            }
        });

        // The dialog is not cancelable, so it closes only through dismiss() from the close or
        // apply button, and Back does not close it.
        mPopup_vehicleInfoManageColumnNames = new Dialog(mActivity);
        mPopup_vehicleInfoManageColumnNames.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPopup_vehicleInfoManageColumnNames.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mPopup_vehicleInfoManageColumnNames.setContentView(layout);
        mPopup_vehicleInfoManageColumnNames.setCancelable(false);
        mPopup_vehicleInfoManageColumnNames.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Without Apply, the on-screen names are set back to the key tagged at each row's last
        // bind. Setting the text fires the row's watcher, which writes that text back into
        // mAdditionalKeyMap.
        mPopup_vehicleInfoManageColumnNames.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isApplyClicked[0] == false) {
                    if (mListViewAdditionalColumns == null) {
                        return;
                    }

                    // Only rows that currently have a child view are reset. getChildCount counts
                    // visible rows, not all popup entries.
                    for (int i = 0; i < mListViewAdditionalColumns.getChildCount(); i++) {
                        View child = mListViewAdditionalColumns.getChildAt(i);
                        if (child == null) continue;

                        EditText editText = (EditText) child.findViewById(R.id.edit_vehicle_info_column_name);
                        if (editText == null || !editText.isEnabled()) {
                            continue;
                        }
                        // The tag is set in getView from the row's edited name at that bind, so
                        // this restores what the field showed when it was last bound.
                        Object tagObj = editText.getTag(R.id.tag_original_key);
                        if (tagObj instanceof String) {
                            editText.setText((String) tagObj);
                        }
                    }
                    if (mAdditionalColumnAdapter != null) {
                        mAdditionalColumnAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        mPopup_vehicleInfoManageColumnNames.show();
    }





    /**
     * Confirms and removes one popup row. Fixed rows below READ_ONLY_COUNT and positions past the
     * end are ignored without a dialog.
     */
    private void deleteColumnItem(int position) {
        if (position < READ_ONLY_COUNT) return;

        // Nothing is removed until the dialog's positive button is pressed, and then the list is
        // renumbered.
        if(position < mAdditionalKeyMap.size()) {
            View.OnClickListener positiveCallback = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove takes the boxed position as the key. The remaining rows are then
                    // renumbered from 0 in order, for example keys 0–7 without 6 become 0–6, so
                    // index lookups and size-based appends still work.
                    mAdditionalKeyMap.remove(position);
                    Map<Integer, additionalKeyInfo> tmpMap = new LinkedHashMap<>();
                    int i = 0;
                    for (additionalKeyInfo item : mAdditionalKeyMap.values()) {
                        tmpMap.put(i++, item);
                    }
                    mAdditionalKeyMap = tmpMap;

                    if (mAdditionalColumnAdapter != null) {
                        mAdditionalColumnAdapter.notifyDataSetChanged();
                    }
                }
            };

            // The confirmation names the row's current edited name, not its original key.
            String label = String.format(getString(R.string.s_are_you_sure_you_want_to_delete_s),
                    mAdditionalKeyMap.get(position).additionalKey);
            CustomDialog dialog = new CustomDialog(mActivity, 0,
                    "", label, positiveCallback, true);
            dialog.setButtonText(getString(R.string.delete), getString(R.string.str_no));

            dialog.setButtonBackgroung(R.drawable.btn_delete, R.drawable.btn_cancel);
            dialog.show();
        }

    }


    /**
     * Lists mAdditionalKeyMap by index for renaming. Each editable row gets character and length
     * filters, a live duplicate check and focus-dependent icons. Recycled rows are rebound with
     * position tags so their listeners always act on the row they now show.
     */
    private class AdditionalColumnAdapter extends BaseAdapter {
        class AdditionalColumnViewHolder {
            ImageView imageEdit;
            ImageView imageDelete;
            ImageView imageClear;
            View underline;
            TextView textCount;
            TextView textWarning;
            EditText editText;

            /**
             * Set on every bind from the row's current name.
             */
            String originalKey;
        }

        /**
         * Adapter position of the field that has focus, or -1. A rebind uses it to keep the
         * focused-state icons and the duplicate check on the right row.
         */
        int mFocusedPosition = -1;

        /**
         * Returns true when the trimmed text equals the trimmed name of any other row, for example
         * " paint " against an existing "paint". Blank text is never a duplicate, and the row
         * being edited is skipped by its index.
         */
        private boolean isKeyDuplicate(String checkText, int currentPosition) {
            if (checkText == null || checkText.trim().isEmpty()) {
                return false;
            }

            String cleanText = checkText.trim();

            // mAdditionalKeyMap의 모든 additionalKey와 비교
            for (int i = 0; i < mAdditionalKeyMap.size(); i++) {
                // 현재 편집 중인 아이템은 제외
                if (i == currentPosition) continue;

                // Rows are looked up by index from 0 to size-1, which depends on the contiguous
                // keys that deleteColumnItem keeps.
                additionalKeyInfo info = mAdditionalKeyMap.get(i);
                if (info == null) continue;

                String existingKey = info.additionalKey;

                // 중복 검사 (trim해서 비교)
                if (cleanText.equals(existingKey.trim())) {
                    return true;
                }
            }

            return false;
        }

        /**
         * A duplicate turns the warning, underline and counter red and shows the already-exists
         * message. Otherwise the warning shows the allowed-characters hint, visible only while the
         * field has focus, and the colours go back to normal.
         */
        private void updateDuplicateUI(AdditionalColumnViewHolder holder, boolean isDuplicate) {
            if (isDuplicate) {
                // mActivity 사용
                if (holder.textWarning != null) {
                    holder.textWarning.setText(mActivity.getString(R.string.s_the_title_already_exists));

                    // 색상은 mActivity의 리소스에서 가져오기
                    holder.textWarning.setTextColor(
                            mActivity.getResources().getColor(R.color.text_red)
                    );

                    holder.textWarning.setVisibility(View.VISIBLE);
                }
                if (holder.underline != null) {
                    holder.underline.setBackgroundColor(
                            mActivity.getResources().getColor(R.color.red1)
                    );
                }
                if (holder.textCount != null) {
                    holder.textCount.setTextColor(
                            mActivity.getResources().getColor(R.color.red1)
                    );
                }
            } else {
                // Without a duplicate the warning field is used as a hint, so it is hidden when
                // the field has no focus.
                if (holder.textWarning != null) {
                    boolean isFocused = holder.editText != null && holder.editText.hasFocus();
                    holder.textWarning.setVisibility(isFocused ? View.VISIBLE : View.GONE);
                    holder.textWarning.setTextColor(
                            mActivity.getResources().getColor(R.color.text_sub)
                    );
                    holder.textWarning.setText(mActivity.getString(R.string.s_allowed_characters));
                }
                if (holder.underline != null) {
                    holder.underline.setBackgroundColor(
                            getResources().getColor(R.color.gray1)
                    );
                }
                if (holder.textCount != null) {
                    holder.textCount.setTextColor(
                            getResources().getColor(R.color.text_sub)
                    );
                }
            }
        }

        /**
         * One row per popup entry; the count includes blank rows that were added but not yet
         * applied.
         */
        @Override
        public int getCount() {
            if (mAdditionalKeyMap != null) {
                return mAdditionalKeyMap.size();
            }
            return 0;
        }

        /**
         * Returns the edited name, or null past the end.
         */
        @Override
        public Object getItem(int position) {
            if (position < mAdditionalKeyMap.size()) {
                return mAdditionalKeyMap.get(position).additionalKey;
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one popup row. The old watcher and filters are removed before the text is set, so
         * binding never writes into mAdditionalKeyMap. A new watcher is attached only for editable
         * rows.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AdditionalColumnViewHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                convertView = inflater.inflate(R.layout.row_vehicle_info_manage_column_name, parent, false);

                holder = new AdditionalColumnViewHolder();
                holder.editText = (EditText) convertView.findViewById(R.id.edit_vehicle_info_column_name);
                holder.imageEdit = (ImageView) convertView.findViewById(R.id.image_vehicle_info_column_name_edit);
                holder.imageDelete = (ImageView) convertView.findViewById(R.id.image_vehicle_info_column_name_delete);
                holder.imageClear = (ImageView) convertView.findViewById(R.id.image_vehicle_info_column_name_clear);
                holder.underline = convertView.findViewById(R.id.text_vehicle_info_column_name_underline);
                holder.textWarning = (TextView) convertView.findViewById(R.id.text_vehicle_info_column_name_warning);
                holder.textCount = (TextView) convertView.findViewById(R.id.text_vehicle_info_column_name_count);

                convertView.setTag(holder);
            } else {
                holder = (AdditionalColumnViewHolder) convertView.getTag();
            }

            // Positions past the end return the view unbound; requireNonNull fails fast if an
            // index is missing from the map.
            if (position < mAdditionalKeyMap.size()) {
                final additionalKeyInfo info = mAdditionalKeyMap.get(position);
                Objects.requireNonNull(info);

                final String key = info.additionalKey;
                // The first six positions are fixed; only later rows get filters, a watcher and
                // the edit, delete and clear actions.
                final boolean isEditable = position >= READ_ONLY_COUNT;

                // EditText 설정
                if (holder.editText != null) {

                    // 기존 TextWatcher 제거: a recycled view's watcher and filters belong to its
                    // previous row and must not see the text set for this position.
                    Object oldWatcher = holder.editText.getTag();
                    if (oldWatcher instanceof TextWatcher) {
                        holder.editText.removeTextChangedListener((TextWatcher) oldWatcher);
                    }
                    holder.editText.setFilters(new InputFilter[0]);

                    // ===== 위치 태그 설정 (리스너보다 먼저!) =====
                    // 위치 태그 먼저 설정
                    holder.editText.setTag(R.id.tag_original_key, key);
                    // The listeners read the position from this tag, not from the captured value,
                    // so a recycled view's focus listener acts on the row it now shows.
                    holder.editText.setTag(R.id.tag_position, position);
                    holder.originalKey = key;

                    // ===== 텍스트 설정 =====
                    if (!holder.editText.hasFocus()) {
                        // A focused field is not rewritten, so a rebind while typing does not
                        // reset the text or the cursor. The equality check avoids a redundant
                        // setText.
                        String currentText = holder.editText.getText().toString();
                        if (!currentText.equals(getLabelStr(key))) {
                            holder.editText.setText(getLabelStr(key));
                        }
                    }

                    // ===== EditText 상태 설정 =====
                    holder.editText.setEnabled(isEditable);
                    holder.editText.setFocusable(isEditable);
                    holder.editText.setFocusableInTouchMode(isEditable);

                    // Disabled rows keep the empty filter list set above, so a recycled view
                    // carries no filters over from an editable row.
                    if (isEditable) {
                        // 필터 설정
                        InputFilter[] filters = new InputFilter[]{
                                new InputFilter.LengthFilter(32),
                                new CharacterFilter(mAllowedCharactersPattern)
                        };
                        // LengthFilter runs first and caps the text at 32 characters;
                        // CharacterFilter then drops characters outside the allowed pattern.
                        holder.editText.setFilters(filters);

                        // 새로운 TextWatcher 추가
                        TextWatcher newWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // 카운트 업데이트
                                if (holder.textCount != null) {
                                    // The counter shows the length after filtering, for example
                                    // "5/32".
                                    holder.textCount.setText(s.length() + "/32");
                                }

                                // 위치 태그에서 position 가져오기
                                Integer pos = (Integer) holder.editText.getTag(R.id.tag_position);

                                // additionalKey만 업데이트
                                mAdditionalKeyMap.get(pos).additionalKey = s.toString();

                                // 중복 검사
                                boolean isDuplicate = isKeyDuplicate(s.toString(), pos);
                                // Each keystroke stores the text as the row's new name, then
                                // checks it against every other row and updates the warning
                                // colours.
                                updateDuplicateUI(holder, isDuplicate);
                            }

                            @Override
                            public void afterTextChanged(Editable s) {}
                        };

                        // The watcher is also stored in the view's plain tag, so the next bind of
                        // this view can find and remove it.
                        holder.editText.addTextChangedListener(newWatcher);
                        holder.editText.setTag(newWatcher);

                        // ===== 포커스 리스너 설정 =====
                        holder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                // The position comes from the tag at focus time, so it matches the
                                // row most recently bound to this view.
                                int pos = (Integer) holder.editText.getTag(R.id.tag_position);

                                if (hasFocus) {
                                    // Focus swaps edit and delete for clear and shows the
                                    // underline, hint and counter. Losing focus reverses this, and
                                    // mFocusedPosition is cleared only if it still points at this
                                    // row.
                                    mFocusedPosition = pos;
                                    if (holder.underline != null) holder.underline.setVisibility(View.VISIBLE);
                                    if (holder.textWarning != null) holder.textWarning.setVisibility(View.VISIBLE);
                                    if (holder.textCount != null) holder.textCount.setVisibility(View.VISIBLE);
                                    if (holder.imageClear != null) holder.imageClear.setVisibility(View.VISIBLE);
                                    if (holder.imageEdit != null) holder.imageEdit.setVisibility(View.GONE);
                                    if (holder.imageDelete != null) holder.imageDelete.setVisibility(View.GONE);
                                } else {
                                    if (mFocusedPosition == pos) mFocusedPosition = -1;
                                    if (holder.underline != null) holder.underline.setVisibility(View.GONE);
                                    if (holder.textWarning != null) holder.textWarning.setVisibility(View.GONE);
                                    if (holder.textCount != null) holder.textCount.setVisibility(View.GONE);
                                    if (holder.imageClear != null) holder.imageClear.setVisibility(View.GONE);
                                    if (holder.imageEdit != null) holder.imageEdit.setVisibility(View.VISIBLE);
                                    if (holder.imageDelete != null) holder.imageDelete.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                        if (holder.textCount != null) {
                            holder.textCount.setText(holder.editText.getText().length() + "/32");
                        }
                    }
                }

                // imageEdit 클릭 리스너
                if (holder.imageEdit != null && isEditable) {
                    // The edit icon moves focus into the field and asks for the soft keyboard; the
                    // focus listener then switches the icons.
                    holder.imageEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.editText != null) {
                                holder.editText.requestFocus();
                                InputMethodManager imm = (InputMethodManager)
                                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(holder.editText, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                    });
                }

                // imageDelete 클릭 리스너
                if (holder.imageDelete != null && isEditable) {
                    holder.imageDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position captured at this bind is passed on, and
                            // deleteColumnItem ignores fixed rows and positions out of range.
                            deleteColumnItem(position);
                        }
                    });
                }

                // imageClear 클릭 리스너
                if (holder.imageClear != null && isEditable) {
                    holder.imageClear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.editText != null) {
                                // setText("") already fires the watcher, which sets the name to
                                // ""; the direct assignment below sets it again. A row left blank
                                // is dropped by Apply.
                                holder.editText.setText("");
                                holder.editText.requestFocus();

                                // 태그에서 position 가져오기
                                Integer pos = (Integer) holder.editText.getTag(R.id.tag_position);
                                additionalKeyInfo info = mAdditionalKeyMap.get(pos);
                                if (info != null) {
                                    info.additionalKey = "";
                                }

                                if (holder.textCount != null) {
                                    holder.textCount.setText("0/32");
                                }

                                InputMethodManager imm = (InputMethodManager)
                                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.showSoftInput(holder.editText, InputMethodManager.SHOW_IMPLICIT);
                                }
                            }
                        }
                    });
                }

                // 초기 상태 설정
                if (holder.editText != null && isEditable) {
                    // A row counts as focused if its own field has focus or if it is the
                    // remembered focused position. A recycled view can show the focused position
                    // without reporting focus itself.
                    boolean hasFocus = holder.editText.hasFocus();
                    boolean isCurrentlyFocused = (mFocusedPosition == position);

                    if (holder.imageEdit != null) {
                        holder.imageEdit.setVisibility((hasFocus || isCurrentlyFocused) ? View.GONE : View.VISIBLE);
                    }
                    if (holder.imageDelete != null) {
                        holder.imageDelete.setVisibility((hasFocus || isCurrentlyFocused) ? View.GONE : View.VISIBLE);
                    }
                    if (holder.imageClear != null) {
                        holder.imageClear.setVisibility((hasFocus || isCurrentlyFocused) ? View.VISIBLE : View.GONE);
                    }

                    // 초기 중복 체크 UI 업데이트
                    if (hasFocus || isCurrentlyFocused) {
                        String currentKey = info.additionalKey;
                        boolean isDuplicate = isKeyDuplicate(currentKey, position);
                        updateDuplicateUI(holder, isDuplicate);
                    }
                } else {
                    // Fixed rows and rows without a field show none of the three action icons.
                    if (holder.imageEdit != null) holder.imageEdit.setVisibility(View.GONE);
                    if (holder.imageDelete != null) holder.imageDelete.setVisibility(View.GONE);
                    if (holder.imageClear != null) holder.imageClear.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

    }


    /**
     * Shows one editable row per entry in mVehicleInfoMap: a localized label, the value, a
     * 32-character counter and edit and clear icons. Each edit writes back into the map and
     * re-checks the Save button.
     */
    private class VehicleInfoAdapter extends BaseAdapter {
        class ViewHolder {
            TextView textLabel;
            ImageView imageEdit;
            ImageView imageClear;
            EditText editText;
            View underline;
            TextView textWarning;
            TextView textCount;
        }

        @Override
        public int getCount() {
            if (mVehicleInfoMap != null) {
                return mVehicleInfoMap.size();
            }
            return 0;
        }

        /**
         * Returns the key at the position by walking the keys in order, and "" past the end.
         */
        @Override
        public Object getItem(int position) {
            int pos = 0;
            Iterator<String> keyIter = mVehicleInfoMap.keySet().iterator();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                if (pos == position) {
                    return key;
                }
                pos++;
            }

            return "";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds a value row. The tag on the field carries the key, so its watcher and clear icon
         * always write to the key of the row it currently shows.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                convertView = inflater.inflate(R.layout.row_vehicle_info, parent, false);

                holder = new ViewHolder();
                holder.textLabel = (TextView) convertView.findViewById(R.id.text_vehicle_info_label);
                holder.editText = (EditText) convertView.findViewById(R.id.edit_vehicle_info);
                holder.imageEdit = (ImageView) convertView.findViewById(R.id.image_vehicle_info_edit);
                holder.imageClear = (ImageView) convertView.findViewById(R.id.image_vehicle_info_clear);
                holder.underline = convertView.findViewById(R.id.text_vehicle_info_label_underline);
                holder.textWarning = (TextView) convertView.findViewById(R.id.text_vehicle_info_label_warning);
                holder.textCount = (TextView) convertView.findViewById(R.id.text_vehicle_info_label_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Positions past the end return the view unbound.
            if (position < mVehicleInfoMap.size()) {
                final String key = getVehicleInfoKey(position);
                String value = getVehicleInfoValue(key);

                if (holder.textLabel != null) {
                    holder.textLabel.setText(getLabelStr(key));
                }
                if (holder.editText != null) {
                    // The key tag is set before setText, so a watcher that fires during binding
                    // stores the text under this row's key.
                    holder.editText.setTag(R.id.tag_original_key, key);

                    holder.editText.setText(value);
                    // Editable rows show an input hint; read-only rows show " -" so an empty value
                    // still shows something.
                    if (mEditPermission) {
                        holder.editText.setHint("Enter the information");
                    } else {
                        holder.editText.setHint(" -");
                    }
                    holder.editText.setEnabled(mEditPermission);
                    holder.editText.setFocusable(mEditPermission);
                    holder.editText.setFocusableInTouchMode(mEditPermission);
                    // 글자 수 제한: 32
                    InputFilter[] filters = new InputFilter[1];
                    // Value fields get only the length cap, so any characters are allowed here.
                    filters[0] = new InputFilter.LengthFilter(mMaxLength);
                    holder.editText.setFilters(filters);

                    final ViewHolder tmpHolder = holder;
                    holder.editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // The counter updates on each keystroke, for example "12/32".
                            tmpHolder.textCount.setText(s.length() + "/32");

                            String key = (String) tmpHolder.editText.getTag(R.id.tag_original_key);
                            // Every change, including the text set during binding, is written into
                            // the working map under the tagged key.
                            setVehicleInfoValue(key, s.toString());

                            if (mEditPermission) {
                                // Save is re-evaluated only with edit permission, so without
                                // permission it stays as it was.
                                mBtnSave.setEnabled(!compareVehicleInfoMaps());
                            }

                            // underline
                            if (s.toString().trim().length() == 1) {
                                // A value that trims to one character is marked with a red
                                // underline, red counter and warning, matching the rule under
                                // which saving sends it as "".
                                tmpHolder.underline.setBackgroundColor(getResources().getColor(R.color.red1));
                                tmpHolder.textWarning.setVisibility(View.VISIBLE);
                                tmpHolder.textCount.setTextColor(getResources().getColor(R.color.red1));
                            } else {
                                tmpHolder.underline.setBackgroundColor(getResources().getColor(R.color.gray1));
                                tmpHolder.textWarning.setVisibility(View.GONE);
                                tmpHolder.textCount.setTextColor(getResources().getColor(R.color.text_sub));

                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });


                    // Only editable rows react to focus; read-only rows clear the focus listener
                    // and hide the underline, counter and clear icon.
                    if (mEditPermission) {
                        holder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    if(tmpHolder.underline != null) {
                                        tmpHolder.underline.setVisibility(View.VISIBLE);
                                    }
                                    if(tmpHolder.textCount != null) {
                                        tmpHolder.textCount.setVisibility(View.VISIBLE);
                                    }
                                    if(tmpHolder.imageClear != null) {
                                        tmpHolder.imageClear.setVisibility(View.VISIBLE);
                                    }
                                    if(tmpHolder.imageEdit != null) {
                                        tmpHolder.imageEdit.setVisibility(View.GONE);
                                    }
                                } else {
                                    // On blur, the underline and counter stay visible for a
                                    // one-character value so its warning remains noticeable;
                                    // otherwise they are hidden.
                                    if (tmpHolder.editText.getText().toString().trim().length() == 1) {
                                        tmpHolder.underline.setVisibility(View.VISIBLE);
                                        tmpHolder.textCount.setVisibility(View.VISIBLE);
                                    } else {
                                        tmpHolder.underline.setVisibility(View.GONE);
                                        tmpHolder.textCount.setVisibility(View.GONE);
                                    }

                                    if (tmpHolder.imageClear != null) {
                                        tmpHolder.imageClear.setVisibility(View.GONE);
                                    }
                                    if (tmpHolder.imageEdit != null) {
                                        tmpHolder.imageEdit.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
                    } else {
                        // The listener is cleared here because a recycled view may still hold the
                        // focus listener from an editable row.
                        holder.editText.setOnFocusChangeListener(null);

                        if(tmpHolder.underline != null) {
                            tmpHolder.underline.setVisibility(View.GONE);
                        }
                        if(tmpHolder.textCount != null) {
                            tmpHolder.textCount.setVisibility(View.GONE);
                        }
                        if(tmpHolder.imageClear != null) {
                            tmpHolder.imageClear.setVisibility(View.GONE);
                        }
                    }

                    // 초기 글자수 표시
                    if (tmpHolder.textCount != null) {
                        // The counter is set from the text bound above, before any typing happens.
                        tmpHolder.textCount.setText(tmpHolder.editText.getText().length() + "/32");
                    }
                }

                if (holder.imageEdit != null) {
                    // This visibility is set again at the end of the bind, where focus is also
                    // taken into account.
                    holder.imageEdit.setVisibility(mEditPermission ? View.VISIBLE : View.GONE);

                    final ViewHolder tmpHolder = holder;
                    holder.imageEdit.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if (mEditPermission) {
                                if (tmpHolder.editText != null) {
                                    tmpHolder.editText.requestFocus();
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(tmpHolder.editText, InputMethodManager.SHOW_IMPLICIT);
                                }
                            }
                        }
                    });
                }

                if (holder.imageClear != null) {
                    // Clear starts hidden; the final block shows it only for a focused editable
                    // field.
                    holder.imageClear.setVisibility(View.GONE);

                    final ViewHolder tmpHolder = holder;
                    holder.imageClear.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if (mEditPermission) {
                                if ( tmpHolder.editText != null) {
                                    tmpHolder.editText.setText("");
                                    tmpHolder.editText.requestFocus();

                                    // The value is cleared under the key tagged at the latest
                                    // bind. setText("") has already fired the watcher, so this
                                    // write repeats the same empty value.
                                    String key = (String) tmpHolder.editText.getTag(R.id.tag_original_key);
                                    if(key != null) {
                                        setVehicleInfoValue(key, "");
                                    }

                                    if (tmpHolder.textCount != null) {
                                        tmpHolder.textCount.setText("0/32");
                                    }

                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm != null) {
                                        imm.showSoftInput(tmpHolder.editText, InputMethodManager.SHOW_IMPLICIT);
                                    }
                                }
                            }
                        }
                    });
                }


                // The final state depends on focus: an editable focused field shows clear, an
                // editable unfocused field shows edit, and without permission both are hidden.
                if(holder.editText != null) {
                    boolean bEditFocus = (holder.editText.hasFocus());
                    if (holder.imageEdit != null) {
                        holder.imageEdit.setVisibility(mEditPermission && !bEditFocus ? View.VISIBLE : View.GONE);
                    }
                    if (holder.imageClear != null) {
                        holder.imageClear.setVisibility(mEditPermission && bEditFocus ? View.VISIBLE : View.GONE);
                    }
                }
            }


            return convertView;
        }

    }



    /**
     * One popup row. Apply uses the pair to carry a value from the old key to the new name; an
     * empty original key marks a row added in the popup.
     */
    class additionalKeyInfo {
        String orgKey;                   // 기존 key (수정/삭제에 사용)
        String additionalKey;            // 편집 중인 key (UI 표시용)

        public additionalKeyInfo(String orgKey, String additionalKey) {
            this.orgKey = orgKey;
            this.additionalKey = additionalKey;
        }
    }



    // InputFilter 구현
    private static class CharacterFilter implements InputFilter {
        /**
         * A regex that each single character must match on its own, since the filter tests one
         * character at a time.
         */
        private String mAllowedPattern;

        CharacterFilter(String allowedPattern) {
            this.mAllowedPattern = allowedPattern;
        }

        /**
         * Follows the InputFilter contract: returning null keeps the inserted text as is, and
         * returning a string replaces it. Each inserted character is kept only if it is not a
         * square bracket and it matches the pattern.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // 입력된 문자열을 필터링
            StringBuilder filtered = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);

                // 대괄호는 절대 허용하지 않음
                if (c == '[' || c == ']') {
                    continue; // 대괄호는 건너뜀 (추가되지 않음)
                }

                // Square brackets are skipped before this point whatever the pattern allows; every
                // other character is tested as a one-character string.
                String charStr = String.valueOf(c);
                if (charStr.matches(mAllowedPattern)) {
                    filtered.append(c);
                }
                // 허용되지 않는 문자는 무시 (추가하지 않음)
            }

            String result = filtered.toString();

            // 원본과 같으면 필터 불필요
            if (result.length() == (end - start)) {
                // Nothing was removed, so null tells the framework to insert the source unchanged,
                // spans included. For example, "ab" gives a result of length 2 equal to 2.
                return null;
            }

            // 변경된 문자열 반환
            if (result.length() > 0) {
                // Some characters were dropped, for example "a[b" becomes "ab"; if all are
                // dropped, "" is returned and nothing is inserted.
                return result;
            }

            // 빈 문자열 반환
            return "";
        }
    }


}
