/*
 * Renders a view into a bitmap and saves bitmaps to files, creating the parent folders first.
 */
package com.zentevel.lxm.atp9101.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图与图片保存
 */
public class ImageUtils {

    /** Draws the view as it is laid out now into a new bitmap. */
    public static Bitmap captureView(View view) {
        // Each side is at least 1 because createBitmap rejects a zero size; a view not yet laid
        // out gives a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 matters for JPEG; PNG ignores it. Returns what compress reports, or
            // false when the file cannot be written.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
