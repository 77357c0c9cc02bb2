/*
 * createIntent puts the photo path under KEY_PATH; parseResult reads a serialized PortraitInfo
 * under KEY_RESULT and, when its portrait bitmap is absent, decodes it from pathClip.
 */
package app.sdk.core.ui.clip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.activity.result.contract.ActivityResultContract;

import com.bramerel.app.bean.PortraitInfo;
import com.bramerel.app.main.make.ClipHumanBodyActivity;

/**
 * Starts the clip screen on a photo path; gives its PortraitInfo, or null on cancel.
 */
public class ClipPhotoContract extends ActivityResultContract<String, PortraitInfo> {

    @Override
    public Intent createIntent(Context context, String path) {
        return new Intent(context, ClipHumanBodyActivity.class).putExtra(ClipHumanBodyActivity.KEY_PATH, path);
    }

    @Override
    public PortraitInfo parseResult(int resultCode, Intent intent) {
        // A cancel or missing data gives null, which callers must handle.
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return null;
        }
        // The clip bitmap is transient: it does not come through the intent, so it is read from its file.
        PortraitInfo info = (PortraitInfo) intent.getSerializableExtra(ClipHumanBodyActivity.KEY_RESULT);
        // decodeFile gives null for a missing or unreadable file, so the portrait may still be
        // null.
        if (info != null && info.getPortrait() == null) info.setPortrait(BitmapFactory.decodeFile(info.getPathClip()));
        return info;
    }
}
