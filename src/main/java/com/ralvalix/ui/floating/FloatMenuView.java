package com.ralvalix.ui.floating;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The row of menu items that opens beside the floating logo.
 */
public class FloatMenuView extends LinearLayout {

    public interface FloatMenuListener {
        void onItemClick(int position, String title);

        void onDismiss();
    }

    public FloatMenuView(Context context, List<FloatItem> items, final FloatMenuListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final FloatItem item = items.get(i);
            TextView view = new TextView(context);
            view.setText(item.title);
            view.setTextColor(0xffffffff);
            view.setBackgroundColor(item.bgColor);
            view.setGravity(Gravity.CENTER);
            view.setPadding(16, 8, 16, 8);
            if (item.icon != null) {
                view.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), item.icon), null, null);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, item.title);
                }
            });
            addView(view);
        }
    }
}
