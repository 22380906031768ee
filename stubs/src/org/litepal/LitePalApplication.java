// Small working replacement of LitePal 1.x (not served by any registry): the Application base
// class that keeps the context the database helper opens the app's assets/litepal.xml with.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    /** For an application that does not extend this class, or to set the context explicitly. */
    public static void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("LitePalApplication.initialize(context) has not been called");
        }
        return sContext;
    }
}
