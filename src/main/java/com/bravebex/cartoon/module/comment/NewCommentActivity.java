/*
 * Collects reply text for an existing comment and posts it to one of three request methods, chosen
 * by the "type" intent extra. onCreate builds a title bar with back and OK buttons, then initview
 * reads the target ids from the intent and caps the input length. Pressing OK checks the length
 * and dispatches to commentComic, commentActivities or commentInteract, each sending the current
 * user's ID. On success a toast is shown and the screen closes; on failure only a toast is shown
 * and the typed text stays.
 */
package com.bravebex.cartoon.module.comment;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.Comment;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.weight.Toast;

import java.util.HashMap;

/*
这个类是新评论界面。
 */
public class NewCommentActivity extends BaseActivity implements View.OnClickListener, TitleCallBack {

    private EditText mEditText;
    /**
     * Read once from the intent in initview and passed unchanged to the request; a missing extra
     * leaves the field null.
     */
    private String id, commentType, commentid,userprofileid;
    //评论的类型，1为原画，2为活动，3为新游

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_activity_newcomment);

        Title_Back title_Back = new Title_Back(this);
        title_Back.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button, null, ClickType._back));
        title_Back.addRightButton(new Title_Back.TitleButton(R.drawable.general_ok_button, null, ClickType._ok));
        title_Back.setTitle("添加新评论");
        switchTitle(title_Back);

        // Must run after setContentView, because findViewById in initview needs the inflated
        // layout.
        initview();
    }

    private void initview() {
        id = getIntent().getStringExtra("id");
        commentType = getIntent().getStringExtra("type");
        commentid = getIntent().getStringExtra("commentid");
        userprofileid = getIntent().getStringExtra("userprofileid");
        mEditText = (EditText) findViewById(R.id.comment_et);
        // Caps input at 100 characters, so with the check in TitleClick an accepted comment is 5
        // to 100 characters long.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void TitleClick(ClickType clickType) {
        switch (clickType) {
            case _back:
                // The back button takes no action in this method.
                break;
            case _ok://点击完成发布评论
                // Length counts UTF-16 chars, so a Chinese character counts as one: "abcd" (4)
                // shows the toast, while "abcde" (5) is sent.
                if (mEditText.getText().toString().length() > 4) {
                    //1为原画，2为活动，3为新游
                    if (commentType.equals("1")) {
                        // The user ID is read from UserManager when OK is pressed, not when the
                        // screen opens.
                        commentComic(self, id, UserManager.getUserManager().getUserInfo().getID(), mEditText.getText().toString(), commentid,userprofileid);//评论原画里面某一楼层
                    } else if (commentType.equals("2")) {
                        commentActivities(self, id, UserManager.getUserManager().getUserInfo().getID(), mEditText.getText().toString(), commentid,userprofileid);//评论在活动里面的某一楼层
                    } else if (commentType.equals("3")) {
                        commentInteract(self, id, UserManager.getUserManager().getUserInfo().getID(), mEditText.getText().toString(), commentid,userprofileid);//评论新游里面的某一楼层
                    }

                } else {
                    Toast.show(self, "评论不少于5个字");
                }
                break;
        }
    }

    /**
     * 评论原画里面某一楼层
     */
    private void commentComic(Activity activity, String id, String userid, String content, String replycommentid,String userprofileid) {
        Log.d("yefl", "comicid = " + id + " userid = " + userid + " content = " + content + " CommentId = " + replycommentid + " ReplyUserProfileId = " + userprofileid);
        // An empty HashMap is passed as the extra parameter map; the server response string
        // arrives in Success.
        NetUtils.CommentComic(activity, new HashMap<String, String>(), id, userid, content, replycommentid, userprofileid, new NetUtils.NetCallBack<String>() {
            @Override
            public void Success(String t) {
                Comment comment = new Gson().fromJson(t, Comment.class);
                showToast("评论提交成功");
                // The screen closes only after a successful reply, so a failed send keeps the text
                // for another try.
                finish();
            }

            @Override
            public void Failed(String msg) {
                Toast.show(self, "网络连接失败");
            }
        });
    }

    /**
     * 评论在活动里面的某一楼层
     */
    private void commentActivities(Activity activity, String id, String userid, String content, String replycommentid,String userprofileid) {
        NetUtils.CommentActivities(activity, new HashMap<String, String>(), id, userid, content, replycommentid,userprofileid, new NetUtils.NetCallBack<String>() {
            @Override
            public void Success(String t) {
                Toast.show(self, "评论提交成功");
                finish();
            }

            @Override
            public void Failed(String msg) {
                Toast.show(self, "网络连接失败");
            }
        });
    }

    /**
     * 评论新游里面的某一楼层
     */
    private void commentInteract(Activity activity, String id, String userid, String content, String replycommentid,String userprofileid) {
        NetUtils.CommentInteract(activity, new HashMap<String, String>(), id, userid, content, replycommentid,userprofileid, new NetUtils.NetCallBack<String>() {
            @Override
            public void Success(String t) {
                Toast.show(self, "评论提交成功");
                finish();
            }

            @Override
            public void Failed(String msg) {
                Toast.show(self, "网络连接失败");
            }
        });
    }
}
