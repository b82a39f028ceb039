/*
 * Builds a short toast whose custom view is inflated from the yyrh_toast_style layout, with the
 * text and a background colour set on its yyrh_toast_text view; show() displays it.
 */
package com.ralvalix.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A short toast on a background of the given colour: "green" for success, "blue" for notices.
 */
public class TipToast {
    private final Toast toast;

    public TipToast(Context context, String color, String text) {
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "yyrh_toast_style"), null);
        TextView textView = (TextView) view.findViewById(ResourceUtil.getId(context, "yyrh_toast_text"));
        textView.setText(text);
        // Only the exact string "green" selects the first colour; any other value, including null,
        // gets the second.
        textView.setBackgroundColor("green".equals(color) ? 0xff2e7d32 : 0xff1565c0);
        // setView replaces the default toast view, so the text is shown through textView.
        toast.setView(view);
    }

    public void show() {
        toast.show();
    }
}
