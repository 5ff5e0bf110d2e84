package base.app;

import android.app.Application;

/**
 * Base of the app's Application class (MyApplication).
 */
public class BaseApplication extends Application {
}
