package com.fensaria.fensaria.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.Window;

/**
 * Dialog showing the given content view at the given gravity and size.
 * Width and height are in px or ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, View content, int gravity, int width, int height, @StyleRes int theme) {
        super(context, theme);
        setContentView(content);
        Window window = getWindow();
        // Without a window, the gravity and size come from the theme alone.
        if (window != null) {
            window.setGravity(gravity);
            window.setLayout(width, height);
        }
    }
}
