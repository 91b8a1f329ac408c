package com.bravebex.cartoon.module.PersonalCenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravebex.cartoon.R;
import com.bravebex.cartoon.adapter.ReleaseAdapter;
import com.bravebex.cartoon.entity.Interact;
import com.bravebex.cartoon.module.Base.BaseFragment;
import com.bravebex.cartoon.net.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Interact items for the release tab, fetched only while the list is still empty. The user id
 * comes in through the constructor and is kept in the arguments, as in CollectFragment.
 */
@SuppressLint("ValidFragment")
public class ReleaseFragment extends BaseFragment {
    ListView listView;
    private List<Interact> interacts = new ArrayList<>();
    private ReleaseAdapter releaseAdapter;

    public ReleaseFragment() {
    }

    public ReleaseFragment(String userid) {
        Bundle args = new Bundle();
        args.putString("userid", userid);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cartoon_fragment_release, container, false);
        listView = (ListView) v.findViewById(R.id.listview);
        // Each new view binds a fresh adapter over the same retained list, so earlier results show
        // without a new request.
        init();
        return v;
    }

    private void init() {
        releaseAdapter = new ReleaseAdapter(mActivity, interacts);
        listView.setAdapter(releaseAdapter);
        if (interacts.size() == 0) {
            // An empty kind is left out of the request, so posts of both kinds are listed.
            NetUtils.UserInteractList(mActivity, new HashMap<>(), 0, 10, getArguments().getString("userid"), "", new NetUtils.NetCallBack<Interact[]>() {
                @Override
                public void Success(Interact[] t) {
                    for (Interact interact : t) {
                        // Null entries in the response are skipped.
                        if (interact != null) {
                            interacts.add(interact);
                        }
                    }
                    releaseAdapter.notifyDataSetChanged();
                }

                @Override
                public void Failed(String msg) {

                }
            });
        }
    }
}
