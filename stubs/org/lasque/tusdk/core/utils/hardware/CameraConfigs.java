// Stands in for the TuSdk camera SDK's camera settings (org.lasque.tusdk), a device SDK no registry serves.
package org.lasque.tusdk.core.utils.hardware;

public final class CameraConfigs {
    public enum CameraFacing { Front, Back }
}
