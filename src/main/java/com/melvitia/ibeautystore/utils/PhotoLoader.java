/*
 * Singleton that loads local images into ImageViews. A memory LRU cache keyed by path answers hits
 * at once, posting the bitmap through mainHandler. A miss becomes a task on a queue and a message
 * to the loader thread's handler, and takeTask hands tasks back oldest-first or newest-first.
 * decodeSampled reads a file, optionally downsampled to a view's or a given size, and applies its
 * EXIF rotation. Static helpers resolve content URIs to file paths and write a rotated, downscaled
 * JPEG copy.
 */
package com.melvitia.ibeautystore.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvitia.ibeautystore.MelvitiaApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class PhotoLoader {
	
	/**
	 * Both getInstance forms share this field; the first call fixes threadCount and type, and
	 * arguments passed on later calls are ignored.
	 */
	private static PhotoLoader instance;
    public static PhotoLoader getInstance() { 
        if (instance == null) {
            // The lock is taken only while no instance exists, and the check is repeated inside it
            // so that two racing first calls build one loader.
            synchronized (PhotoLoader.class) {
                if (instance == null) {
                    // The default loader uses three pool threads and serves the newest request
                    // first.
                    instance = new PhotoLoader(3, Type.LIFO); 
                }
            }
        }
        return instance;
    }
    
    public static PhotoLoader getInstance(int threadCount, Type type) { 
        if (instance == null) {
            synchronized (PhotoLoader.class) {
                if (instance == null) {
                    instance = new PhotoLoader(threadCount, type);
                }
            }
        }
        return instance;
    }	
    
    private LruCache<String, Bitmap> memoryCache;
    private LinkedList<Runnable> taskQueue; 
    private Thread loaderThread;
    
    Handler mainHandler;
    Handler loaderHandler;
    ExecutorService threadPool;
    /**
     * Starts with no permits; enqueueTask waits on it while loaderHandler is still null, so the
     * first enqueue blocks until a permit is released.
     */
    volatile Semaphore loaderSemaphore = new Semaphore(0);
    volatile Semaphore poolSemaphore;

    private int threadCount=1;
    private Type queueType = Type.LIFO;
    
    // ################################## 各类初始化
    private PhotoLoader(int threadCount, Type type){
    	init(threadCount, type);
    }
    
    private void init(int threadCount, Type type){
        // 循环读取队列
        loaderThread = new LoaderThread(this);
        loaderThread.start(); 

        // 缓存
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// maxMemory is in bytes, so a 256 MB heap gives a cache size of 33554432 bytes.
		int cacheSize = maxMemory/8;
        this.memoryCache = new BitmapMemoryCache(this, cacheSize);  
        
        // 线程池
        this.threadPool = Executors.newFixedThreadPool(threadCount);
        // One permit per pool thread.
        this.poolSemaphore = new Semaphore(threadCount);
        this.taskQueue = new LinkedList<Runnable>();
        // A null type falls back to LIFO.
        this.queueType = null == type ? Type.LIFO : type;
    }
    
    // ################################## 调用取得图片
    public Bitmap loadBitmap(String targetPath, ImageView view) {  
    	return loadBitmapInto(targetPath, view, true); 
    }  
    
    public Bitmap loadBitmapInto(String targetPath, ImageView view, boolean animation) {  
    	// The view's tag records the path it last asked for, so a view reused for another image
    	// carries the newer path.
    	view.setTag(targetPath);
        // Handler() binds to the looper of the calling thread, so the first load call must come
        // from the main thread for posts to reach the UI.
        if (mainHandler == null) {  
            mainHandler = new Handler();  
        }  
        // Mode 0 reads only the cache and never decodes on the calling thread.
        Bitmap bitmap = this.getBitmap(targetPath, 0);  
        if (bitmap != null) {   
            mainHandler.post(new FadeInBitmapTask(this, view, bitmap, animation));  
        } else {  
            // 添加任务到队列中  
            this.enqueueTask(new SafeLoadPhotoTask(this, view, targetPath, animation));
        }
        // Returns the cached bitmap on a hit, and null when a load was queued instead.
        return bitmap;
    } 
    
    /**
     * Works like loadBitmapInto but leaves the view's tag alone and passes the path to the tasks
     * instead.
     */
    public Bitmap loadBitmapDeferred(String targetPath, ImageView view) {  
        if (mainHandler == null) {  
            mainHandler = new Handler();  
        }  
        Bitmap bitmap = this.getBitmap(targetPath, 0);  
        if (bitmap != null) {   
            mainHandler.post(new TagCheckedBitmapTask(this, view, targetPath, bitmap));  
        } else {  
            // 添加任务到队列中  
            this.enqueueTask(new LoadPhotoTask(this, view, targetPath));
        }
        return bitmap;
    } 

    // ################################## 进入队列
	/** 进入等待队列 */
    private synchronized void enqueueTask(Runnable task) { 
	    try {
	        // Waits only until the loader thread's handler exists; once it is set, tasks are added
	        // without blocking.
	        if (loaderHandler == null) loaderSemaphore.acquire();
	    } catch (InterruptedException ignored) { }
        this.taskQueue.add(task);
        // One message is sent per task, so each added task produces one wake-up on the loader
        // thread.
        this.loaderHandler.sendEmptyMessage(LOADER_TASK);
    }

	/** 获得任务 */
    final synchronized Runnable takeTask() {
        // Shares the instance lock with enqueueTask, so adding and taking never interleave. FIFO
        // returns the oldest request and LIFO the newest; an empty queue makes removeFirst or
        // removeLast throw NoSuchElementException.
        Runnable task = null;
		if (queueType == Type.FIFO) {
			task = taskQueue.removeFirst();
		} else if (queueType == Type.LIFO) {
			task = taskQueue.removeLast();
		}
		return task; 
    }

	// ################################## 其他方法
    ImageSize computeImageSize(ImageView view) {
    	ImageSize imageSize = new ImageSize();
    	
        DisplayMetrics displayMetrics = view.getContext().getResources()
                .getDisplayMetrics();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        
        // Width
        int width = lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : view.getWidth(); 
        // Width falls back in order: measured width (skipped for WRAP_CONTENT), layout width, the
        // ImageView's max width, then screen width. MATCH_PARENT and WRAP_CONTENT are negative, so
        // they fall through like zero; an unmeasured WRAP_CONTENT view with no max width on a
        // 1080-pixel-wide screen gets 1080.
        if (width <= 0)
            width = lp.width;
        if (width <= 0)
            width = readImageViewField(view, "mMaxWidth");  
        if (width <= 0)
            width = displayMetrics.widthPixels; 
        
        // Height
        int height =  lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : view.getHeight(); 
        // Height follows the same chain, ending at the screen height.
        if (height <= 0)
            height = lp.height;  
        if (height <= 0)
        	height = readImageViewField(view, "mMaxHeight");  
        if (height <= 0)
        	height = displayMetrics.heightPixels; 
        imageSize.width = width;
        imageSize.height = height;
        
        return imageSize;  
    } 
    
    /**从内存缓存中取出图片, type 为 1 时缓存中没有则从文件解码*/
    public Bitmap getBitmap(String targetPath, int type){
    	// In mode 1 a cache miss decodes at full resolution, because decodeSampled ignores 720 and
    	// 960 when isSample is false, and the rotated result is stored.
    	Bitmap bitmap = memoryCache.get(targetPath);  
    	if(bitmap == null && type == 1){
    		bitmap = decodeSampled(targetPath, 720, 960, false);
    		cacheBitmap(targetPath, bitmap);
    	}
    	return bitmap;  
    }
    void cacheBitmap(String targetPath, Bitmap bitmap) {
    	// Only the first non-null bitmap for a path is stored; later puts for a path that is
    	// already cached are ignored.
    	if(this.getBitmap(targetPath, 0) == null && bitmap!=null){
    		memoryCache.put(targetPath, bitmap);
    	}
	}
	private static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // 缩略图
	    final int height = options.outHeight;
	    // Sampling only happens when both sides exceed the request. A 4000x3000 image asked at
	    // 1000x750 gives round(4.0) on both axes, so 4; asked at 1000x4000 it gives 1 because the
	    // height does not exceed.
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	    if (width > reqWidth && height > reqHeight) {
	        final int heightRatio = Math.round((float) height / (float) reqHeight);
	        final int widthRatio = Math.round((float) width / (float) reqWidth);
	        inSampleSize = Math.max(heightRatio, widthRatio);
	    }
	    return inSampleSize; 
	}
    
    final Bitmap decodeSampled(String targetPath, int reqWidth, int reqHeight, boolean isSample) {    	
		BitmapFactory.Options options = new BitmapFactory.Options(); 
	    // The first pass reads only the dimensions, which calculateInSampleSize needs before the
	    // real decode.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(targetPath, options); 
	    // Without isSample, inSampleSize keeps its default and the image decodes at full size.
	    if(isSample) options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight); 
	    options.inJustDecodeBounds = false; 
	    // The decoded bitmap always goes through rotateBitmap, which builds a new bitmap even for
	    // 0 degrees; a failed decode yields null.
	    Bitmap bitmap = BitmapFactory.decodeFile(targetPath, options);  
	    // 显示前先校正图片
	    return rotateBitmap(readExifRotation(targetPath), bitmap);
	}
    
    private static int readImageViewField(Object object, String fieldName) {
        int value = 0;
        try {
            // Reads the ImageView's private max-size field by reflection; any failure yields 0, so
            // computeImageSize moves on to the screen size.
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = (Integer) field.get(object);
            // Integer.MAX_VALUE is the ImageView default meaning no limit, so it is treated like
            // 0.
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
                Log.e("TAG", value + "");
            }
        } catch (Exception e) {
        } 
        return value;
    }
    
    public static int readExifRotation(final String imageFilePath)
    {
    	int degrees = 0;
    	// An empty path, or a file whose EXIF data cannot be read, gives 0 degrees.
    	if (!TextUtils.isEmpty(imageFilePath))
    	{
    		ExifInterface exifInterface = null;
	    	try
	    	{
	    		exifInterface = new ExifInterface(imageFilePath);
	    	}
	    	catch (Exception e)
	    	{
	    	}
	    	
	    	if (null != exifInterface)
	    	{
	    	int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	    	
	    	// Only the three plain rotations map to degrees; mirrored and other orientations
	    	// return 0.
	    	switch (orientation)
	        {
	            case ExifInterface.ORIENTATION_ROTATE_90:
	                degrees = 90;
	                break;
	
	            case ExifInterface.ORIENTATION_ROTATE_180:
	                degrees = 180;
	                break;
	
	            case ExifInterface.ORIENTATION_ROTATE_270:
	                degrees = 270;
	                break;
	
	            case ExifInterface.ORIENTATION_NORMAL:
	            default:
	            	break;
	        }
	    	}
    	}
    	return degrees;
    }
    
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap)
    {
        Bitmap retBitmap = null; 
        if (null != bitmap)
        {
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			// For 90 and 270 degrees the result has width and height swapped; filtering smooths
			// the resampled pixels.
			retBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return retBitmap;
    }
    
    public Bitmap loadBitmapSized(ImageView view, String targetPath) {
    	ImageSize imageSize = computeImageSize(view);
    	// Decodes downsampled toward the size computeImageSize derives for the view.
    	return decodeSampled(targetPath, imageSize.width, imageSize.height, true);
    }
    public Bitmap decodeBitmap(int width, int height, String targetPath) {
    	return decodeSampled(targetPath, width, height, true);
    }
    /**
     * Fits the image inside 612x816 keeping its aspect ratio, applies the EXIF rotation, and
     * writes a JPEG at quality 100 to a new file. Returns that file's path. Throws
     * ArithmeticException when the picture cannot be decoded.
     */
    public static String compressAndSave(String path) {
    	String resolvePath = resolveFilePath(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeFile(resolvePath, options);
        float reqHeight = 816.0f; 
        float reqWidth = 612.0f;
        int h = options.outHeight;
        int w = options.outWidth;
        // Fitting compares w/h with 612/816 = 0.75. A 4000x3000 photo has a ratio of about 1.33,
        // so the width limits it: scale = 612/4000 = 0.153, giving 612x459. A 3000x4000 photo
        // matches 0.75 exactly and becomes 612x816; a photo already inside the box keeps its size.
        float aspectRatio = (float) w / h;
        float scale = 1.0f;
        // 等比缩放到 612*816 以内
        if(h > reqHeight || w > reqWidth){
        	if(aspectRatio < reqWidth / reqHeight){
            	scale = reqHeight / h;
            	h = (int) reqHeight;
            	w = (int) (w * scale);
            }else if(aspectRatio > reqWidth / reqHeight){
            	scale = reqWidth / w;
            	w = (int) reqWidth;
            	h = (int) (h * scale);
            }else{
            	h = (int) reqHeight;
            	w = (int) reqWidth; 	
            }
        }
        // The sample size is chosen against the fitted size, so the decode comes out near it, and
        // the canvas below scales the rest.
        options.inSampleSize = calculateInSampleSize(options, w, h);
        options.inJustDecodeBounds = false;
        options.inDither = false; 
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];
        try {
        	bm = BitmapFactory.decodeFile(resolvePath, options);
        } catch (OutOfMemoryError e) {
			e.printStackTrace();
			LogUtils.logToFile("PhotoLoader line 567:OutOfMemoryError");
		}
        // A missing or undecodable file, or a decode that ran out of memory, leaves bm null. Callers
        // report an ArithmeticException as a picture that cannot be used.
        if (bm == null) throw new ArithmeticException("cannot decode " + resolvePath);
        Bitmap scaleBitmap = null;
        try {
        	scaleBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
			e.printStackTrace();
			LogUtils.logToFile("PhotoLoader line 574:OutOfMemoryError");
		}
    	// After the real decode, outWidth and outHeight describe the sampled bitmap, so these
    	// ratios stretch it exactly to w by h.
    	float scaleWidth = (float) w / options.outWidth;
    	float scaleHeight = (float) h / options.outHeight;
        float px = w/2.0f;
        float py = h/2.0f;
        Matrix m = new Matrix();
		m.setScale(scaleWidth, scaleHeight, px, py);
        Canvas canvas = new Canvas(scaleBitmap);
        canvas.setMatrix(m);
        // The bitmap is drawn centered on (px, py), and the matrix scales it about that same
        // point, so it fills the new bitmap.
        canvas.drawBitmap(bm, px-bm.getWidth()/2, py-bm.getHeight()/2, new Paint(Paint.FILTER_BITMAP_FLAG));
        ExifInterface exif = null;
        try {
        	exif = new ExifInterface(resolvePath);
    		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
    		Log.d("EXIF", "Exif: " + orientation);
    		Matrix matrix = new Matrix();
    		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
    		    matrix.postRotate(90);
    		    Log.d("EXIF", "Exif: " + orientation);
    		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
    		    matrix.postRotate(180);
    		    Log.d("EXIF", "Exif: " + orientation);
    		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
    		    matrix.postRotate(270);
    		    Log.d("EXIF", "Exif: " + orientation);
    		}
    		// Rotation happens after scaling, so a 90 or 270 degree photo comes out with swapped
    		// sides, for example 612x459 becomes 459x612; other orientations give an unrotated
    		// copy.
    		scaleBitmap = Bitmap.createBitmap(scaleBitmap, 0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight(), matrix, true); 
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.writeLogFile("PhotoLoader line 613:", e);
		}   
        // The JPEG goes to a new timestamped file in the app directory.
        String outputPath = createOutputPath();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(outputPath);
			scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LogUtils.writeLogFile("PhotoLoader line 622:", e);
		} finally {
            try {
            	if (out != null) out.close();
            } catch (IOException ex) {
            	ex.printStackTrace();
            	LogUtils.writeLogFile("PhotoLoader line 628:", ex);
            }
        }		
		return outputPath;
    }

    /**
     * For a content URI, this returns the MediaStore data column of the first row. If the resolver
     * returns no cursor, no row or no data column, it uses the URI's path part.
     */
    public static String resolveFilePath(String sourcePath) {
        String path = null;
    	Uri uri = Uri.parse(sourcePath);
        // Queries through the application-wide content resolver from MelvitiaApp, so no Activity
        // is needed.
        Cursor cursor = MelvitiaApp.getInstance().getContentResolver().query(uri, null, null, null, null);
        if (cursor == null){
        	path = uri.getPath();
        }else{
	        try {
		        int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		        path = cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : uri.getPath();
	        } finally {
		        // The cursor is closed in finally, even when reading the column fails.
		        cursor.close();
	        }
        }
        return path;
	}
    
	public static String createOutputPath() {
		File dir = new File(AppConstants.appDirectory);
		// Creates the app directory on first use.
		if(!dir.exists()) dir.mkdirs();
		// File names are "ADT" plus the current time in milliseconds.
		File outputImage = new File(dir.getAbsolutePath() +"/ADT" +System.currentTimeMillis()+".jpg");
		return outputImage.getAbsolutePath();
	}
    
	/** 任务队列的取出顺序 */
    public enum Type {   
        /**
         * FIFO serves requests in arrival order, and LIFO serves the most recent first.
         */
        FIFO, LIFO  
    } 
    
    /** 加载任务消息 */
    private static final int LOADER_TASK = 0x110;  
    
    /**图片宽高*/
    class ImageSize {
    	/**
    	 * Pixel targets filled in by computeImageSize.
    	 */
    	int width;
    	int height;

    	private ImageSize() {
    	}
    }
}
