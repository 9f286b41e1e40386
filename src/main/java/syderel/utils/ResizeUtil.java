/*
 * Works out scale factors for fitting a width-by-height source into a requested size. The float
 * overload returns the larger of the two axis ratios. The Matrix overload scales evenly by the
 * ratio the ScaleType picks, then translates the result so it sits centred in the requested box.
 */
package syderel.utils;

import android.graphics.Matrix;

public class ResizeUtil {
	
	public enum ScaleType{
		/**
		 * 長寬至少有一個會是滿的
		 */
		CENTER_CROP,
		/**
		 * 長寬 符合 為止
		 */
		CENTER_INSIDE
	}
	private static final String TAG = "[ResizeUtil]";

	public static float resize( int width , int height , int reqWidth , int reqHeight ){
		float scale;
		float scaleHeight; //高的比例
		float scaleWidth = (float) reqWidth / width;   ;//寬的比例
		scaleHeight = (float) reqHeight / height;
		if ( scaleHeight > scaleWidth ){
			scale = scaleHeight;
		}else {
			scale = scaleWidth;
		}
		return scale;
	}
	
	/**
	 * 回傳縮放用 Matrix
	 * @param width		原始寬
	 * @param height	原始高
	 * @param reqWidth	需要調整的寬
	 * @param reqHeight	需要調整的高
	 */
	public static Matrix resize( int width , int height , int reqWidth , int reqHeight , ScaleType scaleType ){
		
		float scale;
		float dx; //x 軸位移
		float dy; //y 軸位移
		
		float scaleHeight; //高的比例
		float scaleWidth = (float) reqWidth / width;   ;//寬的比例
		
		
		scaleHeight = (float) reqHeight / height;
		
		switch( scaleType ){
		case CENTER_CROP:
			scale = Math.max( scaleWidth , scaleHeight );
			break;
		case CENTER_INSIDE:
			scale = Math.min( scaleWidth , scaleHeight );
			break;
		default:
			scale = 1;
			break;
		}
		float bw = scale * width;
		float bh = scale * height;
		
		// Example: 200x100 into 100x100 under CENTER_CROP gives max(0.5, 1.0) = 1.0, so the image
		// is 200x100, dx = -50 and dy = 0, and it overflows evenly on both sides.
		dx = ( reqWidth  - bw ) / 2.0f;
		dy = ( reqHeight - bh ) / 2.0f;
		Matrix matrix = new Matrix();
		Tracer.echo( TAG, "resize() ratio:"+scale , " dx:"+dx , " dy:"+dy );
		matrix.setScale( scale, scale );
		matrix.postTranslate( dx , dy );
		return matrix;
	}
	
}
