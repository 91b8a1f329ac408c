/*
 * Fragment form of the bookcase list: it shows the comics from CartoonApplication.dh.getDownHis()
 * through its own BookCaseAdapter and opens ReaderActivity at the stored reading position for a
 * tapped comic. Each onCreateView inflates a new view, clears cartoons and fills it again, so the
 * list matches dh every time the fragment's view is rebuilt.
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
import com.bravebex.cartoon.module.Base.BaseFragment;
import com.bravebex.cartoon.module.Content.ReaderActivity;

import gejw.android.quickandroid.ui.adapter.UIManager;

import java.util.ArrayList;
import java.util.List;

public class BookCaseFragment extends BaseFragment{


    private BookCaseAdapter bookCaseAdapter;
    ListView listView;
    /**
     * Backing list handed to the adapter; it is emptied before each refill so rows are not
     * duplicated when the view is recreated.
     */
    private List<CartoonDetailsEntity.CartoonDetails> cartoons = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cartoon_fragment_bookbase, container, false);
        listView = (ListView)v.findViewById(R.id.listview);
        // Clearing first stops a second onCreateView from appending the history on top of the old
        // entries.
        cartoons.clear();
        init();
        return v;
    }

    private void init(){

        // A null history leaves the list empty, and the adapter then reports zero rows.
        if (CartoonApplication.dh.getDownHis() != null)
            cartoons.addAll(CartoonApplication.dh.getDownHis());
        // Uses the fragment's mActivity as the adapter's inflation context.
        bookCaseAdapter = new BookCaseAdapter(mActivity, mUiManager, cartoons);
        listView.setAdapter(bookCaseAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Falls back to chapter "1" when dh has no read chapter stored for this comic id.
                String readchapter = CartoonApplication.dh.getReadChapterById(cartoons.get(i).getID());
                if (readchapter == null)
                    readchapter = "1";
                String imageurl = CartoonApplication.dh.getReadUrlById(cartoons.get(i).getID());

                Intent intent = new Intent(getActivity(), ReaderActivity.class);
                intent.putExtra("id", cartoons.get(i).getID());
                // Both chapter values are parsed from strings into Integer extras.
                intent.putExtra("all", Integer.valueOf(cartoons.get(i).getLatestChapter()));
                intent.putExtra("position", Integer.valueOf(readchapter));
                intent.putExtra("url", imageurl);
                intent.putExtra("focus", "0");
                intent.putExtra("bookcase", true);
                BookCaseFragment.this.startActivity(intent);
            }
        });
    }



    /**
     * getItem and getItemId return the position, not the entry, so the click handler reads entries
     * from cartoons directly.
     */
    class BookCaseAdapter extends BaseAdapter{

        private Context ctx;
        private UIManager mUiManager;
        private List<CartoonDetailsEntity.CartoonDetails> list;
        public BookCaseAdapter(Context ctx, UIManager uiManager, List<CartoonDetailsEntity.CartoonDetails> list){
            this.ctx = ctx;
            this.mUiManager = uiManager;
            this.list = list;
            // Loads the layout-matching data that getView later applies to each newly inflated
            // row.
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
            BookCaseFragment.BookCaseAdapter.ViewHolder vh;
            // Inflating, looking up children and matching the UI happen only for new rows;
            // recycled rows take their holder from the tag.
            if(view == null){
                vh = new BookCaseFragment.BookCaseAdapter.ViewHolder();
                view = LayoutInflater.from(ctx).inflate(R.layout.list_item,null);
                vh.cimg = (ImageView)view.findViewById(R.id.img_cover);
                vh.cname = (TextView)view.findViewById(R.id.tx_name);
                vh.author = (TextView)view.findViewById(R.id.tx_author);
                vh.cstate = (TextView)view.findViewById(R.id.tx_state);
                vh.ctime = (TextView)view.findViewById(R.id.tx_updatetime);
                mUiManager.matchingUIAllFromJson(view);
                view.setTag(vh);
            }else{
                vh = (BookCaseFragment.BookCaseAdapter.ViewHolder)view.getTag();
            }

            CartoonDetailsEntity.CartoonDetails entity = list.get(i);
            // The cover URL is the fixed image host plus the entry's cover path.
            ImageLoader.getInstance().displayImage("http://img.comics.example/" + entity.getCoverImg(), vh.cimg, CartoonApplication.defaultOptions, CartoonApplication.animateFirstDisplayListener);
            vh.cname.setText(entity.getComicName());
            vh.author.setText(entity.getComicAuthor());
            // The state label is the same for every row; only the click count varies.
            vh.cstate.setText(String.format("%s  点击量：%s", "连载中", entity.getClick()));
            vh.ctime.setText(String.format("更新到%s话  最新更新：%s", entity.getLatestChapter(), calcDate(entity.getLastUpdated())));


            return view;
        }
        /**
         * Cuts at the first space and swaps slashes for dots, so "a/b c" becomes "a.b". On a null
         * time the exception is caught and printed, and null is returned.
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
