// Stand-in for PictureSelector 2.x (com.luck.picture.lib.config.PictureMimeType), which is not served
// on Maven Central. Written from this app's callers: the kind of media to pick, and the kind
// (1 image, 2 video, 3 audio) of a picked file's MIME type.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    /** 1 for image/..., 2 for video/..., 3 for audio/...; 1 when the type is unknown. */
    public static int pictureToVideo(String mimeType) {
        if (mimeType != null) {
            if (mimeType.startsWith("video")) {
                return TYPE_VIDEO;
            }
            if (mimeType.startsWith("audio")) {
                return TYPE_AUDIO;
            }
        }
        return TYPE_IMAGE;
    }

    /** The MIME filter given to the system picker for a kind of media. */
    public static String mimeFilter(int type) {
        switch (type) {
            case TYPE_IMAGE:
                return "image/*";
            case TYPE_VIDEO:
                return "video/*";
            case TYPE_AUDIO:
                return "audio/*";
            default:
                return "*/*";
        }
    }
}
