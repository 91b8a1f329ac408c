/*
 * Shows a swipeable pager of past events, one page per event, loaded once from the server. The
 * activity fetches the list through NetUtils.ActivitiesList and appends it to activityList, which
 * the adapter shares, then calls notifyDataSetChanged. The adapter builds each page as an
 * ActivitiesFragment whose arguments hold its event. Each page loads the event image and wires
 * praise, comment and share actions. Praise first checks for a logged-in user and otherwise opens
 * LoginActivity.
 */
package com.bravebex.cartoon.module.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.Activity;
import com.bravebex.cartoon.module.Activity.LoginActivity;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.utils.Share;
import com.bravebex.cartoon.weight.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OldActivitiesActivity extends BaseActivity implements View.OnClickListener, TitleCallBack {
    private Context context;
    private ViewPager mViewPager;
    private ActivitiesPagerAdapter mPagerAdapter;
    private JoinDialog mJoinDialog;
    private View more;
    /**
     * The adapter holds this same list, so entries must be added to it in place, followed by
     * notifyDataSetChanged, for the pager to see them.
     */
    private List<Activity> activityList = new ArrayList<Activity>();
    private int pageindex;
    /**
     * Only one request is made, for page 1 with up to this many entries, so the pager shows at
     * most 100 events.
     */
    private int pagesize = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_activity_activities);

        context = this;

        Title_Back title_Back = new Title_Back(this);


        title_Back.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button, null, ClickType._back));

        title_Back.setTitle("往期活动");
        switchTitle(title_Back);
        initView();

    }

    private void initView() {
        // Sizes the title bar through uiAdapter to full width and a height of 80, with no margins.
        uiAdapter.setMargin(findViewById(R.id.layout_title), ViewGroup.LayoutParams.MATCH_PARENT, 80, 0, 0, 0, 0);
        more = findViewById(R.id.rightview);

        mViewPager = (ViewPager) findViewById(R.id.activities_page);
        // The adapter is attached while the shared list is still empty, so the pager starts with
        // zero pages until the fetch below succeeds.
        mPagerAdapter = new ActivitiesPagerAdapter(getSupportFragmentManager(), activityList, context);
        mViewPager.setAdapter(mPagerAdapter);


        getActivities(1, pagesize);

    }

    @Override
    public void TitleClick(ClickType type) {
        switch (type) {
            case _more:
                // Uses the event on the visible page, so the list must be non-empty and the pager
                // index must match a list position; with no events loaded this get throws.
                mJoinDialog = new JoinDialog(self, R.style.Dialog, activityList.get(mViewPager.getCurrentItem()).getID());
                mJoinDialog.show();
                break;
        }
    }


    class ActivitiesPagerAdapter extends FragmentStatePagerAdapter {

        private Context context;
        private List<Activity> activityList;

        public ActivitiesPagerAdapter(FragmentManager fm, List<Activity> activityList, Context context) {
            super(fm);
            this.activityList = activityList;
            this.context = context;
        }


        @Override
        public Fragment getItem(int i) {
            // Every page gets its own entry in its arguments, which the system keeps when it
            // re-creates the page.
            Fragment fragment = new ActivitiesFragment();
            Bundle args = new Bundle();
            args.putSerializable(ActivitiesFragment.ARG_ENTITY, activityList.get(i));
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // A null list is treated as having no pages.
            return activityList != null ? activityList.size() : 0;
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so pages created before the list changed are replaced rather than kept.
            return POSITION_NONE;
        }


    }

    /**
     * Static with an empty constructor, so the system can re-create it after a rotation or a
     * process restore.
     */
    public static class ActivitiesFragment extends Fragment implements View.OnClickListener {

        public static final String ARG_ENTITY = "entity";
        private ImageView image;
        private Activity entity;
        private TextView praise;
        private TextView comment;
        private TextView share;
        private String url = null;


        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {


            // getItem always sets this argument, so a re-created fragment gets its event back from
            // the same bundle.
            entity = (Activity) getArguments().getSerializable(ARG_ENTITY);
            LinearLayout view = (LinearLayout) inflater.inflate(
                    R.layout.cartoon_activities_fragment, container, false);


            image = (ImageView) view.findViewById(R.id.fragment_iv);
            praise = (TextView) view.findViewById(R.id.items_praise);
            comment = (TextView) view.findViewById(R.id.items_comment);
            share = (TextView) view.findViewById(R.id.items_share);

            // The full image address is kept for the share button, which sends the same address
            // that is displayed here.
            url = "http://images.example/" + entity.getImageUrl();
            ImageLoader.getInstance().displayImage("http://images.example/" + entity.getImageUrl(), image, CartoonApplication.defaultOptions, CartoonApplication.animateFirstDisplayListener);
            this.praise.setText(entity.getPraise());
            // The praise value is compared as a string: "1" shows the pressed icon and leaves the
            // view with no click listener, while any other value makes it clickable.
            if (entity.getPraise().equals("1")) {
                Drawable img = getResources().getDrawable(R.drawable.activity_good_button_press);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                praise.setCompoundDrawables(null, img, null, null);
                praise.setClickable(false);
            } else {
                praise.setOnClickListener(this);
            }
            comment.setText(entity.getCommentCount());

            comment.setOnClickListener(this);
            share.setOnClickListener(this);

            return view;
        }


        @Override
        public void onClick(View view) {


            switch (view.getId()) {
                case R.id.items_praise:
                    // A null or empty user ID counts as logged out; the else branch then shows a
                    // toast and opens LoginActivity with the goback extra.
                    String userid = UserManager.getUserManager(getActivity()).getUserInfo().getID();
                    if (userid != null && !userid.equals("")) {
                        NetUtils.PraiseActivities(getActivity(), new HashMap<String, String>(), entity.getID(), UserManager.getUserManager().getUserInfo().getID(), new NetUtils.NetCallBack<String>() {
                            @Override
                            public void Success(String t) {
                                // The new count is the event's original praise value plus one, for
                                // example "5" becomes "6". The entity itself is not updated, so
                                // the text is always computed from the value loaded with the page.
                                // A failure changes nothing on screen.
                                praise.setText(String.format("%s", Integer.valueOf(entity.getPraise()) + 1));
                            }

                            @Override
                            public void Failed(String msg) {

                            }
                        });
                    } else {
                        Toast.show(getActivity(), "请先登录");
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("goback", true);
                        startActivity(intent);
                    }
                    break;
                case R.id.items_comment:
                    // The comment screen receives the event ID under the "id" extra.
                    Intent intent = new Intent(getActivity(), ActivitiesCommentActivity.class);
                    intent.putExtra("id", entity.getID());
                    startActivity(intent);
                    break;
                case R.id.items_share:
                    // When no bitmap comes, a text message is shared instead.
                    Share.shareImage(getActivity(), url, "我正在使用漫果看漫画，快来一起看吧");
                    break;
            }


        }
    }


    private void getActivities(final int pageindex, int pagesize) {
        NetUtils.ActivitiesList(self, new HashMap<String, String>(), pageindex, pagesize, new NetUtils.NetCallBack<List<Activity>>() {
            @Override
            public void Success(List<Activity> t) {
                // Both branches append the fetched entries to the shared list in place and refresh
                // the pager, so on page 1 the list goes from empty to the first batch.
                if (pageindex == 1) {
                    activityList.addAll(t);
                    mPagerAdapter.notifyDataSetChanged();
                } else {
                    activityList.addAll(t);
                    mPagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void Failed(String msg) {

            }
        });
    }


}
