/*
 * Binds a list of Interact posts to recycled list rows. Each row shows an avatar, name, upload
 * time, text, a praise count and button, a comment count, up to two comment previews and an
 * optional image. getView builds a ViewHolder only when it inflates a new row, then rebinds every
 * field and visibility on each call, because a row can be reused for another post. A praise tap
 * sends a request through NetUtils when a user ID is present and otherwise opens LoginActivity.
 * The success callback changes the entity and calls notifyDataSetChanged, and the comment, more
 * and image taps start activities with the post's ID or image URL.
 */
package com.bravebex.cartoon.module.Interact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.Interact;
import com.bravebex.cartoon.module.Activity.LoginActivity;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.utils.Share;
import com.bravebex.cartoon.weight.ImageViewUtils;
import com.bravebex.cartoon.weight.Toast;

import gejw.android.quickandroid.ui.adapter.UIManager;

import java.util.HashMap;
import java.util.List;

public class InteractAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports no rows; setList only swaps the reference, so
     * the caller must call notifyDataSetChanged for the list to redraw.
     */
    private List<Interact> interactlist;
    private Activity context;
    private UIManager mUiManager;

    public InteractAdapter(Activity context, List<Interact> interactlist) {
        this.interactlist = interactlist;
        this.context = context;
        // The UIManager is loaded once from the named JSON here and then applied to each newly
        // inflated row in getView.
        mUiManager= new UIManager(context);
        mUiManager.init("InteractAdapter.json");
    }

    public void setList(List<Interact> interactlist) {
        this.interactlist = interactlist;
    }

    @Override
    public int getCount() {
        return interactlist != null ? interactlist.size() : 0;
    }

    /**
     * Every position returns null here and 0 from getItemId, so code reading the item or ID from
     * list callbacks gets no post data.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder vh;
        // View lookups and the JSON UI matching run only for a freshly inflated row; a reused row
        // takes its holder from the tag and skips both.
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_interact, null);
            vh.icon = (ImageView) view.findViewById(R.id.items_icon);
            vh.img = (ImageView) view.findViewById(R.id.item_img);
            vh.name= (TextView) view.findViewById(R.id.items_name);
            vh.time = (TextView) view.findViewById(R.id.items_time);
            vh.contribute = (TextView) view.findViewById(R.id.items_Contribute);
            vh.more = (TextView) view.findViewById(R.id.items_more);
            vh.praise = (TextView) view.findViewById(R.id.items_praise);
            vh.commentcount = (TextView) view.findViewById(R.id.items_comment);
            vh.share = (TextView) view.findViewById(R.id.items_share);
            vh.comment1 = (TextView) view.findViewById(R.id.comment1);
            vh.comment2 = (TextView) view.findViewById(R.id.comment2);

            mUiManager.matchingUIAllFromJson(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // The position must be within the current list, which getCount guarantees as long as the
        // list is not replaced without notifying.
        final Interact entity = interactlist.get(position);

        // If the avatar fails to load, the failure listener swaps in the default icon, so the row
        // never stays blank or keeps a recycled avatar.
        if (entity.getAvatarsImg() != null && !TextUtils.isEmpty(entity.getAvatarsImg())) {
            ImageViewUtils.showUserIcon(vh.icon, "http://images.example/" + entity.getAvatarsImg(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri,
                                            View view,
                                            FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    ImageViewUtils.showUserIcon(vh.icon, R.drawable.usericon, 15);
                }
            }, 15);
        } else {
            ImageViewUtils.showUserIcon(vh.icon, R.drawable.usericon, 15);
        }

        vh.name.setText(entity.getNickname());
        vh.time.setText(entity.getUploadTime());
        vh.contribute.setText(entity.getContribute());
        vh.praise.setText(entity.getPraise());

        // A value of "1" marks a post the user already praised: it gets the pressed icon and a
        // disabled button so it cannot be praised twice.
        if (entity.getInteractPraise()!=null&&entity.getInteractPraise().equals("1")){
            Drawable img = context.getResources().getDrawable(R.drawable.activity_good_button_press);
            // setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
            // icon would have zero size and not appear.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            vh.praise.setCompoundDrawables(null, img, null, null);
            vh.praise.setEnabled(false);
        }else {
            Drawable img = context.getResources().getDrawable(R.drawable.good_button);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            vh.praise.setCompoundDrawables(null, img, null, null);
            vh.praise.setEnabled(true);
        }

        vh.praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null user ID is treated as logged out; the goback extra is passed to
                // LoginActivity.
                String userid = UserManager.getUserManager().getUserInfo().getID();
                if (userid != null && !"".equals(userid)){
                    // The entity captured at bind time is the one updated, even if the row has
                    // since been rebound to another post.
                    praise(entity.getID(), entity);
                }else {
                    Toast.show(context, "请先登录");
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("goback", true);
                    context.startActivity(intent);
                }
            }
        });
        vh.commentcount.setText(entity.getCommentCount());
        vh.commentcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent comIntent = new Intent(context, InteractCommentActivity.class);
                comIntent.putExtra("id", entity.getID());
                context.startActivity(comIntent);
            }
        });
        // The more link opens the same comment screen as the comment count.
        vh.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent comIntent = new Intent(context, InteractCommentActivity.class);
                comIntent.putExtra("id", entity.getID());
                context.startActivity(comIntent);
            }
        });
        vh.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no image URL a null image is passed, so only the post text is shared.
                Share.shareImage(context, TextUtils.isEmpty(entity.getImageUrl()) ? null
                        : "http://images.example/" + entity.getImageUrl(), entity.getContribute());
            }
        });
        // getComment must return a non-null list, since its size is read directly.
        int commentsize = entity.getComment().size();
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_blue));
        // Every branch sets all three views' visibility so a recycled row never keeps comments
        // from a previous post.
        if (commentsize == 0) {
            vh.comment1.setVisibility(View.GONE);
            vh.comment2.setVisibility(View.GONE);
            vh.more.setVisibility(View.GONE);
        } else if (commentsize > 0 && commentsize == 1) {
            vh.comment1.setVisibility(View.VISIBLE);
            // a recycled row may still show a second comment and the more link
            vh.comment2.setVisibility(View.GONE);
            vh.more.setVisibility(View.GONE);
            // For nickname "Amy" and review "hi" the text is "Amy:hi"; the blue span covers 0 to 3
            // ("Amy"), the black span 4 to 6 ("hi"), and the colon at index 3 keeps the default
            // color.
            String txt = new StringBuilder().append(entity.getComment().get(0).getNickname()).append(":").append(entity.getComment().get(0).getReview()).toString();
            SpannableStringBuilder builder = new SpannableStringBuilder(txt);
            builder.setSpan(blueSpan, 0, entity.getComment().get(0).getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(blackSpan, entity.getComment().get(0).getNickname().length() + 1, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.comment1.setText(builder);
        } else if (commentsize > 1) {
            String txt = new StringBuilder().append(entity.getComment().get(0).getNickname()).append(":").append(entity.getComment().get(0).getReview()).toString();
            SpannableStringBuilder builder = new SpannableStringBuilder(txt);
            builder.setSpan(blueSpan, 0, entity.getComment().get(0).getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(blackSpan, entity.getComment().get(0).getNickname().length() + 1, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.comment1.setText(builder);
            String txt2 = new StringBuilder().append(entity.getComment().get(1).getNickname()).append(":").append(entity.getComment().get(1).getReview()).toString();
            SpannableStringBuilder builder2 = new SpannableStringBuilder(txt2);
            builder2.setSpan(blueSpan, 0, entity.getComment().get(1).getNickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder2.setSpan(blackSpan, entity.getComment().get(1).getNickname().length() + 1, txt2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.comment2.setText(builder2);
            vh.comment1.setVisibility(View.VISIBLE);
            vh.comment2.setVisibility(View.VISIBLE);
            vh.more.setVisibility(View.VISIBLE);
        }
        // An empty URL hides the image view so a reused row does not show the previous post's
        // picture.
        if (!TextUtils.isEmpty(entity.getImageUrl())) {
            vh.img.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("http://images.example/" + entity.getImageUrl(), vh.img, CartoonApplication.defaultOptions, CartoonApplication.animateFirstDisplayListener);
        } else {
            vh.img.setVisibility(View.GONE);
        }
        // The listener is attached even when the image is hidden; a view set to GONE receives no
        // clicks, so it only fires when an image is shown.
        vh.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowImgActivity.class);
                intent.putExtra("path", "http://images.example/" + entity.getImageUrl());
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Caches the row's child views; it is stored as the row's tag and read back when the row is
     * reused.
     */
    class ViewHolder {
        ImageView icon;
        ImageView img;
        TextView name;
        TextView time;
        TextView contribute;
        TextView more;
        TextView comment1;
        TextView comment2;
        TextView praise;
        TextView commentcount;
        TextView share;
    }


    /**
     * Sends an empty parameter map with the post ID; the callback updates the same Interact object
     * held in the list.
     */
    private void praise(String id, final Interact entity) {
        NetUtils.praiseInteract(context, new HashMap<String, String>(), id, new NetUtils.NetCallBack<String>() {
            @Override
            public void Success(String obj) {
                entity.setInteractPraise("1");
                // The praise count must be a decimal string; for example "12" becomes 13 and is
                // stored back as "13" before the list redraws.
                int psize = Integer.valueOf(entity.getPraise());
                entity.setPraise(String.format("%s",psize+1));
                notifyDataSetChanged();
            }

            @Override
            public void Failed(String errorMsg) {

            }
        });
    }
}
