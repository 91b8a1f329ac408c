/*
 * Lists the comics in the read history from CartoonApplication.dh.getReadHis and opens
 * CartoonDetailActivity with the chosen comic's ID when a row is tapped. The history is copied
 * once in initView, so the screen shows it as it stood when the activity was created. The inner
 * adapter inflates list_item rows and styles each new row through the UIManager loaded with the
 * list-row JSON. It fills cover, name, author, click count and latest chapter, plus the update
 * date cut to its date part.
 */
package com.bravebex.cartoon.module.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.CartoonDetailsEntity;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;

import gejw.android.quickandroid.ui.adapter.UIManager;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity implements TitleCallBack {
    private ListView new_listview;
    private HisListAdapter mAdapter;
    private List<CartoonDetailsEntity.CartoonDetails> cartoonlist = new ArrayList<CartoonDetailsEntity.CartoonDetails>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_activity_history);
        initTitle();
        initView();
    }


    private void initTitle() {
        Title_Back title_Back = new Title_Back(this);
        title_Back.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button, null, ClickType._back));
        switchTitle(title_Back);
        title_Back.setTitle("历史记录");
    }

    private void initView() {
        // Copied into this activity's list, which both the adapter and the click handler index, so
        // a row position means the same entry in both.
        cartoonlist.addAll(CartoonApplication.dh.getReadHis());
        new_listview = (ListView) findViewById(R.id.new_listview);

        mAdapter = new HisListAdapter(HistoryActivity.this, mUiManager, cartoonlist);
        new_listview.setAdapter(mAdapter);
        new_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HistoryActivity.this, CartoonDetailActivity.class);
                // A plain ListView has no header row, so the position indexes cartoonlist
                // directly.
                intent.putExtra("id", cartoonlist.get(position).getID());
                startActivity(intent);
            }
        });
    }

    @Override
    public void TitleClick(ClickType type) {

    }

    class HisListAdapter extends BaseAdapter {
        private Context ctx;
        private UIManager mUiManager;
        private List<CartoonDetailsEntity.CartoonDetails> list;

        /**
         * Loads the list-row JSON into the activity's UIManager; getView later matches each new
         * row against this description.
         */
        public HisListAdapter(Context ctx, UIManager uiManager, List<CartoonDetailsEntity.CartoonDetails> list) {
            this.ctx = ctx;
            this.mUiManager = uiManager;
            this.list = list;
            mUiManager.init("CustomListAdapter.json");
        }

        public int getCount() {
            // A null list shows as an empty list.
            return list != null ? list.size() : 0;
        }

        public Object getItem(int position) {
            // Returns the position rather than the entry; the click handler reads cartoonlist by
            // position instead.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A new row is inflated and styled once, and its holder is stored in the tag; recycled
            // rows reuse the holder and skip the JSON matching.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(ctx).inflate(R.layout.list_item, null);
                vh.cimg = (ImageView) convertView.findViewById(R.id.img_cover);
                vh.cname = (TextView) convertView.findViewById(R.id.tx_name);
                vh.author = (TextView) convertView.findViewById(R.id.tx_author);
                vh.cstate = (TextView) convertView.findViewById(R.id.tx_state);
                vh.ctime = (TextView) convertView.findViewById(R.id.tx_updatetime);
                mUiManager.matchingUIAllFromJson(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            CartoonDetailsEntity.CartoonDetails entity = list.get(position);
            // The cover path is appended to a fixed image base URL; the display options and
            // first-display listener are shared ones from CartoonApplication.
            ImageLoader.getInstance().displayImage("http://images.example/" + entity.getCoverImg(), vh.cimg, CartoonApplication.defaultOptions, CartoonApplication.animateFirstDisplayListener);
            vh.cname.setText(entity.getComicName());
            vh.author.setText(entity.getComicAuthor());
            // The status word is a fixed string, not taken from the entity, and is followed by the
            // click count.
            vh.cstate.setText(String.format("%s  点击量：%s", "连载中", entity.getClick()));
            // For example, a latest chapter of 12 and a last update of "yyyy/MM/dd HH:mm:ss" give
            // the chapter text with 12 and a date shown as "yyyy.MM.dd".
            vh.ctime.setText(String.format("更新到%s话  最新更新：%s", entity.getLatestChapter(), calcDate(entity.getLastUpdated())));
            return convertView;
        }

        // Keeps only the date part and turns "yyyy/MM/dd" into "yyyy.MM.dd"
        private String calcDate(String time) {
            // A null time throws inside the try; the error is printed and the value comes back
            // unchanged.
            try {
                // Keeps the text before the first space; a string with no space is kept whole.
                time = time.split(" ")[0];
                time = time.replace("/", ".");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return time;
        }

        class ViewHolder {
            ImageView cimg;
            TextView cname, author, cstate, ctime;
        }
    }
}
