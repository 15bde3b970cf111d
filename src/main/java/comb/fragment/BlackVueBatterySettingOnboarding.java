/*
 * Shows a three-page swipeable onboarding for battery management and hands control back to the
 * parent BlackVueBatterySettingActivity through gotoBatteryListView, either when the user taps the
 * manager button or swipes past the final page. onCreateView inflates the layout and calls
 * initViewPage, which builds the DataPage list, gives it to ViewPagerAdapter, links a TabLayout
 * indicator and registers a page-change callback. The adapter creates a ViewHolderPage per page
 * and binds each DataPage, choosing an animation or a static image by imgType. The parent activity
 * must be set through newInstance or setParentActivity before any tap or swipe reaches it.
 */
package comb.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import comb.blackvuec.BlackVueBatterySettingActivity;
import comb.blackvuec.R;

import java.util.ArrayList;

public class BlackVueBatterySettingOnboarding extends Fragment {

    private Bundle mBundle = null;
    /**
     * Target of both navigation paths; it stays null unless newInstance or setParentActivity
     * supplied it, and both the click handler and the swipe handler call into it.
     */
    private BlackVueBatterySettingActivity mParentActivity = null;


    public void setParentActivity(BlackVueBatterySettingActivity activity) {
        this.mParentActivity = activity;
    }

    public static BlackVueBatterySettingOnboarding newInstance(BlackVueBatterySettingActivity activity) {
        BlackVueBatterySettingOnboarding fragment = new BlackVueBatterySettingOnboarding();
        fragment.mParentActivity = activity;
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_blackvue_battery_onboarding, container, false);

        view.findViewById(R.id.view_go_to_manager_battery).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mParentActivity.gotoBatteryListView();
            }
        });
        initViewPage(view);

        return view;
    }

    ViewPager2 viewPager2;
    private void initViewPage(View view) {
        viewPager2 = view.findViewById(R.id.viewPager2_blackvue_battery_onboarding);
        ArrayList<DataPage> listData = new ArrayList<>();
        // An imgType of 1 marks imgId as a raw animation resource and 0 marks it as a drawable;
        // ViewHolderPage.onBind branches on this value.
        listData.add(new DataPage(R.raw.onboard_battery_1, getString(R.string.s_more_effective_battery_management), 1));
        listData.add(new DataPage(R.raw.onboard_battery_2, getString(R.string.s_exact_info_fuel_gauge_for_b_130x_only), 1));
        listData.add(new DataPage(R.drawable.img_battery_onboarding_3, getString(R.string.s_check_your_current_battery_status), 0));
        ViewPagerAdapter adapter = new ViewPagerAdapter(listData);
        viewPager2.setAdapter(adapter);

        TabLayout tabLayout = view.findViewById(R.id.tablayout_battery_onboarding);
        // The empty strategy leaves the tabs without text or icons, so the TabLayout acts only as
        // a page-position indicator; attach() creates one tab per adapter item and keeps the
        // selected tab in step with the pager.
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager2,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                    }
                });
        mediator.attach();

        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Remembers the current page so that onPageScrollStateChanged can tell whether the
                // user is on the last one.
                index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Navigation needs the last page and a drag that goes straight to idle: on index 2
                // with size 3, 2 >= 2 holds, and a DRAGGING then IDLE sequence there sends the
                // user to the battery list.
                if (index >= (size - 1) && previousState == ViewPager2.SCROLL_STATE_DRAGGING && state == ViewPager2.SCROLL_STATE_IDLE) {
                    mParentActivity.gotoBatteryListView();
                }
                // Stored after the check so that the test above always compares against the state
                // before this change.
                previousState = state;
            }
        });
    }

    /**
     * size has to match the number of pages added in initViewPage (three); index and previousState
     * are written only by the page-change callback.
     */
    int index = 0;
    int size = 3;
    int previousState = ViewPager2.SCROLL_STATE_IDLE;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * One onboarding page: imgId is read as an animation resource when imgType is 1 and as a
     * drawable otherwise, and msgStr is the already resolved caption.
     */
    public class DataPage {
        int imgId;
        String msgStr;
        int imgType;
        public DataPage(int imgId, String msgStr, int imgType) {
            this.imgId = imgId;
            this.msgStr = msgStr;
            this.imgType = imgType;
        }
        public int getImgId() {
            return imgId;
        }
        public String getMsgStr() {
            return msgStr;
        }
        public int getImgType() {
            return imgType;
        }
    }
    /**
     * Adapter over the DataPage list passed in; it keeps that list by reference, so the item count
     * follows the caller's list.
     */
    public class ViewPagerAdapter extends RecyclerView.Adapter<ViewHolderPage> {
        private ArrayList<DataPage> listData;

        ViewPagerAdapter(ArrayList<DataPage> lisData) {
            this.listData = lisData;
        }

        @NonNull
        @Override
        public ViewHolderPage onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.viewpager_battery_onboarding, parent, false);
            return new ViewHolderPage(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderPage holder, int position) {
            ViewHolderPage viewHolder = holder;
            if(viewHolder != null)
                viewHolder.onBind(listData.get(position));
        }

        @Override
        public int getItemCount() {
            return listData.size();
        }
    }

    public class ViewHolderPage extends RecyclerView.ViewHolder {
        LottieAnimationView onboardBatteryAnimation = null;
        private ImageView onboardBatteryImage;
        private RelativeLayout rl_layout;
        private TextView onboardBatteryMsg;
        DataPage data;

        ViewHolderPage(View view) {
            super(view);
            onboardBatteryImage = view.findViewById(R.id.image_viewpager_battery_onboarding);
            onboardBatteryAnimation = view.findViewById(R.id.image_viewpager_battery_onboarding_animation);
            onboardBatteryMsg = view.findViewById(R.id.text_viewpager_battery_onboarding_msg);
        }

        public void onBind(DataPage data) {
            this.data = data;
            // Holders are reused across pages, so each branch sets both visibilities; an animation
            // page reused for a drawable page then does not keep its animation view showing.
            if (data.getImgType() == 1) {
                onboardBatteryAnimation.setAnimation(data.getImgId());
                onboardBatteryAnimation.setVisibility(View.VISIBLE);
                onboardBatteryImage.setVisibility(View.GONE);
            } else {
                onboardBatteryImage.setBackgroundResource(data.getImgId());
                onboardBatteryAnimation.setVisibility(View.GONE);
                onboardBatteryImage.setVisibility(View.VISIBLE);
            }
            onboardBatteryMsg.setText(data.getMsgStr());
        }
    }
}
