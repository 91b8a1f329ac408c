/*
 * Lets the reader place a comment box over a comic page and post it. onCreate shows a full-screen
 * prompt; the first touch removes it, and showMenu builds a movable panel with confirm, delete and
 * drag buttons around the comment text. Dragging the handle moves the panel, and both showMenu and
 * the drag listener store the panel centre, scaled to an 850 by 1400 reference, in CoordinateX and
 * CoordinateY. ok posts that position and the box size through NetUtils.Ridicule, and on a success
 * code broadcasts the same values to the reader and closes.
 */
package com.bravebex.cartoon.module.Content;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.net.NetUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoveGagActivity extends BaseActivity {
	private RelativeLayout layout;
	private boolean isVertical = true;
	/**
	 * Panel size in uiAdapter's design units; it is passed to setMargin and CalcWidth and halved
	 * to centre the panel on the touch point.
	 */
	private int width = 300, height = 300;
	private TextView textView;
	private RelativeLayout moveLayout;
	/**
	 * Screen-to-reference scale factors set in onCreate: on a 1080-pixel-wide screen wRate is
	 * 850/1080, about 0.787, so a touch at x = 540 is stored as 425.
	 */
	private float wRate,hRate;
	/**
	 * Comment box size as given by setMargin in getView, read back from its layout params before
	 * any layout pass.
	 */
	private int tvWidth,tvHeight;
	private float CoordinateX = CartoonApplication.width/2*wRate,CoordinateY=CartoonApplication.height/2*hRate;
	private String msg = "漫果";
	private String comicid = "0";
	private int chapter;
	private String imagename;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new RelativeLayout(self);
		setContentView(layout);
		// The float cast keeps the division from truncating; in int arithmetic, 850/1080 would be
		// 0.
		wRate = 850/(float)CartoonApplication.width;
		hRate = 1400/(float)CartoonApplication.height;
		msg = getIntent().getStringExtra("msg");
		comicid = getIntent().getStringExtra("comicid");
		chapter = getIntent().getIntExtra("chapter", 1);
		imagename = getIntent().getStringExtra("imagename");
		textView = new TextView(self);
		uiAdapter.setTextSize(textView, 30);
		uiAdapter.setMargin(textView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, 0, 0, 0, 0);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		textView.setText("点击屏幕\n请选择放置吐槽的位置");
		layout.addView(textView);
		
		textView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the first press counts: removing the prompt means it gets no later events,
				// and the panel is centred on that press's raw screen point.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					layout.removeView(textView);
					showMenu(event.getRawX(),event.getRawY());
					return true;
				}
				return false;
			}
		});
	}

	private void showMenu(float x, float y) {
		int screenW, screenH;

		if (isVertical) {
			screenW = uiAdapter.getWidth();
		} else {
			screenW = uiAdapter.getHeight();
		}
		
		if (isVertical) {
			screenH = uiAdapter.getHeight();
		} else {
			screenH = uiAdapter.getWidth();
		}

		// keep the menu inside the screen
		if (x < (uiAdapter.CalcWidth(width / 2)))
			x = (uiAdapter.CalcWidth(width / 2));

		// The upper bounds mirror the lower ones, keeping the centre at least half a panel from
		// the right and bottom edges of the uiAdapter screen size.
		if (x > (uiAdapter.CalcWidth(screenW - width / 2)))
			x = (uiAdapter.CalcWidth(screenW  - width/2));

		if (y < (uiAdapter.CalcHeight(height / 2)))
			y = (uiAdapter.CalcHeight(height / 2));

		if (y > (uiAdapter.CalcHeight(screenH  - height/2)))
			y = (uiAdapter.CalcHeight(screenH - height/2));

		moveLayout = new RelativeLayout(self);
		layout.addView(moveLayout);

		// CalcReverseWidth turns the raw pixel back into design units before half the panel is
		// subtracted, so x becomes the panel's centre.
		uiAdapter.setMargin(moveLayout, width, height, uiAdapter.CalcReverseWidth(x) - width / 2, uiAdapter.CalcReverseHeight(y) - height / 2, 0, 0);
		getView(moveLayout);
		// The stored point is the panel's centre, where the comment sits, scaled to the 850 x 1400
		// reference.
		CoordinateX = x * wRate;
		CoordinateY = y * hRate;
		Log.d("cc", "CoordinateX = " + CoordinateX+" CoordinateY = "+CoordinateY);
	}

	  private RelativeLayout getView(RelativeLayout layout) {

		Button yes = new Button(self);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ok();
			}
		});
		// Inside the panel, confirm sits at the left edge 115 units down, delete sits 130 units
		// across on the top, and the drag handle sits 130 units across on the bottom edge.
		uiAdapter.setMargin(yes, 70f, uiAdapter.CalcHeight(70, 1f, 1f), 0, 115f, 0, 0);
		yes.setBackgroundResource(R.drawable.comic_complete_button);
		layout.addView(yes);

		Button delete = new Button(self);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete();
			}
		});
		uiAdapter.setMargin(delete, 70f,uiAdapter.CalcHeight(70, 1f, 1f), 130f, 0, 0, 0);
		delete.setBackgroundResource(R.drawable.comic_delete_button);
		layout.addView(delete);

		Button exchangeButton = new Button(self);
		exchangeButton.setOnTouchListener(moveListener);
		uiAdapter.setMargin(exchangeButton, 70f, uiAdapter.CalcHeight(70, 1f, 1f), 130f, height - uiAdapter.CalcHeight(70, 1f, 1f), 0, 0);
		exchangeButton.setBackgroundResource(R.drawable.comic_switch_button);
		layout.addView(exchangeButton);

		TextView gagText = new TextView(self);
		gagText.setText(msg);
		gagText.setMaxEms(100);
		gagText.setBackgroundColor(Color.parseColor("#FFFF99"));
		gagText.getBackground().setAlpha(100);
		gagText.setTextColor(Color.WHITE);
		gagText.setGravity(Gravity.CENTER);
		uiAdapter.setMargin(gagText, 150f, 80f, 130f, 0, 0, 0);
		uiAdapter.setPadding(gagText, 5, 5, 5, 5);
		uiAdapter.setTextSize(gagText, 20);
		// The cast relies on setMargin having given gagText RelativeLayout.LayoutParams; passing
		// the same params to addView keeps CENTER_IN_PARENT, which centres the box in the panel.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gagText.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		gagText.setLayoutParams(params);
		layout.addView(gagText, params);
		tvWidth = params.width;
		tvHeight = params.height;
		return layout;
	}
	
	  /**
	   * Drag handle: every move event repositions the panel at the finger position, kept inside the
	   * screen. Returning false lets the button still run its own touch handling.
	   */
	  View.OnTouchListener moveListener = new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				float x = event.getRawX();
				float y =  event.getRawY();
				Log.d("cc", "x = "+x+" CoordinateX = " + CoordinateX+" wRate = "+wRate);
				try {
					int screenW, screenH;

					if (isVertical) {
						screenW = uiAdapter.getWidth();
					} else {
						screenW = uiAdapter.getHeight();
					}

					if (isVertical) {
						screenH = uiAdapter.getHeight();
					} else {
						screenH = uiAdapter.getWidth();
					}
					float w = 70f;
					float h = uiAdapter.CalcHeight(70,1f, 1f);
					h = uiAdapter.CalcReverseHeight(h);

					// These bounds keep the handle on screen rather than the panel centre: x and y
					// stay at least a panel size less one handle from the left or top edge, and
					// one handle from the right or bottom edge.
					if (x < (uiAdapter.CalcWidth(width - w)))
						x = (uiAdapter.CalcWidth(width - w));

					if (x > (uiAdapter.CalcWidth(screenW - w)))
						x = (uiAdapter.CalcWidth(screenW - w));

					if (y < (uiAdapter.CalcHeight(height - h)))
						y = (uiAdapter.CalcHeight(height -h));

					if (y > (uiAdapter.CalcHeight(screenH - h)))
						y = (uiAdapter.CalcHeight(screenH - h));

					// The top margin puts the finger at the handle's vertical middle near the
					// panel's bottom, while the left margin still centres the panel on x.
					uiAdapter.setMargin(moveLayout, width, height, uiAdapter.CalcReverseWidth(x) - width / 2,uiAdapter.CalcReverseHeight(y) - height + h / 2,0, 0);
					// The stored point is the panel's centre, where the comment sits, scaled to the
					// 850 x 1400 reference.
					CoordinateX = x * wRate;
					CoordinateY = (y - uiAdapter.CalcHeight((height - h) / 2)) * hRate;

				}catch(Exception e){
					// A failed conversion is only logged, and the panel stays where it was for
					// this event.
					e.printStackTrace();
				}
				return false;
			}
		};
		
    private void ok(){
		Log.d("cc", "CoordinateX = "+CoordinateX);
		Log.d("cc", "tvWidth = "+tvWidth);
		Log.d("cc",comicid+"\n"+chapter+"\n" + imagename+"\n"+msg+"\n"+Math.abs(CoordinateX-tvWidth*wRate/2)+"\n"+Math.abs(CoordinateY-tvHeight*hRate/2)+"\n"+tvWidth+"\n"+tvHeight+"\n"+"11");
		// The posted position is the box's top-left corner: the stored centre less half the box,
		// with the box's pixels scaled to the reference like the point. Math.abs keeps both
		// offsets non-negative.
		NetUtils.Ridicule(self, new HashMap<String, String>(),comicid, chapter, imagename, msg,Math.abs(CoordinateX-tvWidth*wRate/2),Math.abs(CoordinateY-tvHeight*hRate/2),(int)(tvWidth*wRate),0,"11",new NetUtils.NetCallBack<String>() {
			@Override
			public void Success(String t) {
			try {
				JSONObject jsonObject = new JSONObject(t);
				JSONArray jarr = jsonObject.optJSONArray("Comic");
				// Success means the first entry of the "Comic" array has code "0". Any other code
				// leaves the screen open with no message. A reply that can't be read says so.
				JSONObject object = jarr.getJSONObject(0);
				String code = object.optString("code");
				Log.d("test", t);
				if(code.equals("0")){
					showToast("添加吐槽完成");
					Intent intent = new Intent("ReaderActivity");
					intent.putExtra("type", "showRidcule");
					intent.putExtra("comicid", comicid);
					// The broadcast carries each value as a string, with offsets and sizes cut to
					// ints, so 346.3 arrives as "346"; unlike the post, it also sends the scaled
					// height.
					intent.putExtra("chapter", String.format("%s", chapter));
					intent.putExtra("msg", msg);
					intent.putExtra("CoordinateX", String.format("%s", (int)Math.abs(CoordinateX-tvWidth*wRate/2)));
					intent.putExtra("CoordinateY", String.format("%s", (int)Math.abs(CoordinateY-tvHeight*hRate/2)));
					intent.putExtra("tvWidth", String.format("%s", (int)(tvWidth*wRate)));
					intent.putExtra("tvHeight", String.format("%s", (int)(tvHeight*hRate)));
					self.sendBroadcast(intent);
					finish();
				}
			}catch (Exception e) {
				e.printStackTrace();
				showToast("添加吐槽失败");
			}
		}
		@Override
		public void Failed(String msg) {
			// The callback's msg parameter hides the field, so this shows the network error, not
			// the comment text.
			showToast("err= "+msg);
		}
	  });
	}
 
    private void delete(){
		// Closes without posting, so the reader gets no broadcast.
		finish();
    }
 }
