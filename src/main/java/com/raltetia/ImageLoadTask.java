/*
 * Background task that downloads an ad's two screenshots and its icon over HTTP and decodes them
 * into bitmaps. Once it finishes, it posts an ImageLayoutRunnable to the adapter's handler, but
 * only when all three bitmaps decoded. That runnable reads this task's bitmap and view fields
 * directly.
 */
package com.raltetia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ixvarex.ads.AdInfo;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

//功能：下载广告图片

final class ImageLoadTask extends AsyncTask
{
    final AdListAdapter owner;
    AdInfo adInfo;
    Bitmap shot1Bitmap;
    Bitmap shot2Bitmap;
    Bitmap iconBitmap;
    ImageView shot1View;
    ImageView shot2View;
    ImageView iconView;
    Context context;
    
    public ImageLoadTask(AdListAdapter adapter, Context con,AdInfo adinfo, ImageView shotImageView1, ImageView shotImageView2, ImageView iconImageView)
    {
        super();
        owner = adapter;
        adInfo = adinfo;
        shot1View = shotImageView1;
        shot2View = shotImageView2;
        iconView = iconImageView;
        context = con;
    }
    
    /**
     * The result is always false. onPostExecute ignores it and checks the bitmaps instead.
     */
    private Boolean loadBitmaps()
    {
        Boolean result=false;
        
    BitmapFactory.Options opts = new BitmapFactory.Options();
    // A sample size of 1 decodes the images at full resolution.
    opts.inSampleSize = 1;
    
    try{
    	    DefaultHttpClient httpclient = new DefaultHttpClient();
            // Spaces are replaced with %20 so the URL can be parsed by HttpGet. With fewer than
            // two screenshots, this indexing throws and the catch below ends loading.
            HttpGet httpget = new HttpGet(adInfo.getScreenshots()[0].replaceAll(" ", "%20"));
            HttpResponse response;
               
			response = httpclient.execute(httpget);
	            
			HttpEntity entity = response.getEntity(); 
	        // decodeStream returns null when the body is not a decodable image. That null then
	        // stops the images from being shown.
	        shot1Bitmap = BitmapFactory.decodeStream(entity.getContent(), null, opts);
	            	
		    DefaultHttpClient httpclient2 = new DefaultHttpClient();
	        HttpGet httpget2 = new HttpGet(adInfo.getScreenshots()[1].replaceAll(" ", "%20"));
	        HttpResponse response2 = httpclient2.execute(httpget2);
	        HttpEntity entity2 = response2.getEntity();  
	        shot2Bitmap = BitmapFactory.decodeStream(entity2.getContent(), null, opts);
	            
	        DefaultHttpClient httpclient3 = new DefaultHttpClient();
	        HttpGet httpget3 = new HttpGet(adInfo.getIconUrl());
	        HttpResponse response3 = httpclient3.execute(httpget3);
	        HttpEntity entity3 = response3.getEntity();  
	        iconBitmap = BitmapFactory.decodeStream(entity3.getContent(), null, opts);
            
        }catch(Exception e)
        { 
            // A failure at any step leaves the remaining bitmaps null. Bitmaps already decoded are
            // kept but never displayed.
            e.printStackTrace();
        }  
     
        return result;
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        return loadBitmaps();
    }
    
    @Override
    protected final void onPostExecute(Object obj)
    {
        try {

			// Runs on the UI thread after doInBackground. All three bitmaps must be present before
			// anything is laid out.
			if (shot1Bitmap != null && shot2Bitmap != null && iconBitmap != null) {
				owner.mHandler.post(new ImageLayoutRunnable(this));
			}

			} 
        	catch (Exception e) {

				e.printStackTrace();
			}

    }

}
