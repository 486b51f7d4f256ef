/*
 * Click handler shared by the connect editor's controls, with the branch chosen by kind. Kind 0
 * closes the screen with result code 1, and any kind other than 0 or 1 closes it without setting a
 * result. Kind 1 reads host, port and session from the three inputs, marks the activity as
 * connecting, changes the button's label and dims it, then starts a session through BundleClient.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public final class ConnectEditorClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick; only 0 and 1 have their own behaviour, every other value shares
     * the default.
     */
    public final int kind;
    public final ConnectEditorActivity activity;

    public ConnectEditorClickListener(ConnectEditorActivity connectEditorActivity, int kind) {
        this.kind = kind;
        this.activity = connectEditorActivity;
    }

    @Override
    public final void onClick(View view) {
        ConnectEditorActivity connectEditorActivity = this.activity;
        switch (this.kind) {
            case 0: {
                int none = ConnectEditorActivity.classFlag;
                connectEditorActivity.setResult(1);
                connectEditorActivity.finish();
                break;
            }
            case 1: {
                EditText ipInput = connectEditorActivity.ipInput;
                // Input views are read from the activity; a null field is passed by name to
                // M4.j_2.h, followed by throw null.
                if (ipInput == null) {
                    M4.j_2.h("ipE");
                    throw null;
                }
                String host = U4.r_2.e1(ipInput.getText().toString()).toString();
                EditText portInput = connectEditorActivity.portInput;
                if (portInput == null) {
                    M4.j_2.h("portE");
                    throw null;
                }
                Integer parsedPort = U4.y_2.p0(portInput.getText().toString());
                // When U4.y_2.p0 returns null the port becomes 0, and that 0 goes to startSession
                // unchanged.
                int port = parsedPort != null ? parsedPort.intValue() : 0;
                EditText sessionInput = connectEditorActivity.sessionInput;
                if (sessionInput == null) {
                    M4.j_2.h("sessE");
                    throw null;
                }
                String session = U4.r_2.e1(sessionInput.getText().toString()).toString();
                // Only the first click starts a session. While connecting stays true, later clicks
                // do nothing apart from reading the inputs.
                if (!connectEditorActivity.connecting) {
                    connectEditorActivity.connecting = true;
                    TextView connectButton = connectEditorActivity.connectBtn;
                    if (connectButton == null) {
                        M4.j_2.h("connectBtn");
                        throw null;
                    }
                    // The label and alpha change before startSession is called, so the busy look
                    // is already in place when the session starts.
                    connectButton.setText(StringResources.get(connectEditorActivity, "editor.connecting"));
                    View buttonView = connectEditorActivity.connectBtn;
                    if (buttonView == null) {
                        M4.j_2.h("connectBtn");
                        throw null;
                    }
                    buttonView.setAlpha(0.6f);
                    BundleClient.startSession(host, port, session, new CallbackDispatcher(6, connectEditorActivity));
                }
                break;
            }
            default: {
                int none = ConnectEditorActivity.classFlag;
                connectEditorActivity.finish();
                break;
            }
        }
    }
}
