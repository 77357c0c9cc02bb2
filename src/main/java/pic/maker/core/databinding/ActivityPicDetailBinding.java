/*
 * Looks up the detail screen's views once, in the constructor, by their ids in the inflated
 * layout, and exposes them as final fields; rootContainer is the root view itself. An id missing
 * from the layout leaves its field null, since findViewById gives null when nothing matches.
 */
package pic.maker.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.bramerel.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for activity_pic_detail: the title bar, the list and the loading animation.
 */
public final class ActivityPicDetailBinding implements ViewBinding {
    private final View rootView;
    public final View rootContainer;
    public final TextView backButton;
    public final TextView titleText;
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;
    public final LottieAnimationView lottieView;

    private ActivityPicDetailBinding(View rootView) {
        this.rootView = rootView;
        rootContainer = rootView;
        backButton = rootView.findViewById(R.id.back_button);
        titleText = rootView.findViewById(R.id.title_text);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        lottieView = rootView.findViewById(R.id.lottie_view);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityPicDetailBinding inflate(LayoutInflater inflater) {
        // Inflating with no parent means the layout parameters the XML gives the root are not
        // applied until it is attached.
        return new ActivityPicDetailBinding(inflater.inflate(R.layout.activity_pic_detail, null, false));
    }
}
