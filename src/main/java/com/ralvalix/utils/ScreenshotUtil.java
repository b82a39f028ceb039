/*
 * Draws a dialog's window decor view into an ARGB_8888 bitmap and writes it as a timestamped PNG
 * into the shared Pictures directory, returning whether compress succeeded.
 */
package com.ralvalix.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.ralvalix.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves a picture of a dialog to the pictures folder, so the player keeps the new account.
 */
public class ScreenshotUtil {

    public static boolean saveScreenshot(Context context, Dialog dialog) {
        View view = dialog.getWindow().getDecorView();
        // A view that has not been laid out has zero size, so this returns false before any bitmap
        // is created.
        if (view.getWidth() == 0 || view.getHeight() == 0) return false;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The millisecond timestamp gives each saved file its own name.
        File file = new File(dir, "yyrh_account_" + System.currentTimeMillis() + ".png");
        try {
            // The result of mkdirs is ignored; if the folder is missing, the stream open throws
            // and the catch returns false.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                // The quality value 100 has no effect for PNG. The result is returned only after
                // the finally block closes the stream.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            LogUtil.d("screenshot not saved: " + e.getMessage());
            return false;
        }
    }
}
