/*
 * Turns download messages into user feedback. arg1 carries the video id, and the message code
 * chooses between logging an error with an optional message and showing the unlicensed dialog.
 * Other codes are ignored.
 */
package com.torlerex.twentymm.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torlerex.twentymm.R;
import com.torlerex.twentymm.services.DownloadException;

final class VideoDownloadHandler extends Handler
{
	private VideosActivity activity;

	public VideoDownloadHandler(VideosActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		int videoId = msg.arg1;
        
        switch (msg.what)
        {
	        case 1:
	        	// Download started.
	        	String text = "Download video start, ID: " + videoId;
	            break;
	            
	        case 4:
	        	// Exception occurred during download.
	            String errorText = "Download video error, ID: " + videoId + 
	            		" - " + ((DownloadException)msg.obj).toString();
	            Log.e("20MM", errorText);
	            
	           	// The failure message is shown only while a video is pending, that is, when
	           	// pendingVideoId differs from noDialogId.
	           	if (activity.pendingVideoId != VideosActivity.noDialogId)
	           	{
	           		String msgText = activity.getResources().getString(R.string.video_download_failed);
	           		VideosActivity.showMessage(activity, msgText, VideosActivity.noDialogId);
	           	}
	        	break;
	
	        case 6:
	        	Log.e("20MM", "Download video error, forbidden for ID: " + videoId);
	
	        	activity.showDialog(VideosActivity.unlicensedDialogId);
	        	break;
        }
	}
}
