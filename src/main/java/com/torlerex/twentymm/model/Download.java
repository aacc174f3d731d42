/*
 * Holds a video download's data, plus a state and a progress that report each change to an
 * optional Handler as a message with this download as obj. State starts at 3 and progress at -1.
 */
package com.torlerex.twentymm.model;

import android.os.Handler;
import android.os.Message;

public class Download
{
    private static int MSG_PROGRESS = 0;
    private static int MSG_STATE = 1;
    
    
    public int id;
    public int lengthInSeconds;
    public String tag;
    
    public String name;

    public MediaItem thumbImage;
    public MediaItem previewImage;
    public MediaItem mediaItem;
    
    public String remoteId;
    
    public String description;

    public int mediaItemId;
    public int previewImageId;
    public int thumbImageId;

    public int viewPosition;
    public boolean isDisplayedInVideoList;
    
    private int state = 3;
    private int progress = -1;
    
    private Handler handler;
    
    public final String getUnqualifiedPath()
    {
    	return (remoteId + ".mp4");
    }
    
    public final void setDownloadStatus(int status)
    {
    	// Only a real change of state sends a state message.
    	if (status != state)
    	{
    		state = status;

    		if (handler != null)
    		{
    			handler.sendMessage(Message.obtain(null, MSG_STATE, this));
    		}
    	}
    	
    	// Progress is only kept while in state 1.
    	if (status != 1)
    	{
    		// This runs even when the status did not change, so with a handler set, calling
    		// setDownloadStatus(2) twice sends one state message and two progress messages.
    		setDownloadProgress(-1);
    	}
    }
    
    public final void setHandler(Handler handler)
    {
    	this.handler = handler;
    }
    
    public final int getState()
    {
    	return (state);
    }
    
    public final void setDownloadProgress(int progress)
    {
    	this.progress = progress;

		if (handler != null)
		{
			handler.sendMessage(Message.obtain(null, MSG_PROGRESS, this));
		}
    }
    
    public final int getProgress()
    {
    	return (progress);
    }
}
