/*
 * Wraps a full-screen, focusable PopupWindow around a content view and shows it as soon as it is
 * constructed; show() repeats the same display steps later.
 */
package com.vellanex.columbus.Utils;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.vellanex.columbus.R;

public class MyPopupwindow {
    public PopupWindow popupWindow;
    private View view;
    private View down;
    public MyPopupwindow(View view,View down){
        this.down = down;
        this.view=view;
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Centers the popup in the window holding view; when down is non-null it is then also
        // shown anchored below down.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        if (down!=null)
            popupWindow.showAsDropDown(down,0,0);
    }
    public PopupWindow getInstance(){
        return popupWindow;
    }

    public void show(){
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        if (down!=null)
            popupWindow.showAsDropDown(down,0,0);
    }
}
