// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.tool;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CMBaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
