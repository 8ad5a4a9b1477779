/*
 * Turns a string into a QR code bitmap. ZXing's QRCodeWriter encodes the content into a BitMatrix,
 * and each matrix cell is then copied into an ARGB pixel array that fills a new Bitmap.
 */
package io.jalrivik.basic.util.helper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class PurchaseHelper {

    private static final String TAG = "PurchaseHelper";

    /**
     * Sets the width and height requested from the encoder; the code reads the matrix's own size
     * back rather than assuming this value.
     */
    private static final int QR_CODE_SIZE = 400;

    /**
     * A square QR code (QR_CODE_SIZE pixels, black on white) encoding content, e.g. an order's
     * transaction id. null if the content cannot be encoded.
     */
    public static Bitmap getQRCode(String content) {
        try {
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // Pixels are stored row by row: cell (x, y) goes to index y * width + x, so x=3, y=2
            // in a 400-wide matrix lands at 803.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A stride equal to width matches the row-major array, which has no padding between
            // rows.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            Log.e(TAG, "QR code not created", e);
            return null;
        }
    }
}
