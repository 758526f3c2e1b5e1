/*
 * Shows the e-paper activation-number dialog with the dialog_epaper_activenum layout. When the
 * application holds a phone number, it is written into the active_phoneNo text view.
 */
package com.galvovex.changannet.digital.epaperhistory.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.mobile.common.StringUtils;

public class ActiveNumAlertDialog extends Dialog {

    private ReaderApplication readApp;

    public ActiveNumAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public ActiveNumAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readApp = ReaderApplication.getInstace();
        setContentView(R.layout.dialog_epaper_activenum);

        TextView activeNum = (TextView) findViewById(R.id.active_phoneNo);
        // A blank number skips setText, so the text view keeps whatever the layout defines and the
        // dialog still opens.
        if (!StringUtils.isBlank(readApp.phoneNo)) {
            activeNum.setText(readApp.phoneNo);
        }

    }
}
