/*
 * Fills the KeywordsFlow view with recommended comic names fetched a page at a time, and turns a
 * tap on a name into a search. A tap broadcasts the name under the extra keyword with the action
 * jhcartoon.search, which SearchActivity receives and searches for. Tapping the refresh image
 * loads the next page instead.
 */
package com.bravebex.cartoon.module.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.RecommendList;
import com.bravebex.cartoon.module.Base.BaseFragment;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.weight.KeywordsFlow;

import java.util.HashMap;
import java.util.Random;

public class SearchFlyFragment extends BaseFragment implements View.OnClickListener{
	private KeywordsFlow keywordsFlow;
	private ImageView refresh;
	private String action="jhcartoon.search";
	private int pageindex=0;
	private int pagesize=10;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.cartoon_activity_searchfly, container,false);
		initView(v);
		return v;
	}
	private void initView(View v) {
		keywordsFlow=(KeywordsFlow) v.findViewById(R.id.fly_kf);
		refresh=(ImageView) v.findViewById(R.id.fly_refresh);
		refresh.setOnClickListener(this);
		keywordsFlow.setDuration(800l);
		// This fragment listens to both the refresh image and the keyword views, and onClick tells
		// them apart.
		keywordsFlow.setOnItemClickListener(this);
		// Feeding null adds nothing, so the view starts empty until getRecommendList returns.
		feedKeywordsFlow(keywordsFlow,null);
		keywordsFlow.go2Show(1);
		getRecommendList();
	}
    
	private static void feedKeywordsFlow(KeywordsFlow keywordsFlow, RecommendList list)
    {
		if(list==null||list.getComic().isEmpty()){
			return;
		}
        Random random = new Random();
        // Names are fed in list order, one per comic.
        for (int i = 0; i < list.getComic().size(); i++) {
            int ran = random.nextInt(list.getComic().size());
            keywordsFlow.feedKeyword(list.getComic().get(i).getComicName());
        }
    }
	@Override
	public void onClick(View v) {
		if(v==refresh){
			getRecommendList();
		}
		else if(v instanceof TextView){
			String keyword=((TextView)v).getText().toString();
			Intent intent=new Intent(action);
			intent.putExtra("keyword", keyword);
			getActivity().sendBroadcast(intent);
		}
		
	}
	//获取推荐漫画
	private void getRecommendList(){
		NetUtils.recommendList(mActivity, new HashMap<String, String>(), pageindex, pagesize, new NetUtils.NetCallBack<RecommendList>() {
			
			@Override
			public void Success(RecommendList t) {
				
				// Old keywords are cleared before the new page is fed, so each page replaces the
				// previous one rather than adding to it.
				keywordsFlow.rubKeywords();
				feedKeywordsFlow(keywordsFlow, t);
				keywordsFlow.go2Show(1);
				// The page index moves forward only after a successful load. Each refresh asks for
				// the next page of 10, a page past the last one starts again at the first, and a
				// failed request retries the same page.
				pageindex = t.getComic().isEmpty() ? 0 : pageindex + 1;
			}
			
			@Override
			public void Failed(String msg) {
				
				
			}
		});
	}
	
	
	
}
