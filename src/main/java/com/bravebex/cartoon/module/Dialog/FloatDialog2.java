/*
 * Shows the floating menu with an opening frame animation and adds a bookcase button. onCreate
 * only inflates the layout and puts the animation background on the image view; show() starts that
 * animation after 10 ms and runs initView after 2200 ms, which applies FloatDialog2.json through
 * UIManager, shows all four buttons and disables the one matching the state class name. A click
 * dismisses, which stops the animation and brings back the floating view, and then opens the main,
 * interact, activities or bookcase screen. onCreate runs on the first show, so every delayed step
 * finds the image view set.
 */
package com.bravebex.cartoon.module.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.Activities.ActivitiesActivity;
import com.bravebex.cartoon.module.Activity.MainActivity;
import com.bravebex.cartoon.module.FloatView.FloatViewManager;
import com.bravebex.cartoon.module.Interact.InteractActivity;
import com.bravebex.cartoon.module.PersonalCenter.BookCaseActivity;

import gejw.android.quickandroid.ui.adapter.UIManager;

/**
 * 带开场动画的悬浮菜单弹窗
 */
public class FloatDialog2 extends Dialog implements View.OnClickListener {
    UIManager mUiManager;
    private Activity mActivity = null;
    private ImageView mLoadingImageView;
    /**
     * Fetched again from the image background in show and dismiss rather than kept from one place,
     * so it is still available in dismiss.
     */
    private AnimationDrawable mLoadingAnimationDrawable;
    private String state;

    public static void create(Activity context)
    {
        FloatDialog2 dialog = new FloatDialog2(context, R.style.Dialog);
        dialog.setmActivity(context);
        dialog.show();
    }

    public static void create(Activity context,String state)
    {
        FloatDialog2 dialog = new FloatDialog2(context, R.style.Dialog);
        dialog.setmActivity(context,state);
        // Any exception from show is printed and swallowed, so the dialog may just not appear; the
        // one-argument create has no such guard.
        try{
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public FloatDialog2(Context context, int theme) {
        super(context, theme);
    }

    public FloatDialog2(Context context) {
        super(context);
    }


    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }
    public void setmActivity(Activity mActivity,String state) {
        this.mActivity = mActivity;
        this.state = state;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FloatViewManager.mFloatViewManager != null)
            FloatViewManager.mFloatViewManager.dismiss();
        View loadingView = LayoutInflater.from(getContext()).inflate(R.layout.cartoon_dialog_floatdialog2, null);
        mLoadingImageView = (ImageView) loadingView.findViewById(R.id.img);
        // show and dismiss cast this background to AnimationDrawable, so the resource must be a
        // frame animation or those casts throw.
        mLoadingImageView.setBackgroundResource(R.drawable.dialog_start);
        setContentView(loadingView);
    }

    /**
     * Called only from the delayed task in show, so the buttons take no clicks through UIManager
     * until 2200 ms after showing.
     */
    private void initView(View v){
        mUiManager = new UIManager(MainActivity.mActivity);
        mUiManager.setClickListener(this);
        mUiManager.init("FloatDialog2.json");
        mUiManager.matchingUIAllFromJson(v);
        ImageButton btn_manhua = (ImageButton) v.findViewById(R.id.btn_manhua);
        ImageButton btn_hudong = (ImageButton) v.findViewById(R.id.btn_hudong);
        ImageButton btn_huodong = (ImageButton) v.findViewById(R.id.btn_huodong);
        ImageButton btn_shugui = (ImageButton) v.findViewById(R.id.btn_shugui);

        // Visibility for all four buttons is set here, at the 2200 ms point, not when the dialog
        // is created.
        btn_manhua.setVisibility(View.VISIBLE);
        btn_hudong.setVisibility(View.VISIBLE);
        btn_huodong.setVisibility(View.VISIBLE);
        btn_shugui.setVisibility(View.VISIBLE);
        // 当前所在页面对应的按钮置为不可点
        if("com.bravebex.cartoon.module.Activity.MainActivity".equals(state) &&
                (MainActivity.mActivity.curFragment == MainActivity.mActivity.mMainFragment ||
                 MainActivity.mActivity.curFragment == MainActivity.mActivity.mNewestFragment ||
                 MainActivity.mActivity.curFragment == MainActivity.mActivity.mPopularityFragment ||
                 MainActivity.mActivity.curFragment == MainActivity.mActivity.mCategoryFragment)){
            // Each screen has its own stay image for the disabled button; the comic button uses it
            // only for the four listed MainActivity fragments.
            btn_manhua.setBackgroundResource(R.drawable.manhua_stay);
            btn_manhua.setEnabled(false);
        }
        if("com.bravebex.cartoon.module.Interact.InteractActivity".equals(state)){
            btn_hudong.setBackgroundResource(R.drawable.hudong_stay);
            btn_hudong.setEnabled(false);
        }
        if("com.bravebex.cartoon.module.Activities.ActivitiesActivity".equals(state)){
            btn_huodong.setBackgroundResource(R.drawable.huodong_stay);
            btn_huodong.setEnabled(false);
        }
        if("com.bravebex.cartoon.module.PersonalCenter.BookCaseActivity".equals(state)){
            btn_shugui.setBackgroundResource(R.drawable.shugui_stay);
            btn_shugui.setEnabled(false);
        }
    }

    @Override
    public void show() {
        super.show();
        // Posted rather than started inline so the animation begins after the dialog has been
        // shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 启动动画
                mLoadingAnimationDrawable = (AnimationDrawable) mLoadingImageView.getBackground();
                mLoadingAnimationDrawable.start();
            }
        }, 10);

        // 延迟初始化按钮
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Neither posted task is removed on dismiss, so both run on schedule even if the
                // dialog has closed.
                initView(findViewById(R.id.layout));
            }
        }, 2200);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops the frame animation, then brings the floating view back for the activity stored by
        // create.
        mLoadingAnimationDrawable = (AnimationDrawable) mLoadingImageView.getBackground();
        mLoadingAnimationDrawable.stop();
        FloatViewManager.getInstance(mActivity).show(mActivity);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the switch means every branch leaves with the floating view restored.
        dismiss();
        switch (v.getId()){
            case R.id.btn_manhua:
                Intent mainIntent = new Intent(mActivity,MainActivity.class);
                // Clear-top returns to an existing MainActivity, and position main selects its
                // main page.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.putExtra("position","main");
                mActivity.startActivity(mainIntent);
                break;
            case R.id.btn_hudong:
                // The other three screens start from the dialog's own context without flags, so
                // each click adds a new instance.
                Intent intent = new Intent(getContext(), InteractActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.btn_huodong:
                Intent activitiesIntent = new Intent(getContext(), ActivitiesActivity.class);
                getContext().startActivity(activitiesIntent);
                break;
            case R.id.btn_shugui:
                Intent bookCaseIntent = new Intent(getContext(), BookCaseActivity.class);
                getContext().startActivity(bookCaseIntent);
                break;
        }
    }
}
