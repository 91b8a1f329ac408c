/*
 * Shows the signed-in user's messages and acts on a tapped one according to its type. init runs
 * from each onCreateView. It attaches a MessageAdapter to the messages list and fetches messages
 * through NetUtils.Message, using the id from UserManager, only while the list is empty. A tap on
 * a "Comic" message opens the comic detail page with the message text as the comic id. An "Advert"
 * message opens its text as a link, and a "Mail" message opens ShowMsgActivity with the text.
 */
package com.bravebex.cartoon.module.PersonalCenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.adapter.MessageAdapter;
import com.bravebex.cartoon.entity.Message;
import com.bravebex.cartoon.module.Activity.CartoonDetailActivity;
import com.bravebex.cartoon.module.Base.BaseFragment;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.pull.PullToRefreshBase;
import com.bravebex.cartoon.pull.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageFragment extends BaseFragment {
    PullToRefreshListView listView;
    private List<Message> messages = new ArrayList<>();
    private MessageAdapter messageAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cartoon_fragment_message, container, false);
        listView = (PullToRefreshListView) v.findViewById(R.id.listview);

        // The mode and an OnRefreshListener2 are set here, but pulling is turned off on the next
        // line and both refresh handlers are empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setPullToRefreshEnabled(false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });

        init();
        return v;
    }

    private void init() {
        messageAdapter = new MessageAdapter(mActivity, messages);
        listView.setAdapter(messageAdapter);

        // Fields outlive the fragment's view. After the view is rebuilt, the loaded rows are kept,
        // a fresh adapter wraps them and no second request is made.
        if (messages.size() == 0) {
            NetUtils.Message(mActivity, new HashMap<>(), 0, 10, UserManager.getUserManager().getUserInfo().getID(), new NetUtils.NetCallBack<Message[]>() {
                @Override
                public void Success(Message[] t) {
                    for (Message msg : t) {
                        // Null entries are dropped before the adapter is told of the change.
                        if (msg != null) {
                            messages.add(msg);
                        }
                    }
                    messageAdapter.notifyDataSetChanged();
                }

                @Override
                public void Failed(String msg) {

                }
            });
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions here run one higher than the message index, so 1 is subtracted:
                // a tap at position 1 reads messages.get(0).
                Message msg = messages.get(position - 1);
                // getType must not be null, since equals is called on it. Types other than the
                // three below fall through, and the tap does nothing.
                if (msg.getType().equals("Comic")) {
                    Intent intent = new Intent(getActivity(), CartoonDetailActivity.class);
                    intent.putExtra("id", msg.getMessage());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (msg.getType().equals("Advert")) {
                    // For an advert, the message text itself is the link that is opened.
                    Uri uri = Uri.parse(msg.getMessage());
                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Names the stock browser activity where there is one; without it, any app
                        // that views the link opens it.
                        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        if (mActivity.getPackageManager().resolveActivity(intent, 0) == null) {
                            intent.setComponent(null);
                        }
                        startActivity(intent);
                    }
                } else if (msg.getType().equals("Mail")) {
                    // The full text goes to ShowMsgActivity under the "msg" extra, which that
                    // activity reads back into its text view.
                    Intent intent = new Intent(getActivity(), ShowMsgActivity.class);
                    intent.putExtra("msg", msg.getMessage());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            }
        });
    }
}
