/*
 * Starts TextEditActivity and reads its answer, passing a TextResult both ways under the same
 * extra key. A null input adds no extra, so the editor opens empty. Any result other than
 * RESULT_OK, or a missing intent, gives null.
 */
package lib.photo.app.ui.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

/**
 * Opens the text editor with the layer's text (null for a new text); returns the edited text and
 * its image, or null when the editor is left without a result.
 */
public class TextResultContract extends ActivityResultContract<TextResult, TextResult> {
    public static final String KEY_TEXT_RESULT = "text_result";

    @Override
    public Intent createIntent(Context context, TextResult input) {
        Intent intent = new Intent(context, TextEditActivity.class);
        if (input != null) intent.putExtra(KEY_TEXT_RESULT, input);
        return intent;
    }

    @Override
    public TextResult parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) return null;
        return (TextResult) intent.getSerializableExtra(KEY_TEXT_RESULT);
    }
}
