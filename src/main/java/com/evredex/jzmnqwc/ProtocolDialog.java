/*
 * Shows either the user agreement or the privacy policy in a dialog that fills the screen width,
 * picking the title and text from MainActivity.protocolType. The agree button tells MainActivity
 * to set its check state and then closes the dialog.
 */
package com.evredex.jzmnqwc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 用户协议(protocolType 1)和隐私政策(protocolType 2), 同意后勾选协议
 */
public class ProtocolDialog extends Dialog {

    public ProtocolDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_protocol);
        // Stretches the window to the full screen width; the height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Any value other than 1 shows the privacy texts, so 2 and any unexpected value both show
        // the privacy policy.
        boolean isUser = MainActivity.protocolType == 1;
        ((TextView) findViewById(R.id.protocolTitle)).setText(isUser ? R.string.protocol_user_title : R.string.protocol_privacy_title);
        ((TextView) findViewById(R.id.protocolText)).setText(isUser ? R.string.protocol_user_text : R.string.protocol_privacy_text);
        findViewById(R.id.protocolAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().setCheckTipFrame();
                dismiss();
            }
        });
    }
}
