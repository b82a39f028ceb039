package com.pellaro.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pellaro.config.GameParams;

/**
 * The update notice: the update button, and a later button unless the update is forced.
 */
public class UpdataDialog extends Dialog {

  public interface UpdataListener {
    void onClick(View v);
  }

  public UpdataDialog(Context context, int theme, String msg, boolean force, final UpdataListener listener) {
    super(context, theme);
    setContentView(GameParams.getResourceId(context, "qytx_updatedialog", "layout"));
    ((TextView) findViewById(GameParams.getResourceId(context, "result_updata", "id"))).setText(msg);
    View.OnClickListener click = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onClick(v);
      }
    };
    findViewById(GameParams.getResourceId(context, "button_updata", "id")).setOnClickListener(click);
    View later = findViewById(GameParams.getResourceId(context, "next_button_updata", "id"));
    later.setOnClickListener(click);
    later.setVisibility(force ? View.GONE : View.VISIBLE);
  }
}
