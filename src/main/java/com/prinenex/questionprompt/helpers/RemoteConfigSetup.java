package com.prinenex.questionprompt.helpers;

import android.util.Log;

import com.google.firebase.remoteconfig.proto.PersistedConfig;
import com.prinenex.questionprompt.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Starts remote config at launch. No remote-config client is served here, so nothing is fetched
 * and no remote value is read: only the config an earlier run persisted in the app's files is
 * parsed, if it is there.
 */
public class RemoteConfigSetup {
    private static final String TAG = "RemoteConfigSetup";

    public static void initRemoteConfig() {
        File persisted = new File(MyApplication.getInstance().getFilesDir(), "persisted_config");
        if (!persisted.exists()) return;

        // A file that does not parse is logged and ignored, as if it were not there.
        try (InputStream inputStream = new FileInputStream(persisted)) {
            PersistedConfig.parseFrom(inputStream);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "initRemoteConfig: persisted config not read", e);
        }
    }
}
