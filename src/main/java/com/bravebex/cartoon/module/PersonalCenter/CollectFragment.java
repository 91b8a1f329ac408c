/*
 * Lists the comics a user follows and opens a comic's detail page when one is tapped. The user id
 * kept in the arguments is passed to NetUtils.UserFocusList, and the non-null results are appended
 * to cartoons and shown through a CustomListAdapter. Every onResume empties the list and calls
 * init, so the list is fetched again each time the fragment returns to the front. The click
 * listener reads from the same list.
 */
package com.bravebex.cartoon.module.PersonalCenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravebex.cartoon.R;
import com.bravebex.cartoon.adapter.CustomListAdapter;
import com.bravebex.cartoon.entity.Cartoon;
import com.bravebex.cartoon.module.Activity.CartoonDetailActivity;
import com.bravebex.cartoon.module.Base.BaseFragment;
import com.bravebex.cartoon.net.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The user id comes in through the constructor, which keeps it in the fragment arguments so that
 * a fragment the framework recreates with the empty constructor still has it; the annotation
 * silences the lint check on that constructor.
 */
@SuppressLint("ValidFragment")
public class CollectFragment extends BaseFragment {
    ListView listView;
    /**
     * Shared by the click listener and the fetch callback, and a row's position indexes straight
     * into it.
     */
    private List<Cartoon> cartoons = new ArrayList<>();
    private CustomListAdapter customListAdapter;

    public CollectFragment() {
    }

    public CollectFragment(String userid) {
        Bundle args = new Bundle();
        args.putString("userid", userid);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cartoon_fragment_collect, container, false);
        listView = (ListView) v.findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CartoonDetailActivity.class);
                // The position is used as the index with no offset, because no header rows are
                // added to this plain ListView.
                intent.putExtra("id", cartoons.get(position).getComicId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first makes the empty check in init pass, so each resume fetches afresh instead
        // of appending to the old rows.
        cartoons.clear();
        init();
    }

    private void init() {
        // A new adapter is built on every call, each wrapping the same list object.
        customListAdapter = new CustomListAdapter(mActivity, mUiManager, cartoons);
        listView.setAdapter(customListAdapter);

        if (cartoons.size() == 0) {
            NetUtils.UserFocusList(mActivity, new HashMap<>(), 0, 10, getArguments().getString("userid"), new NetUtils.NetCallBack<Cartoon[]>() {
                @Override
                public void Success(Cartoon[] t) {
                    for (Cartoon cartoon : t) {
                        // Null entries in the response are skipped.
                        if (cartoon != null) {
                            cartoons.add(cartoon);
                        }
                    }
                    customListAdapter.notifyDataSetChanged();
                }

                // On failure the list stays empty, since it was cleared before the fetch.
                @Override
                public void Failed(String msg) {

                }
            });
        }
    }
}
