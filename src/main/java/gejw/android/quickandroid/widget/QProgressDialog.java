/*
 * A plain Dialog subclass with nothing of its own beyond the base constructor.
 */
package gejw.android.quickandroid.widget;

import android.app.Dialog;
import android.content.Context;

/** Progress dialog of the library; the app only declares a field of this type. */
public class QProgressDialog extends Dialog {
	public QProgressDialog(Context context) {
		super(context);
	}
}
