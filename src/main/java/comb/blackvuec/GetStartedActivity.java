/*
 * Shows a portrait onboarding screen where a ViewPager2 swipes through five image-and-message
 * pages, a TabLayout tracks the current page, and three buttons close the screen. onCreate builds
 * the page list and hands it to ViewPagerAdapter, which inflates a ViewHolderPage for each page
 * and binds one DataPage into it by position. The two action buttons tell the launching activity
 * which one was pressed through an extra on the result intent. The back key only steps backward
 * through the pages.
 */
package comb.blackvuec;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public class GetStartedActivity extends AppCompatActivity {
    ViewPager2 viewPager2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_getstarted);

        // Viewpager
        viewPager2 = findViewById(R.id.viewPager2_get_started);
        // List order is display order because the adapter reads entries by position, so index 0 is
        // the first page shown and the page where back stops moving.
        ArrayList<DataPage> pageList = new ArrayList<>();
        pageList.add(new DataPage(R.drawable.img_get_started_1, getString(R.string.s_sign_up_for_blackvue_cloud_to_enjoy_exclusive_features)));
        pageList.add(new DataPage(R.drawable.img_get_started_2, getString(R.string.s_watch_over_your_vehicle_from_anywhere_anytime)));
        pageList.add(new DataPage(R.drawable.img_get_started_3, getString(R.string.s_let_your_blackvue_save_events_to_the_cloud_in_real_time)));
        pageList.add(new DataPage(R.drawable.img_get_started_4, getString(R.string.s_get_instantly_notified_of_impacts_and_other_events)));
        pageList.add(new DataPage(R.drawable.img_get_started_5, getString(R.string.s_remotely_update_firmware_change_settings_and_browse_videos)));

        viewPager2.setAdapter(new ViewPagerAdapter(pageList));

        TabLayout tabLayout = findViewById(R.id.tablayout_get_started);
        // The empty strategy gives each tab no text or icon, so the TabLayout works as a position
        // indicator with one tab per adapter item, five here; attach needs the pager's adapter
        // already set, which is why setAdapter comes first.
        new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
            }
        }).attach();

        initUI();
    }

    private void initUI() {
        findViewById(R.id.btn_get_started_get_started).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent only carries the GOTO extra; result code 999 with GOTO 7 lets the
                // caller tell this button apart from the login button, which sends GOTO 2.
                Intent intent = new Intent();
                intent.putExtra("GOTO", 7);
                setResult(999, intent);
                finish();
            }
        });

        findViewById(R.id.btn_get_started_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("GOTO", 2);
                setResult(999, intent);
                finish();
            }
        });

        findViewById(R.id.text_get_started_sign_up_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without setResult, so the caller gets the default canceled result with
                // no data and no GOTO extra.
                finish();
            }
        });
    }

    /**
     * Item count equals the list size, so the pager shows exactly the pages added in onCreate.
     */
    public class ViewPagerAdapter extends RecyclerView.Adapter<ViewHolderPage> {
        private ArrayList<DataPage> listData;

        ViewPagerAdapter(ArrayList<DataPage> listData) {
            this.listData = listData;
        }

        @Override
        public ViewHolderPage onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because the RecyclerView attaches the returned view itself.
            View view = inflater.inflate(R.layout.viewpager_get_started, parent, false);
            return new ViewHolderPage(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolderPage holder, final int position) {
            if(holder instanceof ViewHolderPage){
                holder.onBind(listData.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return listData.size();
        }
    }

    /**
     * Looks up the page views once when the holder is created, so rebinding a reused holder only
     * sets the image and the text.
     */
    public class ViewHolderPage extends RecyclerView.ViewHolder{
        private TextView getStartedMsg;
        private ImageView getStartedImage;
        private RelativeLayout rl_layout;

        ViewHolderPage(View itemView) {
            super(itemView);

            getStartedImage = itemView.findViewById(R.id.image_viewpager_get_started);
            getStartedMsg = itemView.findViewById(R.id.text_viewpager_get_started_msg);
        }

        public void onBind(DataPage gs){
            // The drawable is set as the background, not the image source, so it is stretched to
            // the view's bounds.
            getStartedImage.setBackgroundResource(gs.getImgId());
            getStartedMsg.setText(gs.getMsgStr());
        }
    }


    /**
     * Pairs a drawable resource id with a message string already resolved by getString; as a
     * non-static inner class, each instance keeps a reference to the activity.
     */
    public class DataPage{
        int imgId;
        String msgStr;

        public DataPage(int imgId, String msgStr) {
            this.imgId = imgId;
            this.msgStr = msgStr;
        }

        public int getImgId() {
            return imgId;
        }

        public String getMsgStr() {
            return msgStr;
        }

    }

    @Override
    public void onBackPressed() {
        // On the first page the empty branch consumes the key without calling super, so back never
        // closes this screen and only the buttons can.
        if(viewPager2.getCurrentItem() == 0){
        }
        else {
            // 이전 페이지로 이동
            viewPager2.setCurrentItem(viewPager2.getCurrentItem() - 1);
        }
    }
}
