package cc.galbetro.zhishangquan_android;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for code that has no activity at hand.
 */
public class App extends Application {

    private static Context sAppContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate, so getAppContext returns null for any code that runs before it.
        sAppContext = this;
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
