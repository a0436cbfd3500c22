/*
 * Shows a centered loading dialog whose layout holds an animated image and a message text.
 * createDialog replaces the static instance with a new styled dialog; onStart registers a dialog
 * as the shared instance only when none is set, and onStop clears it only if it is the one
 * stopping.
 */
package com.vellanex.columbus.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellanex.columbus.R;

/**
 * Loading dialog backed by one static instance. setTitle and setMessage act on that shared
 * dialog, not on `this`.
 */
public class MyProgressDialog extends Dialog{

    private Context context;
    private static MyProgressDialog myProgressDialog = null;
    public MyProgressDialog(Context context){
        super(context);
        this.context = context;
    }
 
    public MyProgressDialog(Context context, int theme) {
        super(context, theme);
    }
 
 
    public static MyProgressDialog createDialog(Context context,View view){
    	myProgressDialog = new MyProgressDialog(context,R.style.myprogressDialog);
    	myProgressDialog.setContentView(view);
        myProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
 
        return myProgressDialog;
    }
     
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
 
        // Restarts the frame animation on each focus change; the content view must contain
        // image_loadingimage with an AnimationDrawable background, or this throws.
        ImageView image_loadingimage = (ImageView) findViewById(R.id.image_loadingimage);
        AnimationDrawable animation = (AnimationDrawable) image_loadingimage.getBackground();
        animation.start();
    }
 
    @Override
    protected void onStart(){
        super.onStart();
        if (myProgressDialog == null){
            myProgressDialog = this;
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        if (myProgressDialog == this){
            myProgressDialog = null;
        }
    }

    public MyProgressDialog setTitle(String strTitle){
        // The title argument is ignored.
        return myProgressDialog;
    }
 
    public MyProgressDialog setMessage(String strMessage){
        TextView tv_loadingmsg = (TextView) myProgressDialog.findViewById(R.id.tv_loadingmsg);
        
        // A layout without tv_loadingmsg leaves the message unchanged.
        if (tv_loadingmsg != null){
            tv_loadingmsg.setText(strMessage);
        }
        
        return myProgressDialog;
    }
}
