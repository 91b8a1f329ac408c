/*
 * Builds one guide page from its arguments. newInstance stores the image resource and the
 * last-page flag in a Bundle. onCreateView reads them back to show the image and, on the last page
 * only, to finish the hosting activity when the image is tapped.
 */
package com.bravebex.cartoon.module.Base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravebex.cartoon.R;

/**
 * One full-screen guide page. A tap on the last page closes the guide.
 */
public class TestFragment extends Fragment {

    public static TestFragment newInstance(int drawable, boolean isLast) {
        TestFragment fragment = new TestFragment();
        // Stored as arguments rather than constructor fields because a Bundle set with
        // setArguments survives the system recreating the fragment, while plain fields would come
        // back unset.
        Bundle args = new Bundle();
        args.putInt("drawable", drawable);
        args.putBoolean("last", isLast);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.item_img, container, false);
        ImageView img = (ImageView) v.findViewById(R.id.imageview);
        img.setImageResource(getArguments().getInt("drawable"));
        if (getArguments().getBoolean("last")) {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        }
        return v;
    }
}
