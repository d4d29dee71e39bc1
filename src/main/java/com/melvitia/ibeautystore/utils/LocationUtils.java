/*
 * Wraps a location client that requests high-accuracy fixes with GPS on, bd09ll coordinates and
 * full address data at a 5-second interval, and forwards every non-null fix to one
 * LocationCallback. The client is set up in the constructor; call setListener, then start, and
 * stop when done.
 */
package com.melvitia.ibeautystore.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位获取地址 
 */
public class LocationUtils {

	private LocationClient client;
	private Context context;
	
    private StringTriple helper;

    public LocationUtils(Context context){
    	this.context = context;
    	this.initClient(this.context);
    }
    private void initClient(Context context) {
    	this.context = context;
    	this.client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // 5000 ms between requests, so while started, fixes keep arriving about every five
        // seconds.
        option.setScanSpan(5000);
        option.setAddrType("all");
        this.client.setLocOption(option);
        // locationListener is a field initializer, so it already holds its object when the
        // constructor reaches this line, even though it is declared further down.
        this.client.registerLocationListener(locationListener);
	}
	public void start(){
        if(client !=null) {
        	client.start();
        }
    }

	public boolean isStarted() {
		return client.isStarted();
	}
    public void stop(){
    	if(client!=null){
    		client.stop();
    	}
    }
    
    BDLocationListener locationListener = new BDLocationListener() {
        public void onReceiveLocation(BDLocation bdLocation) {
        	// Fixes that arrive before setListener is called are dropped.
        	if(listener != null){
                if (null != bdLocation) {
                	listener.onLocation(bdLocation);
                }
        	}
        }
    };

    //定位监听
    LocationCallback listener;
    public interface LocationCallback{
    	public void onLocation(BDLocation location);
    }
    public void setListener(LocationCallback listener){
    	this.listener = listener;
    }
}
