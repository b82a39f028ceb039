package com.ralvalix.ui.floating;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvalix.util.ResourceUtil;

import java.util.ArrayList;

/**
 * The floating logo over the game screen; a tap on it opens or closes its menu of items.
 */
public class FloatMenu {
    private final Activity activity;
    private final LinearLayout root;
    private final FloatMenuView menuView;
    private final FloatMenuView.FloatMenuListener listener;

    private FloatMenu(Builder builder, FloatMenuView.FloatMenuListener listener) {
        this.activity = builder.activity;
        this.listener = listener;
        root = new LinearLayout(activity);
        root.setId(ResourceUtil.getId(activity, "float_view"));
        root.setGravity(Gravity.CENTER_VERTICAL);
        if (builder.backgroundDrawable != null) {
            root.setBackground(builder.backgroundDrawable);
        } else {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(builder.backgroundColor);
            bg.setCornerRadius(builder.circleBackground ? 60 : 0);
            root.setBackground(bg);
        }
        ImageView logo = new ImageView(activity);
        logo.setId(ResourceUtil.getId(activity, "float_view_icon_imageView"));
        logo.setImageBitmap(builder.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuView.getVisibility() == View.VISIBLE) {
                    closeMenu();
                } else {
                    menuView.setVisibility(View.VISIBLE);
                }
            }
        });
        root.addView(logo);
        menuView = new FloatMenuView(activity, builder.items, listener);
        menuView.setId(ResourceUtil.getId(activity, "ll_menu"));
        menuView.setVisibility(View.GONE);
        root.addView(menuView);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, builder.defaultLocation == 0 ? Gravity.START | Gravity.TOP : Gravity.END | Gravity.TOP);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(root, lp);
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }

    public void hide() {
        closeMenu();
        root.setVisibility(View.GONE);
    }

    public void closeMenu() {
        if (menuView.getVisibility() == View.VISIBLE) {
            menuView.setVisibility(View.GONE);
            listener.onDismiss();
        }
    }

    public void destroy() {
        closeMenu();
        ((ViewGroup) root.getParent()).removeView(root);
    }

    public static class Builder {
        private Activity activity;
        private Bitmap logo;
        private boolean circleBackground;
        private int backgroundColor;
        private Drawable backgroundDrawable;
        private ArrayList<FloatItem> items = new ArrayList<>();
        private int defaultLocation;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setLogo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        public Builder setCircleBackground(boolean circleBackground) {
            this.circleBackground = circleBackground;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setBackgroundDrawable(Drawable drawable) {
            this.backgroundDrawable = drawable;
            return this;
        }

        public Builder setItems(ArrayList<FloatItem> items) {
            this.items = items;
            return this;
        }

        // 0: top left, else top right
        public Builder setDefaultLocation(int location) {
            this.defaultLocation = location;
            return this;
        }

        // no badge is drawn on the logo
        public Builder setShowBadge(boolean showBadge) {
            return this;
        }

        // builds the menu and shows it over the activity
        public FloatMenu build(FloatMenuView.FloatMenuListener listener) {
            return new FloatMenu(this, listener);
        }
    }
}
