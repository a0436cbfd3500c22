/*
 * Wraps the native live engine in a small Java object. newInstance creates the engine and
 * registers the event callback. star and stop then control publishing to a URL, and
 * connectRecvStar and connectRecvStop control receiving from one.
 */
package com.pelvador.netbase.constants;

import android.content.Context;
import android.widget.Toast;

import com.dortarix.vinnylive.LiveObs;
import com.dortarix.vinnylive.NativeLive;

public class PelvadorMediaController {

    public boolean isCreate=false;

    private Context mContext;

    public PelvadorMediaController(){}

    public PelvadorMediaController(Context context) {
        mContext = context;
    }

    /**
     * A nonzero result from CreateDortarixLive or AddObs shows a toast built from mContext, so
     * this path relies on the Context constructor. The callback and debug flag are applied
     * regardless of those results.
     */
    public void newInstance(LiveObs.LiveCallback liveCallback,boolean enableDebug) {
        int vinnylive =  NativeLive.CreateDortarixLive();
        LiveObs.setCallback(liveCallback);
        int obs = NativeLive.AddObs();
        NativeLive.EnableDebug(enableDebug);
        if(vinnylive!=0||obs!=0){
            Toast.makeText(mContext,"创建失败",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Native calls report success with a non-negative result. A null URL returns false without
     * calling native code.
     */
    public boolean star(String Url){
        if(Url!=null){
            return NativeLive.StartPublish(Url) >= 0;
        }else {
            return false;
        }
    }
    public boolean stop(){
        return NativeLive.StopPublish() >= 0;
    }
    public boolean setParam(String param){
        if(param!=null){
            return NativeLive.SetParam(param) >= 0;
        }else {
            return false;
        }

    }
    public boolean connectRecvStar(String url){
        if(url!=null){
            return NativeLive.StartRecv(url) >= 0;
        }else {
            return false;
        }
    }
    public boolean connectRecvStop(){
          return NativeLive.StopRecv() >= 0;
    }

}
