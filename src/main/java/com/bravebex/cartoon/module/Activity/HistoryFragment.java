/*
 * Shows the stored history from CartoonApplication.dh.getAllHis in a pull-to-refresh list, with
 * pulling turned off and the title row hidden. Tapping an entry opens CartoonDetailActivity with
 * that entry's ID. The list is filled once when the view is built and refilled from the store on
 * every onResume, so returning from another screen shows the current history.
 */
package com.bravebex.cartoon.module.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.adapter.CustomListAdapter;
import com.bravebex.cartoon.entity.Cartoon;
import com.bravebex.cartoon.module.Base.BaseFragment;
import com.bravebex.cartoon.pull.PullToRefreshBase;
import com.bravebex.cartoon.pull.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment {
    private PullToRefreshListView new_listview;
    private CustomListAdapter mAdapter;
    private List<Cartoon> cartoonlist = new ArrayList<Cartoon>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cartoon_fragment_newest, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        LinearLayout layout_title = (LinearLayout) v.findViewById(R.id.layout_title);
        // The shared newest-list layout is reused, and its title row is hidden here.
        layout_title.setVisibility(View.GONE);
        // This first fill is cleared and replaced in onResume.
        cartoonlist.addAll(CartoonApplication.dh.getAllHis());

        new_listview = (PullToRefreshListView) v.findViewById(R.id.new_listview);
        // DISABLED turns off both pull-down and pull-up refresh, so the list changes only when
        // onResume reloads it.
        new_listview.setMode(PullToRefreshBase.Mode.DISABLED);

        mAdapter = new CustomListAdapter(getActivity(), mUiManager, cartoonlist);
        new_listview.setAdapter(mAdapter);
        new_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CartoonDetailActivity.class);
                // The pull-to-refresh header occupies position 0
                intent.putExtra("id", cartoonlist.get(position - 1).getID());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first stops each resume from appending the whole history again.
        cartoonlist.clear();
        cartoonlist.addAll(CartoonApplication.dh.getAllHis());
        // Tells the adapter the list it was built on has new contents, so visible rows are
        // redrawn.
        mAdapter.notifyDataSetChanged();
    }
}
