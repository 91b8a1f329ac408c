// A plain stand-in for iFlytek's voice input dialog, which stands for the microphone and the speech
// service: the user types the words (EditText android.R.id.edit) and OK (Button android.R.id.button1)
// hands them to the listener as one final result ending in "。", then ends.
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String initParams) {
		super(context);
		setTitle("语音输入");
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		final EditText words = new EditText(context);
		words.setId(android.R.id.edit);
		content.addView(words);
		Button ok = new Button(context);
		ok.setId(android.R.id.button1);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(new RecognizerResult(words.getText() + "。"));
				words.setText("");
				dismiss();
				if (listener != null) {
					listener.onResults(results, true);
					listener.onEnd(null);
				}
			}
		});
		content.addView(ok);
		setContentView(content);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/** Accepted; there is no speech service to choose. */
	public void setEngine(String engine, String params, String grammar) {
	}

	/** Accepted; there is no microphone. */
	public void setSampleRate(SpeechConfig.RATE rate) {
	}
}
