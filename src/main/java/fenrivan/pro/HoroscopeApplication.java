/*
 * Application entry point: sets up the SDKs first, then builds the shared AppFlow kept in the
 * static sAppFlow field.
 */
package fenrivan.pro;

import android.app.Application;

public class HoroscopeApplication extends Application {

    public static AppFlow sAppFlow;
    private AppDependencies mAppDependencies;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppDependencies = new AppDependencies(this);
        sAppFlow = new AppFlow(this);
    }

    public AppFlow getsAppFlow() {
        return sAppFlow;
    }
}
