package com.peltato.lib.share.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.content.CursorLoader;
import android.text.format.DateFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers for decoding, orienting and saving bitmaps under the album folder on external
 * storage.
 */
public class ImageUtils {

	private static final Uri imageCollectionUri = Media.EXTERNAL_CONTENT_URI;


	private static String folderName = "photo sketch";
	/**
	 * Built once at class load from folderName, so setFolderName has to rebuild it.
	 */
	public static String albumPath = Environment.getExternalStorageDirectory().toString() + "/" + folderName;

 	/**
 	 * Returns the smaller of the rounded height and width ratios, never below 1. E.g. 3264x2448
 	 * against 1080x1920: height ratio round(1.275)=1, width ratio round(3.02)=3, result 1.
 	 * Rounding can make a decode come out slightly under the request. decodeSampledStream only
 	 * calls this when both requested sizes are above zero.
 	 */
 	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) height /(float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * Maps the EXIF orientation to 0, 90, 180 or 270 degrees. Any other tag value, including
	 * mirrored ones, and a read failure all give 0.
	 */
	public static int readExifRotation(String filePath) {
		int rotation = 0;

		try {
			ExifInterface exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90: 
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180: 
				rotation = 180; 
				break;
			case ExifInterface.ORIENTATION_ROTATE_270: 
				rotation = 270; 
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return rotation;
	}

    public static Bitmap loadBitmapFromAssets(final Resources res,
            final String fileName){
    	AssetManager am = res.getAssets();
    	try (InputStream is = am.open(fileName)) {
			// Zero sizes skip sampling, so the asset decodes at full size. Returns null when
			// opening or decoding fails.
			Bitmap bitmap = decodeSampledStream(is, 0, 0);
			if(bitmap != null) {
				return bitmap;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return null;
    }

	// Rotate an image by the given degrees.
	static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		// createBitmap may return the source object itself, e.g. for rotation 0. Callers compare
		// before recycling for that reason.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {		
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	private static Bitmap decodeSampledStream(InputStream input, int reqWidth, int reqHeight) {
		Bitmap bitmap = null;
		Options options = new Options();

		try {
			// The whole stream is buffered so it can be decoded twice, once for bounds and once
			// for pixels. A plain stream cannot be rewound for the second pass.
			byte[] bitmapData = readStream(input);

			// First decode with inJustDecodeBounds=true to check dimensions
			if (reqWidth > 0 && reqHeight > 0) {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, options);

				// Calculate inSampleSize
				options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			}

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, options);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	public static Bitmap loadSampledBitmap(String filePath, int reqWidth, int reqHeight) {
		int rotation = readExifRotation(filePath);
		
		// At 90 or 270 the stored pixels lie sideways. The requested sizes are swapped so sampling
		// is measured against the stored width and height.
		if(rotation == 90 || rotation == 270) {
			int temp = reqWidth;
			reqWidth = reqHeight;
			reqHeight = temp;
		}

		Options options = new Options();
		// First decode with inJustDecodeBounds=true to check dimensions
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if(bitmap == null) {
			return null;
		}
		Bitmap rotatedBitmap = rotateBitmap(bitmap, rotation);

		// The same object comes back when no rotation was applied, and recycling it then would
		// free the result.
		if(rotatedBitmap != null && rotatedBitmap != bitmap) {
			// Change the original bitmap to rotatedBitmap
			bitmap.recycle();
			bitmap = rotatedBitmap;
		}
		return bitmap;
	}

	/**
	 * Save the specified bitmap to the album folder
	 * @param activity the current {@link Activity activity}
	 * @param bitmap the bitmap to save
	 * @return the URI of the saved bitmap
	 */
	public static Uri saveImage(Activity activity, Bitmap bitmap, boolean saveToPrivateDir, String prefix, boolean jpg) {
		ContentResolver resolver = activity.getContentResolver();

		long dateTaken = System.currentTimeMillis();
		// Without saveToPrivateDir the name is fixed, so every save overwrites the same file and
		// its media store row. With it, the name carries a timestamp to the second, so two saves
		// with the same prefix within one second still collide.
		String fileName = "appdata" + (jpg?".jpg": ".png");
		if(saveToPrivateDir) {
			fileName = buildFileName(dateTaken, prefix) + (jpg?".jpg": ".png");
		} 

		return saveImageFile(resolver, fileName, dateTaken, albumPath, fileName, bitmap, null, jpg);
	}

	/** 
	 * Save the specified image to the given folder and register it in the media store
	 * @param resolver the content resolver
	 * @param title the file name to be saved
	 * @param dateTaken the timestamp
	 * @param folderPath the folder to save this image file
	 * @param fileName the file name to be saved
	 * @param bitmap the image to be saved
	 * @param source the raw data of image
	 * @return the URI of the saved file
	 */
	private static Uri saveImageFile(ContentResolver resolver, String title, long dateTaken,
			String folderPath, String fileName, Bitmap bitmap, byte[] source, boolean jpg) {
		OutputStream outputStream = null;
		String filePath = folderPath + "/" + fileName;
		Uri imageUri = null;

		// Any I/O failure returns null before the media store is touched. An existing file is
		// reused and overwritten.
		try {
			File dir = new File(folderPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(folderPath, fileName);
			if (!file.exists())
				file.createNewFile();

			imageUri = Uri.fromFile(file);
			outputStream = new FileOutputStream(file);

			if (bitmap != null) {
				if (jpg) {
					bitmap.compress(CompressFormat.JPEG, 75, outputStream);
				} else {
					// PNG is lossless, so the quality argument is ignored.
					bitmap.compress(CompressFormat.PNG, 0, outputStream);
				}
			} else {
				outputStream.write(source);
			}
		} catch (FileNotFoundException ex) {
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Throwable t) {}
			}
		}

		ContentValues values = new ContentValues(7);
		values.put(Media.TITLE, title);
		values.put(Media.DISPLAY_NAME, fileName);
		values.put(Media.DATE_TAKEN, dateTaken);
		values.put(Media.MIME_TYPE, jpg ? "image/jpeg" : "image/png");
		values.put(MediaColumns.DATA, filePath);
		
		// Matching on display name keeps one media store row per file name. An existing row is
		// updated, otherwise a row is inserted; a null cursor counts as no match.
		String selection = "_display_name = ?";
		String[] selectionArgs = new String[] { fileName };
		Cursor cursor = resolver.query(imageCollectionUri, null, selection, selectionArgs, null);
		
		if(cursor != null && cursor.getCount() > 0) {
			resolver.update(imageCollectionUri, values, selection, selectionArgs);
		} else {
			resolver.insert(imageCollectionUri, values);
		}

		if(cursor != null) {
			cursor.close();
		}

		// This is a file Uri for the written file, not a media store content Uri.
		return imageUri;
	}

	public static String buildFileName(long takenTimeStamp, String prefix) {
		// Resolution is one second: the prefix followed by "_yyyy-MM-dd_kk.mm.ss".
		return prefix + DateFormat.format("_yyyy-MM-dd_kk.mm.ss" , takenTimeStamp).toString();
	}

	public static String getRealPathFromUri(Uri imageUri, Activity activity) {
		String[] filePathColumn = {MediaStore.MediaColumns.DATA};
		// Reads the data column of the first row; with no rows the path is null.
		Cursor cursor = new CursorLoader(activity, imageUri, filePathColumn, null, null, null).loadInBackground();
		try {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
			return cursor.moveToFirst() ? cursor.getString(column_index) : null;
		} finally {
			cursor.close();
		}
	} 

	/**
	 * Read the whole stream into a byte array
	 */
	private static byte[] readStream(InputStream inputStream) throws IOException {
		// this dynamically extends to take the bytes you read
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		// this is storage overwritten on each iteration with bytes
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		// we need to know how may bytes were read to write them to the byteBuffer
		int len = 0;
		// read returns -1 only at end of stream. len can be shorter than the buffer, so only that
		// many bytes are copied.
		while ((len = inputStream.read(buffer, 0, bufferSize)) != -1) {
			byteArrayOutputStream.write(buffer, 0, len);
			byteArrayOutputStream.flush();
		}

		// and then we can return your byte array.
		return byteArrayOutputStream.toByteArray();
	}
	
	public static void setFolderName(String name) {
		folderName = name;
		albumPath = Environment.getExternalStorageDirectory().toString() + "/" + folderName;
	}
	
	/**
	 * Reuses an existing file without truncating it. Any exception yields null.
	 */
	public static File getOrCreateFile(String fileName) {
		File file = null;
		try {
			File dir = new File(albumPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			file = new File(albumPath, fileName);
			if (!file.exists())
				file.createNewFile();
		} catch (Exception e) {
			file = null;
		}
		
		return file;
	}
}
