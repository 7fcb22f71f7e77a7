/*
 * Builds the square bitmaps for a slot machine from the local image files of the ads that
 * AdvDownloadManager.getAdDataList returns for the arguments "2" and true. Each image goes into
 * the slot given by its ad's name parsed as an integer. A scaled drawable resource fills any slot
 * whose image cannot be loaded. getBitmapList also records in loadSuecss whether every slot got
 * its own image, and callers read that flag through isLoadSuecss after the call.
 */
package com.lormelix.fee;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lormelix.R;
import com.lormelix.adv.data.AdDetailData;
import com.lormelix.data.AdvDownloadManager;
import com.lormelix.util.FileUtils;

import hk.taldazo.common.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdSlotMachineImageHelper {
    
    private static final String TAG = "AdSlotMachineImageHelper";

    private final Context context;
    

    /**
     * Set to true at the start of every getBitmapList call and cleared by any fallback, so it
     * describes only the latest call; setLoadSuecss can overwrite it.
     */
    private boolean loadSuecss;

    public AdSlotMachineImageHelper(Context context) {
        this.context = context;
    }


    /**
     * Loads the slot machine images, ordered by the numeric ad name (1..n).
     *
     * @param size width and height of the scaled bitmaps
     * @return the bitmaps, or null if there are fewer than two or an ad name is not a number
     */
    public ArrayList<Bitmap> getBitmapList(int size){
    	//set default value
    	Bitmap bitMapDefault = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.slotmachine_taldazo);
    	// One scaled fallback object is shared by every slot that needs it, so the list may
    	// contain the same Bitmap several times.
    	Bitmap bitMapDefaultTmp = Bitmap.createScaledBitmap(bitMapDefault, size,
                size, true);
    	loadSuecss = true;
    	List<AdDetailData> adInfoList = AdvDownloadManager.getAdDataList(context,
				String.valueOf(2), 
				true);
    	 
    	ArrayList<Bitmap> bmapList = new ArrayList<Bitmap>();
    	if(adInfoList!=null && adInfoList.size()!=0) { 
	    	HashMap<Integer,Bitmap> hashMap = new HashMap<Integer, Bitmap>();
	    	for (int i = 0; i < adInfoList.size(); i++) {
				String filePathName = adInfoList.get(i).getImageFileName();
				String strName = adInfoList.get(i).getName();
				int intName=0;
				try {
					// A name that is not an integer aborts the whole call with null and leaves
					// loadSuecss as it stood at that point.
					intName = Integer.parseInt(strName);
				} catch (Exception e) {
					Log.e(TAG, "adv number error-->"+strName);
					return null;
				}
				if(filePathName != null) {
					 File f = new File(filePathName);
					 if(f.exists()) {
				        Bitmap bitmap = BitmapFactory.decodeFile(filePathName);
				        if(bitmap!=null) {
				        	Bitmap bmap = Bitmap.createScaledBitmap(bitmap, size, size,
				                    true);
				        	if (bmap != null) {
				        		// Ads with the same name share one key, so the later ad in the
				        		// list wins the slot.
				        		hashMap.put(intName, bmap);
				        	}else {
				        		loadSuecss = false;
				        		hashMap.put(intName, bitMapDefaultTmp);
				        	}
				        }else {
				        	// The file exists but does not decode, so it is deleted and the slot
				        	// takes the fallback.
				        	FileUtils.deleteFile(filePathName);
				        	loadSuecss = false;
				        	hashMap.put(intName, bitMapDefaultTmp);
				        }
					 }else {
						loadSuecss = false; 
						hashMap.put(intName, bitMapDefaultTmp);
					 }
				}else {
					loadSuecss = false; 
					hashMap.put(intName, bitMapDefaultTmp);
				}
			}
	    	
	    	// Slots are read back as keys 1..n, where n is the list size. Example: names 1, 2 and
	    	// 4 in a list of three give slots 1, 2 and a fallback for 3, and image 4 is left out.
	    	for (int i = 0; i < adInfoList.size(); i++) {
				Bitmap bitmap = hashMap.get(i+1);
				if(bitmap != null) {
					bmapList.add(bitmap);
				}else {
					loadSuecss = false; 
	        		bmapList.add(bitMapDefaultTmp);
				}
			}
	    	// createScaledBitmap can hand back its input, so the unscaled resource is recycled
	    	// only when it is a separate object from the fallback that the list may still hold.
	    	if (bitMapDefault != bitMapDefaultTmp) {
	    		recycleBitmap(bitMapDefault);
	    	}
	    	// A slot machine needs at least two images; with a single ad the result is null even
	    	// if loadSuecss is still true.
	    	if(bmapList==null || bmapList.size()<=1) {	//图片个数需要大于1
	    		bmapList =null;
	    	}
    	}else {
    		loadSuecss = false; 
    		bmapList =null;
    	}
    	return bmapList;
    }
    

    private void recycleBitmap(Bitmap bitmap) {
    	if(bitmap!=null && !bitmap.isRecycled()) {
    		bitmap.recycle();
    	}
    }
    
	public boolean isLoadSuecss() {
		return loadSuecss;
	}


	public void setLoadSuecss(boolean loadSuecss) {
		this.loadSuecss = loadSuecss;
	}

};
