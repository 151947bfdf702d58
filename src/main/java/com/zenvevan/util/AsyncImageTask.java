/*
 * Loads drawables from URLs off the calling thread and keeps them in a URL-keyed cache of soft
 * references, so the garbage collector may drop cached images when memory runs short. loadImage
 * answers from the cache at once when it can. Otherwise it submits a download to a shared pool and
 * later calls the callback through a Handler on the thread that called loadImage. The caller's
 * position is passed back with the image so a list can match it to its row.
 */
package com.zenvevan.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageTask
{
	/**
	 * A cached pool creates threads as needed and reuses idle ones, so several downloads can run
	 * at the same time.
	 */
	ExecutorService    executorService    = Executors.newCachedThreadPool();
	
    /**
     * Synchronized because pool threads write to the map while the calling thread reads it.
     */
    private Map<String, SoftReference<Drawable>> imageMap = Collections.synchronizedMap(new HashMap< String, SoftReference<Drawable>>());

    public interface ImageCallback{
        public void imageLoaded(Drawable imageDrawable,int pos);
    }
    
    /**
     * Returns the cached drawable, after calling the callback synchronously, or null when a
     * download was started; callers should rely on the callback rather than the return value.
     */
    public Drawable loadImage( final int pos,final String imageUrl, final ImageCallback imageCallback){
          if(imageMap.containsKey(imageUrl))
          {
              SoftReference<Drawable> softReference = imageMap.get(imageUrl);
              if(softReference!=null){
                  Drawable drawable = softReference.get();
                  if(drawable != null)
                  {
                	  imageCallback.imageLoaded(drawable, pos);
                	  return drawable;
                  }
              }
          }
          // The no-argument Handler binds to the calling thread's Looper, so the thread calling
          // loadImage must have one, and imageLoaded runs there.
          final Handler handler = new Handler() {
             @Override
             public void handleMessage(Message message) 
             {
                   imageCallback.imageLoaded((Drawable)message.obj, pos);
             }
          };
         executorService.submit(new Thread() {
              @Override
              public void run() {
                   Drawable drawable = loadImageByUrl(imageUrl);
                   // A failed download is stored too, as a reference to null; it fails the
                   // drawable check above, so the next call for that URL downloads again.
                   imageMap.put(imageUrl, new SoftReference<Drawable>(drawable));
                   Message message = handler.obtainMessage(0, drawable);
                   handler.sendMessage(message);
              }
         });
        return null;
   } 
   
    
    public static Drawable loadImageByUrl(String imageUrl) 
    {

         InputStream inputStream = null;
         try {
        	 URL url = null;
        	 try {
        		 url = new URL(imageUrl);
        	 }catch(Exception e){
        		 e.printStackTrace();
        		 return null;
        	 }
              inputStream = (InputStream)url.getContent(); 
              Drawable drawable = Drawable.createFromStream(inputStream, "src" );
			  return drawable;
         } catch (Exception e) {
              e.printStackTrace();
              return null;
         }finally
         {
           try {
        	   if(inputStream != null)
        		   inputStream.close(); 
         } catch (IOException e) {
        	 	  e.printStackTrace();
              }
         }
    }
}
