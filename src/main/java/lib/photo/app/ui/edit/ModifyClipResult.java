/*
 * Adapts ClipPhotoContract to a ModifyClipRequest: createIntent opens the clip screen on
 * pathOrigin, and parseResult returns exactly what the clip contract parses from the result code
 * and intent. One ClipPhotoContract serves every launch of this instance.
 */
package lib.photo.app.ui.edit;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.bramerel.app.bean.PortraitInfo;

import app.sdk.core.ui.clip.ClipPhotoContract;

/**
 * Re-clips a person: the clip screen opens again on the picture the person was clipped from. The
 * result is the new PortraitInfo, or null when the screen is left.
 */
public class ModifyClipResult extends ActivityResultContract<ModifyClipRequest, PortraitInfo> {
    private final ClipPhotoContract clip = new ClipPhotoContract();

    @Override
    public Intent createIntent(Context context, ModifyClipRequest input) {
        return clip.createIntent(context, input.getPathOrigin());
    }

    @Override
    public PortraitInfo parseResult(int resultCode, Intent intent) {
        return clip.parseResult(resultCode, intent);
    }
}
