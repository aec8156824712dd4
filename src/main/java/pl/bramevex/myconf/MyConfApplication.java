/*
 * Initializes the Parse client when the app process starts, taking the application id, client key
 * and server address from string resources.
 */
package pl.bramevex.myconf;

import android.app.Application;

import com.parse.Parse;

public class MyConfApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
