/*
 * Shows a bookcase screen listing the comics returned by CartoonApplication.dh.getDownHis(), with
 * each row drawn by the inner BookCaseAdapter. onCreate sets the layout, builds a back-button
 * title and then fills the list. Filling must come after setContentView so that findViewById can
 * find the ListView. Tapping a row looks up the last-read chapter and image URL for that comic in
 * dh and opens ReaderActivity at that position.
 */
package com.bravebex.cartoon.module.PersonalCenter;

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
import com.bravebex.cartoon.module.Content.ReaderActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;

import gejw.android.quickandroid.ui.adapter.UIManager;

import java.util.ArrayList;
import java.util.List;

public class BookCaseActivity extends BaseActivity implements TitleCallBack{


    private BookCaseAdapter bookCaseAdapter;

    ListView listView;
    /**
     * Shared by reference with the adapter; it is cleared and filled once, when the screen is
     * created.
     */
    private List<CartoonDetailsEntity.CartoonDetails> cartoons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_activity_bookcase);
        initTitle();
        initView();
    }

    private void initTitle(){
        Title_Back title_Back = new Title_Back(this);
        // The single left button reports the back click type; TitleClick here does nothing with
        // it.
        title_Back.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button, null, TitleCallBack.ClickType._back));
        switchTitle(title_Back);
        title_Back.setTitle("书柜");
    }
    private void initView(){
        listView = (ListView)findViewById(R.id.listview);
        cartoons.clear();
        init();
    }

    private void init(){

        // A null history leaves the list empty instead of failing, and the adapter then reports
        // zero rows.
        if (CartoonApplication.dh.getDownHis() != null)
            cartoons.addAll(CartoonApplication.dh.getDownHis());
        bookCaseAdapter = new BookCaseAdapter(this, mUiManager, cartoons);
        listView.setAdapter(bookCaseAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // When dh has no stored chapter for this comic, reading starts at chapter "1".
                String readchapter = CartoonApplication.dh.getReadChapterById(cartoons.get(i).getID());
                if (readchapter == null)
                    readchapter = "1";
                String imageurl = CartoonApplication.dh.getReadUrlById(cartoons.get(i).getID());

                Intent intent = new Intent(BookCaseActivity.this, ReaderActivity.class);
                intent.putExtra("id", cartoons.get(i).getID());
                // The latest chapter and the read chapter are stored as strings and are parsed
                // into Integer extras here.
                intent.putExtra("all", Integer.valueOf(cartoons.get(i).getLatestChapter()));
                intent.putExtra("position", Integer.valueOf(readchapter));
                intent.putExtra("url", imageurl);
                intent.putExtra("focus", "0");
                // Marks the launch as coming from the bookcase.
                intent.putExtra("bookcase", true);
                BookCaseActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void TitleClick(ClickType type) {

    }

    /**
     * Adapter over the shared list; getItem and getItemId both return the position itself rather
     * than the entry.
     */
    class BookCaseAdapter extends BaseAdapter{

        private Context ctx;
        private UIManager mUiManager;
        private List<CartoonDetailsEntity.CartoonDetails> list;
        public BookCaseAdapter(Context ctx, UIManager uiManager, List<CartoonDetailsEntity.CartoonDetails> list){
            this.ctx = ctx;
            this.mUiManager = uiManager;
            this.list = list;
            // Loads the layout-matching data once per adapter; getView applies it to each newly
            // inflated row.
            mUiManager.init("CustomListAdapter.json");
        }




        @Override
        public int getCount() {
            return list != null?list.size():0;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            BookCaseActivity.BookCaseAdapter.ViewHolder vh;
            // Holder reuse: children are looked up and UI matching is applied only when a row is
            // inflated, while recycled rows take their holder from the tag.
            if(view == null){
                vh = new BookCaseActivity.BookCaseAdapter.ViewHolder();
                view = LayoutInflater.from(ctx).inflate(R.layout.list_item,null);
                vh.cimg = (ImageView)view.findViewById(R.id.img_cover);
                vh.cname = (TextView)view.findViewById(R.id.tx_name);
                vh.author = (TextView)view.findViewById(R.id.tx_author);
                vh.cstate = (TextView)view.findViewById(R.id.tx_state);
                vh.ctime = (TextView)view.findViewById(R.id.tx_updatetime);
                mUiManager.matchingUIAllFromJson(view);
                view.setTag(vh);
            }else{
                vh = (BookCaseActivity.BookCaseAdapter.ViewHolder)view.getTag();
            }

            CartoonDetailsEntity.CartoonDetails entity = list.get(i);
            // The cover URL is the fixed image host followed by the entry's cover path.
            ImageLoader.getInstance().displayImage("http://img.comics.example/" + entity.getCoverImg(), vh.cimg, CartoonApplication.defaultOptions, CartoonApplication.animateFirstDisplayListener);
            vh.cname.setText(entity.getComicName());
            vh.author.setText(entity.getComicAuthor());
            // The state text always uses the same fixed label, with the click count appended.
            vh.cstate.setText(String.format("%s  点击量：%s", "连载中", entity.getClick()));
            vh.ctime.setText(String.format("更新到%s话  最新更新：%s", entity.getLatestChapter(), calcDate(entity.getLastUpdated())));


            return view;
        }
        /**
         * Keeps the text before the first space and turns slashes into dots, so "a/b c" becomes
         * "a.b". A null time throws inside the try, the exception is printed, and null is
         * returned.
         */
        private String calcDate(String time){
            try{

                time = time.split(" ")[0];


                time = time.replace("/",".");
            }catch (Exception e){
                e.printStackTrace();
            }
            return time;
        }
        class ViewHolder{
            ImageView cimg;
            TextView cname;
            TextView author;
            TextView cstate;
            TextView ctime;

        }
    }
}
