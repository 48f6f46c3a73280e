/*
 * Turns a string into a black-and-white QR code Bitmap: ZXing's QRCodeWriter produces a BitMatrix,
 * which is copied pixel by pixel into an RGB_565 bitmap.
 */
package cn.lanmeto.assistant.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QrcodeUtils {
	
	private static Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] rawData = new int[w * h];
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				int color = Color.WHITE;
				if (matrix.get(i, j)) {
					color = Color.BLACK;
				}
				// Pixels are stored row by row at index x + y*w, which matches the stride w passed
				// to setPixels.
				rawData[i + (j * w)] = color;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
		return bitmap;
	}
	
	/**
	 * 生成二维码图片，编码失败时返回null
	 */
	public static Bitmap generateQRCode(String data, int width, int height){
		try {
			QRCodeWriter writer = new QRCodeWriter();
			return bitMatrix2Bitmap(writer.encode(data, BarcodeFormat.QR_CODE, width, height));
		} catch (WriterException e) {
			e.printStackTrace();
			// An encoding failure is logged and turned into null, so callers must check the
			// result.
			return null;
		}
	}
}
