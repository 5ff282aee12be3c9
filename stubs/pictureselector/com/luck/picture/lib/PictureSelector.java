// Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelector), which is not served on
// Maven Central. Written from this app's callers: opens the system picker through an Intent, turns
// the picker's result Intent into LocalMedia, and previews a picked file with the system viewer.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** Kept from create(), to read file paths and types of the picked URIs. */
    private static Context appContext;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /** mimeType: a PictureMimeType kind (ofImage() ...). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** The files picked, in order, from the result Intent of forResult(); empty when there is none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    result.add(toLocalMedia(uri, null));
                }
            }
        } else if (data.getData() != null) {
            result.add(toLocalMedia(data.getData(), data.getType()));
        }
        return result;
    }

    private static LocalMedia toLocalMedia(Uri uri, String type) {
        String path = null;
        ContentResolver resolver = appContext == null ? null : appContext.getContentResolver();
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getPath();
        } else if (resolver != null) {
            try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    path = cursor.getString(0);
                }
            } catch (RuntimeException ignored) {
                // the provider has no file path column
            }
            if (type == null) {
                type = resolver.getType(uri);
            }
        }
        if (path == null) {
            path = uri.toString();
        }
        if (type == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(path);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension == null ? "" : extension.toLowerCase());
        }
        return new LocalMedia(path, type);
    }

    /** Shows the picked image at position with the system viewer. */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        LocalMedia media = medias.get(position);
        view(media.getPath(), media.getPictureType() != null ? media.getPictureType() : "image/*");
    }

    public void externalPictureVideo(String path) {
        view(path, "video/*");
    }

    public void externalPictureAudio(String path) {
        view(path, "audio/*");
    }

    private void view(String path, String type) {
        Uri uri = path.startsWith("content:") || path.startsWith("file:") ? Uri.parse(path) : Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
