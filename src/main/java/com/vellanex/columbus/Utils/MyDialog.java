/*
 * Dialog that shows R.layout.dialog and exposes the text typed into its edit field. The second
 * constructor also keeps a theme, a text string and an OnListener; onCreate inflates the layout
 * and binds only editText.
 */
package com.vellanex.columbus.Utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellanex.columbus.R;

public class MyDialog extends Dialog {
    private OnListener mOnListener = null;

    private Button btn_ok;
    private EditText editText;
    private boolean bIsOk;
    private Button btnCancel;
    private boolean bIsVEdit;
    private String text;
    private Context context;
    private TextView textView;
    private EditText id_edit_text;
    private TextView id_text_view;

    public MyDialog(Context context) {
        super(context);
        this.context = context;
        bIsOk = false;
    }
    public MyDialog(Context context,int theme,String text,OnListener ls) {
        super(context, theme);
        this.mOnListener = ls;
        this.context = context;
        bIsOk = false;
        this.text = text;
    }

    /**
     * editText is assigned in onCreate, so calling this before the dialog is created throws
     * NullPointerException.
     */
    public String getContent(){
        return editText.getText().toString();
    }
    /**
     * Returns bIsOk, which both constructors set to false and no method of this class changes.
     */
    public boolean sOk() {
        return bIsOk;
    }

    /**
     * Callback stored in mOnListener; onOk takes a content string and onCancel takes nothing.
     */
    public interface OnListener {
        public void onOk(String content);
        public void onCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog);
        editText = (EditText) findViewById(R.id.id_edit_text);


    }

}
