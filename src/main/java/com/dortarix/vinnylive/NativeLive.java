package com.dortarix.vinnylive;

public class NativeLive {
	
	static{
        // Runs once, on first use of the class. The other libraries load before DortarixLive, which
        // loads last. A library that cannot be found throws UnsatisfiedLinkError, and the class
        // becomes unusable.
        System.loadLibrary("dynload");
        System.loadLibrary("stlport_shared");
        System.loadLibrary("jingle");
        System.loadLibrary("ffmpeg");
		System.loadLibrary("DortarixLive");
	}
	
	public native static int CreateDortarixLive();
	public native static void DestoryDortarixLive();
	public native static int SetParam(String strParam);
	public native static int AddObs();
	public native static int StartPublish(String url);
	public native static int StopPublish();
	public native static int StartRecv(String url);
	public native static int StopRecv();
	public native static int PushVideoData(byte []data, int len, long timestamp);
	public native static int PushAudioData(byte []data, int len);
	public native static int GetRealityBufferTime();
	public native static void EnableDebug(boolean debug);
	public native static int PushH264Data(byte []data, int len, int ts);
	public native static int PushH264DataTs(byte []data, int len, int ts, long timestamp);
	public native static int PushAACData(byte []data, int len);
	public native static int PushAACDataTs(byte []data, int len, long timestamp);
	public native static String GetVersion();
}
