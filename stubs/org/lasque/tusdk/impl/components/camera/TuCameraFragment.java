// Stands in for the TuSdk camera SDK's camera screen (org.lasque.tusdk), a device SDK no registry serves.
// Plain stand-in: no camera device; a capture hands the delegate a blank frame of the preview size.
package org.lasque.tusdk.impl.components.camera;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import org.lasque.tusdk.core.utils.hardware.CameraConfigs;

/** Inflates the layout named tusdk_camera_fragment; its views are found by id name. */
public class TuCameraFragment extends Fragment {
    public interface Delegate {
        void onTuCameraFragmentCaptured(TuCameraFragment fragment, Bitmap frame);
    }

    public CameraConfigs.CameraFacing avPostion = CameraConfigs.CameraFacing.Back;
    private boolean showFilterDefault = true;
    private int ratioType;
    private Delegate delegate;
    private ViewGroup root;

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(inflater.getContext());
        loadView(root);
        return root;
    }

    public void loadView(ViewGroup container) {
        int layout = getResources().getIdentifier("tusdk_camera_fragment", "layout", requireContext().getPackageName());
        LayoutInflater.from(container.getContext()).inflate(layout, container, true);
        View capture = getViewById("lsq_captureButton");
        if (capture != null) capture.setOnClickListener(v -> handleCaptureButton());
        View switchButton = getViewById("lsq_switchButton");
        if (switchButton != null) switchButton.setOnClickListener(v -> handleSwitchButton());
        View close = getViewById("lsq_closeButton");
        if (close != null) close.setOnClickListener(v -> requireActivity().finish());
    }

    protected void handleCaptureButton() {
        Bitmap frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        frame.eraseColor(avPostion == CameraConfigs.CameraFacing.Front ? Color.DKGRAY : Color.GRAY);
        if (delegate != null) delegate.onTuCameraFragmentCaptured(this, frame);
    }

    protected void handleSwitchButton() {
        avPostion = avPostion == CameraConfigs.CameraFacing.Front
                ? CameraConfigs.CameraFacing.Back : CameraConfigs.CameraFacing.Front;
    }

    public String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(String idName) {
        if (root == null) return null;
        int id = getResources().getIdentifier(idName, "id", requireContext().getPackageName());
        return id == 0 ? null : (T) root.findViewById(id);
    }

    public int getViewId(View view) {
        return view == null ? View.NO_ID : view.getId();
    }

    public void setShowFilterDefault(boolean show) {
        showFilterDefault = show;
    }

    public void setRatioType(int type) {
        ratioType = type;
    }
}
