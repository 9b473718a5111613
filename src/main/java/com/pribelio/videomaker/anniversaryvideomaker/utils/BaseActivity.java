package com.pribelio.videomaker.anniversaryvideomaker.utils;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.ActivityShareVideo;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.ActivityVideoEditor;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.PreviewVideoActivity;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.SavedVideoActivity;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.EffectClass;
import com.pribelio.videomaker.anniversaryvideomaker.provider.AccountProvider;

import org.parceler.Parcels;

/**
 * Base of the template screens: asks for the storage permission and opens the next screen with
 * the effect and file path as extras.
 */
public class BaseActivity extends AppCompatActivity {

    public AccountProvider accountProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountProvider = AccountProvider.sharedClass(this);
        // Runs inside every subclass's super.onCreate, so each template screen asks before its own
        // setup.
        Constant.requestPermission(this);
    }

    /**
     * A null effect means a saved file: the player is started for a result, so a deletion there
     * makes SavedVideoActivity rescan.
     */
    public void checkAndOpenVideoPlayerActivity(EffectClass effectClass, String filePath) {
        Intent intent = new Intent(this, PreviewVideoActivity.class);
        intent.putExtra(StringUtils.EFFECT, Parcels.wrap(effectClass));
        intent.putExtra(StringUtils.SAVED_FILE_PATH, filePath);
        if (effectClass == null) {
            // The result comes back to this activity's onActivityResult with the request code
            // DELETED_VIDEO.
            startActivityForResult(intent, SavedVideoActivity.DELETED_VIDEO);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Opens the editor for a template; no result is expected.
     */
    public void checkAndOpenCreateVideoActivity(EffectClass effectClass) {
        Intent intent = new Intent(this, ActivityVideoEditor.class);
        intent.putExtra(StringUtils.EFFECT, Parcels.wrap(effectClass));
        startActivity(intent);
    }

    /**
     * Opens the share screen with the rendered file and its template.
     */
    public void checkAndOpenSavedVideoActivity(EffectClass effectClass, String filePath) {
        Intent intent = new Intent(this, ActivityShareVideo.class);
        intent.putExtra(StringUtils.EFFECT, Parcels.wrap(effectClass));
        intent.putExtra(StringUtils.SAVED_FILE_PATH, filePath);
        startActivity(intent);
    }
}
