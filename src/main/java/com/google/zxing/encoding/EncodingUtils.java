/*
 * Turns a string into a black-and-white QR code Bitmap of the requested pixel size, optionally
 * with a logo stamped over its center. createQRCode encodes the string with ZXing into a
 * BitMatrix, copies each cell into a row-major pixel array, and builds the Bitmap from that array.
 * When a logo is given, it passes the Bitmap to addLogo. It returns null for null or empty content
 * and when encoding throws WriterException.
 */
package com.google.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class EncodingUtils {

	/**
	 * 生成二维码图片，logoBm 不为空时在中间叠加Logo
	 */
	public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logoBm) {
		try {
			if (content == null || "".equals(content)) {
				return null;
			}
			
			// 配置参数
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Level H is the highest QR error correction level and recovers roughly 30% of damaged
			// modules, which leaves room for the centered logo.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			
			// 图像数据转换，使用了矩阵转换  
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // The pixel at (x, y) sits at index y * widthPix + x, which matches the stride passed
            // to setPixels.
            int[] pixels = new int[widthPix * heightPix];  
			
			// 下面这里按照二维码的算法，逐个生成二维码的图片，两个for循环是图片横列扫描的结果  
            for (int y = 0; y < heightPix; y++) {  
                for (int x = 0; x < widthPix; x++) {
                	if (bitMatrix.get(x, y)) {
                		pixels[y * widthPix + x] = Color.BLACK;
                	} else {
                		pixels[y * widthPix + x] = Color.WHITE;
                	}
                }  
	        }  
            
            // 生成二维码图片的格式，使用ARGB_8888  
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logoBm != null) {
                bitmap = addLogo(bitmap, logoBm);  
            }  
            
			return bitmap;  
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 在二维码中间添加Logo图案
	 */
	private static Bitmap addLogo(Bitmap srcBitmap, Bitmap overlayBitmap) {
		if (srcBitmap == null) {
			return null;
		}
		if (overlayBitmap == null) {
			return srcBitmap;
		}
		int srcWidth = srcBitmap.getWidth();
		int srcHeight = srcBitmap.getHeight();
		int overlayWidth = overlayBitmap.getWidth();
		int overlayHeight = overlayBitmap.getHeight();
		if (srcWidth == 0 || srcHeight == 0) {
			return null;
		}
		if (overlayWidth == 0 || overlayHeight == 0) {
			return srcBitmap;
		}
		// Makes the logo one fifth of the code's width. For example, a 500 px code with a 200 px
		// logo gives 500 / 5 / 200 = 0.5, so the logo is drawn 100 px wide.
		float logoRatio = 1.0f * srcWidth / 5 / overlayWidth;
		Bitmap destBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(destBitmap);
			canvas.drawBitmap(srcBitmap, 0, 0, null);
			// overlayBitmap
			canvas.scale(logoRatio, logoRatio, srcWidth / 2, srcHeight / 2);
			// Scaling around the center keeps the logo centered, because it is drawn at the
			// centered offset.
			canvas.drawBitmap(overlayBitmap, (srcWidth - overlayWidth) / 2, (srcHeight - overlayHeight) / 2, null);
			canvas.save();
			canvas.restore();
		} catch (Exception e) {
			// Any drawing failure returns the code without a logo.
			destBitmap = srcBitmap;
			e.printStackTrace();
		}
		return destBitmap;
	}
	

}
