/*
 * Runs one RFCOMM client connection at a time on a worker thread and reports its progress through
 * a state callback. connect cancels any earlier worker, saves the device and callback, and starts
 * a RunThread that reports CONNECTING and then CONNECTED or CONNECT_FAILURE. startReceiveData then
 * passes that socket's streams to a data callback on a separate thread and reports CONNECT_CLOSE
 * when the callback returns. mRunThread is the shared state that every public method checks first.
 */
package com.vellanex.columbus.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BaseBluetooth {
	private RunThread mRunThread		 = null;
	private BluetoothCallBack bluetoothcallback = null;
	private BluetoothDataCallBack mBluetoothDataCallBack = null;
	private BluetoothDevice myDevice = null;
	
	/**
	 * The service record id passed to createRfcommSocketToServiceRecord; the remote device has to
	 * offer a service under this id.
	 */
	public static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final String NAME = "mylog";
    
    public static interface BluetoothDataCallBack {
		public void receive(InputStream is, OutputStream os) ;
	}
	
	public static interface BluetoothCallBack {
		public static final int STATE_IDEL				 = 1;
		public static final int STATE_CONNECTING		 = 2;
		public static final int STATE_CONNECTED			 = 4;
		public static final int STATE_CONNECT_FAILURE	 = 8;
		public static final int STATE_CONNECT_CLOSE		 = 16;
		public static final int STATE_NULL 				 = -1;
		
		public void connectState(int state) ;
	}
    
    private class RunThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final BluetoothDevice mmDevice;
        /**
         * Volatile because cancel runs on another thread; run reads it to tell a cancelled attempt
         * from a real failure.
         */
        private volatile boolean mmCanceled = false;
    
        public RunThread(BluetoothDevice device) {
            mmDevice = device;
            BluetoothSocket tmp = null;
        
            try {
                // Runs on the caller's thread; if creation fails, the error is only logged and
                // mmSocket stays null, so run reports CONNECT_FAILURE.
                tmp = device.createRfcommSocketToServiceRecord(MY_UUID);
            } catch (IOException e) { Log.e(NAME, "create rfcomm " + e);}
            
            mmSocket = tmp;
        }
    
        public void run(){
        	connectState(BluetoothCallBack.STATE_CONNECTING);
        	
            try {
            	if (null == mmSocket) {
            		Log.e(NAME, "null == mmSocket " + mmDevice.getAddress());
            		connectState(BluetoothCallBack.STATE_CONNECT_FAILURE);
            	} else {
            		// Blocks until the link is up; a close from cancel makes it throw, and control
            		// goes to the catch below.
            		mmSocket.connect();
                	Log.e(NAME,"" + mmDevice.getAddress());
                	
                	connectState(BluetoothCallBack.STATE_CONNECTED);
            	}
            } catch (IOException e) {
            	
                try {
                    mmSocket.close();
                } catch (IOException e1) { }
                
                Log.e(NAME,"catch "+ e + " " +mmDevice.getAddress());
                // No failure is reported after cancel, so replacing or closing a connection does
                // not look like a failed attempt.
                if (!mmCanceled) {
                    connectState(BluetoothCallBack.STATE_CONNECT_FAILURE);
                }
            }
        }
    
        public void cancel() {
        	mmCanceled = true;
        	if (null != mmSocket) {
        		try {
                    mmSocket.close();
                } catch (IOException e) { 
                
                }
        		Log.e(NAME, "thread cancel");
        	}
        }
        
        public boolean isConnect() {
        	return null == mmSocket ? false : mmSocket.isConnected();
        }
        
        public void receiveData() {
        	if (null != mmSocket) {
        		
        		try {
					// Calls the outer receive, which blocks here for as long as the data callback
					// runs.
					receive(mmSocket.getInputStream(), mmSocket.getOutputStream());
				} catch (IOException e) {
					e.printStackTrace();
				}
        		
        		// Reported when the callback returns, and also after an IOException while getting
        		// the streams.
        		connectState(BluetoothCallBack.STATE_CONNECT_CLOSE);
        	}
        }
        
    }
    
    // 重新连接
  	public void reconnect() {
  		if (null != mRunThread) {
  			mRunThread.cancel();
  		}
  		// Uses the device saved by connect, so connect must run first; a null device makes the
  		// RunThread constructor throw.
  		mRunThread = new RunThread(myDevice);
          mRunThread.start();
  	}
  	
  // 连接
  	public void connect(BluetoothDevice device, BluetoothCallBack callback) {
  		if (null != mRunThread) {
  			mRunThread.cancel();
  			mRunThread = null;
  		}
  		
  		myDevice = device;
  		bluetoothcallback = callback;
  		
  		mRunThread = new RunThread(device);
          mRunThread.start();
  	}
  	
  	// 蓝牙是否连接
  	public boolean isConnected() {
  		return null == mRunThread ? false : mRunThread.isConnect();
  	}
  	
  	// 连接数据接收
    public void startReceiveData(BluetoothDataCallBack data) {
    	// Without a worker, the data callback is not stored either.
    	if (null != mRunThread) {
    		mBluetoothDataCallBack = data;
    		
    		// Captured so the receive thread keeps using this worker's socket even if mRunThread
    		// is replaced or cleared later.
    		final RunThread runThread = mRunThread;
    		Thread mThread = new Thread() {
    			public void run() {
    				runThread.receiveData();
    			};
    		};
    		
    		mThread.start();
    	}
    }
    
    // get data process
    protected void process(InputStream is, OutputStream os) {
    }
    
    // close connect
    public void close() {
    	if (null != mRunThread) {
    		mRunThread.cancel();
			mRunThread = null;
    	}
    }
  	
    // 消息处理
  	protected synchronized void receive(InputStream is, OutputStream os) {
  		// Shares this object's lock with connectState, so a state report from the worker waits
  		// while a data callback is still running.
  		Log.e(NAME, "process");
  		
  		if (null != mBluetoothDataCallBack) {
  			mBluetoothDataCallBack.receive(is, os);
  		}
  	}
  	
  	// 连接状态更改
     public synchronized void connectState(int state) { 
     	if (null != bluetoothcallback) {
     		bluetoothcallback.connectState(state);
     	}
     }
     
	public BaseBluetooth(Context context) {
		super();
	}
}
