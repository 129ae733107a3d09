package com.v2.clsdk;

/**
 * Whether a camera's thumbnail was saved, and where.
 */
public class GetCameraThumbnailResult {
    private final String srcId;
    private final String imagePath;
    private boolean success;

    public GetCameraThumbnailResult(String srcId, String imagePath) {
        this.srcId = srcId;
        this.imagePath = imagePath;
    }

    public String getSrcId() {
        return srcId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
