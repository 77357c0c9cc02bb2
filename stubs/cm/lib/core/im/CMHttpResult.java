// Stand-in for the outside cm.lib SDK (no registry serves it): written from its callers.
package cm.lib.core.im;

import cm.lib.core.in.ICMHttpResult;

public class CMHttpResult implements ICMHttpResult {
    private final int mCode;
    private final byte[] mBuffer;
    private final Exception mException;

    public CMHttpResult(int code, byte[] buffer, Exception exception) {
        mCode = code;
        mBuffer = buffer;
        mException = exception;
    }

    public int getResponseCode() {
        return mCode;
    }

    @Override
    public boolean isSuccess() {
        return mException == null && mCode >= 200 && mCode < 300;
    }

    @Override
    public byte[] getBuffer() {
        return mBuffer;
    }

    @Override
    public Exception getException() {
        return mException;
    }
}
