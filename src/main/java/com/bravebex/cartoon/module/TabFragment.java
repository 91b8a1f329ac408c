/*
 * Builds a tab placeholder fragment whose tab kind travels as an integer tag in its arguments.
 * Create stores TabType.getTag() under "tabType". When the view is created, initView decodes that
 * tag with TabType.valueOf(int) and asks the static MainActivity.mActivity to put the matching
 * screen in place through replaceChildFragment. The tab's own layout is only inflated; the real
 * content comes from that replacement, so nothing appears if MainActivity.mActivity is null at
 * that moment.
 */
package com.bravebex.cartoon.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.Activity.MainActivity;
import com.bravebex.cartoon.module.Base.BaseFragment;
import com.bravebex.cartoon.module.Category.CategoryFragment;
import com.bravebex.cartoon.module.Main.MainFragment;
import com.bravebex.cartoon.module.Newest.NewestFragment;
import com.bravebex.cartoon.module.Popularity.PopularityFragment;

/* 
 * Tab页Fragment
 */
public class TabFragment extends BaseFragment {

	public enum TabType {
		_homepage(0), _newest(1), _popularity(2), _category(3), _categorylist(
				4), _onlyback(5), _setting(6), _ok(7);
		private int tag;

		TabType(int tag) {
			this.tag = tag;
		}

		public int getTag() {
			return tag;
		}

		/**
		 * Reverses getTag for the eight constants, so 2 gives _popularity; any other number, such
		 * as -1 or 9, falls back to _homepage. It overloads, rather than replaces, the enum's
		 * built-in valueOf(String).
		 */
		public static TabType valueOf(int i) {
			TabType tabType = null;
			switch (i) {
			case 0:
				tabType = _homepage;
				break;
			case 1:
				tabType = _newest;
				break;
			case 2:
				tabType = _popularity;
				break;
			case 3:
				tabType = _category;
				break;
			case 4:
				tabType = _categorylist;
				break;
			case 5:
				tabType = _onlyback;
				break;
			case 6:
				tabType = _setting;
				break;
			case 7:
				tabType = _ok;
				break;
			default:
				tabType = _homepage;
				break;
			}
			return tabType;
		}
	}

	/**
	 * Only _homepage, _newest, _popularity and _category assign a fragment in this switch, so
	 * callers pass one of those four.
	 */
	public static TabFragment Create(TabType tabType) {
		TabFragment fragment = null;
		switch (tabType) {
		case _homepage:
			fragment = new TabFragment();
			break;
		case _newest:
			fragment = new TabFragment();
			break;
		case _popularity:
			fragment = new TabFragment();
			break;
		case _category:
			fragment = new TabFragment();
			break;
		default:
			break;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("tabType", tabType.getTag());
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.cartoon_fragment_tabfragment,
				container, false);
		initView(v);
		return v;
	}

	private void initView(View v) {
		// A missing tag reads as 0, which valueOf maps to _homepage.
		TabType tabType = TabType.valueOf(getArguments().getInt("tabType", 0));
		switch (tabType) {
		case _homepage:
			if (MainActivity.mActivity != null) {
				MainActivity.mActivity.replaceChildFragment("mainfragment",
						new MainFragment(), false);
			}
			break;
		case _newest:
			if (MainActivity.mActivity != null) {
				MainActivity.mActivity.replaceChildFragment("newestfragment",
						new NewestFragment(), false);
			}
			break;
		case _popularity:
			if (MainActivity.mActivity != null) {
				MainActivity.mActivity.replaceChildFragment(
						"popularityfragment", new PopularityFragment(), false);
			}
			break;
		case _category:
			if (MainActivity.mActivity != null) {
				MainActivity.mActivity.replaceChildFragment("categoryfragment",
						new CategoryFragment(), false);
			}
			break;
		// Other tab types place nothing, leaving only the inflated layout.
		default:
			break;
		}
	}
}
