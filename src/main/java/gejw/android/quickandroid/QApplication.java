package gejw.android.quickandroid;

import android.app.Application;

/**
 * Base application of the library. The app's own Application extends it and adds everything
 * it needs itself.
 */
public class QApplication extends Application {
}
