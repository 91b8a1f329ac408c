/*
 * Builds and runs the settings screen: two groups of tappable rows (personal centre, cache
 * clearing, update check, then feedback and help) are built from SetItem descriptors into one
 * vertical layout, with thin separators between rows and blank spacers after each group. A single
 * click listener reads the SetItem back from the tapped row and dispatches on its index to clear
 * the image caches, query the server for a newer version, or open another activity. A title-bar
 * logout button (btn_exit) asks for confirmation and then wipes the stored user preferences,
 * clears the in-memory user and restarts MainActivity.
 */
package com.bravebex.cartoon.module.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.Update;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.Base.GuideActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.module.Title.Title_User;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.utils.FileUtils;
import com.bravebex.cartoon.weight.SetItemView;
import com.bravebex.cartoon.weight.SetSwitchView;
import com.bravebex.cartoon.weight.UpdateDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingActivity extends BaseActivity implements TitleCallBack {
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_activity_setting);

        // The UI manager has to be given the listener and initialised before matchingUIAllFromJson
        // runs, so the JSON-described views are wired to this activity's onClick.
        mUiManager.setClickListener(this);
        mUiManager.init(mJsonFileName);
        mUiManager.matchingUIAllFromJson(self);

        initTitle();
        initView();

    }

    private void initTitle() {
        Title_Back title_Back = new Title_Back(this);
        title_Back.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button, null, ClickType._back));

        switchTitle(title_Back);
        title_Back.setTitle("设置");

    }

    /**
     * Fills the "layout" container in order, so rows appear top to bottom exactly as the two lists
     * are built; the index given to each SetItem is the key that clickListener switches on.
     */
    private void initView() {
        layout = (LinearLayout) findViewById(R.id.layout);
        List<SetItem> firstGroup = new ArrayList<>();
        firstGroup.add(new SetItem("访问个人中心", "", true, 1));
        firstGroup.add(new SetItem("清除缓存", "", false, 3));
        firstGroup.add(new SetItem("更新检查", "", false, 4));

        for (SetItem item : firstGroup) {
            SetItemView itemView = new SetItemView(self);
            itemView.setLabel(item.label);
            itemView.setInfo(item.info);
            itemView.isShowSwitch(item, item.isSwitch, switchClick);
            itemView.setOnClickListener(clickListener);
            itemView.setSelect(true);
            layout.addView(itemView);
            // A separator follows every row except the last of the group, so three rows give row,
            // line, row, line, row, with no line before the spacer.
            if (item.index != 4) {
                addLine();
            }
        }

        addEmpty();

        List<SetItem> secondGroup = new ArrayList<>();
        secondGroup.add(new SetItem("意见反馈", "", false, 5));
        secondGroup.add(new SetItem("帮助", "", false, 6));
        for (SetItem item : secondGroup) {
            SetItemView itemView = new SetItemView(self);
            itemView.setLabel(item.label);
            itemView.setInfo(item.info);
            itemView.isShowSwitch(item, item.isSwitch, switchClick);
            itemView.setOnClickListener(clickListener);
            layout.addView(itemView);
            // Index 6 is the last row of the second group, so only "feedback" gets a separator
            // under it.
            if (item.index != 6) {
                addLine();
            }
        }

        addEmpty();

    }

    /**
     * Adds a full-width separator 1 unit high in the light gray colour; it is sized through
     * uiAdapter only after it has been added to the layout.
     */
    private void addLine() {
        View view = new View(self);
        view.setBackgroundColor(getResources().getColor(R.color.light_gray));
        layout.addView(view);
        uiAdapter.setMargin(view, ViewGroup.LayoutParams.MATCH_PARENT, 1, 0, 0, 0, 0);
    }

    /**
     * Adds an uncoloured full-width gap 20 units high, used to split the row groups visually.
     */
    private void addEmpty() {
        View view = new View(self);
        layout.addView(view);
        uiAdapter.setMargin(view, ViewGroup.LayoutParams.MATCH_PARENT, 20, 0, 0, 0, 0);
    }

    /**
     * Shared by every row; it expects the tapped view's tag to be its SetItem, and the switch
     * covers indices 3 to 6.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SetItem item = (SetItem) v.getTag();
            switch (item.index) {
                case 3:
                    clear();
                    break;
                case 4:
                    update();
                    break;
                case 5:
                    startActivity(new Intent(self, FeedBackActivity.class));
                    break;
                case 6:
                    startActivity(new Intent(self, GuideActivity.class));
                    break;
            }
        }
    };

    SetSwitchView.SwitchClick switchClick = new SetSwitchView.SwitchClick() {
        @Override
        public void switchClick(SetSwitchView switchView, boolean isSelect) {
            SetItem item = (SetItem) switchView.getTag();
            switch (item.index) {
            }
        }
    };

    /**
     * super.onClick runs first so the base activity still handles its own views before the logout
     * button is checked.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_exit:
                AlertDialog.Builder builder = new AlertDialog.Builder(self);
                builder.setMessage("您确认退出登录吗？");
                builder.setTitle("芒果提示");
                // Logout happens only on the positive button; the negative button just closes the
                // dialog and leaves the user signed in.
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quitapp();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            default:
                break;
        }
    }

    /**
     * Clears both the memory and disk caches of the shared ImageLoader instance, then confirms
     * with a toast.
     */
    private void clear() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        showToast("缓存已清除");
    }

    /**
     * Asks the server for update info with no extra parameters; when the first push entry is
     * newer, the update dialog is shown, otherwise a toast reports the installed version name. A
     * null result shows nothing.
     */
    public void update() {
        NetUtils.update(self, new HashMap<String, String>(), new NetUtils.NetCallBack<Update>() {
            @Override
            public void Success(Update result) {
                if (result != null) {
                    // Only the first push entry is compared. An empty list has no newer version.
                    List<Update.PUSH> pushes = result.getPush();
                    int localver = FileUtils.getAppVersionCode(self);
                    // Remote version like "V1.2.3" is compared as the number 123
                    if (!pushes.isEmpty() && localver < Integer.valueOf(pushes.get(0).getVersion().replace("V", "").replace(".", ""))) {
                        UpdateDialog.dialog(self, result, localver);
                    } else {
                        showToast("当前已是最新版本V" + FileUtils.getAppVersionName(self));
                    }
                }
            }

            @Override
            public void Failed(String msg) {

            }
        });

    }

    /**
     * Uses commit, so the cleared "userinfo" preferences are written synchronously before the user
     * is reset and MainActivity is launched.
     */
    private void quitapp() {
        SharedPreferences sp = self.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
        UserManager.getUserManager(self).setSelf(null);
        Title_User.getUserInfoSuccess(self);

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    @Override
    public void TitleClick(ClickType click) {

    }

    /**
     * Plain descriptor for one settings row; index identifies the row for click dispatch, and
     * isSwitch decides whether the row shows a switch wired to switchClick.
     */
    public static class SetItem {
        public boolean isShowIcon = false;
        public String iconURL;
        public String label;
        public String info;
        public boolean isSwitch;
        public int index;

        public SetItem(String label, String info, boolean isSwitch, int index) {
            this.label = label;
            this.info = info;
            this.isSwitch = isSwitch;
            this.index = index;
        }

        public SetItem(boolean isShowIcon, String iconURL, String info, boolean isSwitch, int index) {
            this.isShowIcon = isShowIcon;
            this.iconURL = iconURL;
            this.info = info;
            this.isSwitch = isSwitch;
            this.index = index;
        }
    }
}
