// Stand-in for PictureSelector 2.x (com.luck.picture.lib.entity.LocalMedia), which is not served on
// Maven Central. Written from this app's callers: one picked file, its path and MIME type. This
// stand-in's picker neither crops nor compresses, so isCut/isCompressed stay false unless set.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private String path;
    private String mimeType;
    private boolean cut;
    private String cutPath;
    private boolean compressed;
    private String compressPath;

    public LocalMedia() {
    }

    public LocalMedia(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    /** The picked file: a file path, or the content:// URI when the provider gives no file path. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** MIME type such as "image/jpeg"; PictureMimeType.pictureToVideo turns it into 1/2/3. */
    public String getPictureType() {
        return mimeType;
    }

    public void setPictureType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isCut() {
        return cut;
    }

    public void setCut(boolean cut) {
        this.cut = cut;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
