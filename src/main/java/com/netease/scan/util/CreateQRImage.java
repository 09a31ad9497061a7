/*
 * Renders text as a QR code bitmap with ZXing and shows it in the ImageView given to the
 * constructor. Both createQRImage overloads encode with UTF-8, copy the resulting bit matrix into
 * an array of black and white ARGB pixels, and build a bitmap from it. The fixed-size overload
 * only displays the result. The sized overload uses the highest error correction, can overlay a
 * logo through addLogo, and also returns the bitmap.
 */
package com.netease.scan.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class CreateQRImage {
    private ImageView imageView;

    public CreateQRImage(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Output size in pixels, used only by the one-argument overload.
     */
    private int QR_WIDTH = 400, QR_HEIGHT = 400;// 宽与高


    public void createQRImage(String url) {
        try {
            // Null or empty text returns without touching the ImageView, so it keeps its previous
            // image.
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");// 设置字符编码
            // 生成二维矩阵,编码时指定大小
            BitMatrix matrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (matrix.get(x, y)) {
                        // Rows are laid out one after another, so pixel (x, y) lands at index y *
                        // QR_WIDTH + x; with a width of 400, x = 3 and y = 2 gives 803.
                        pixels[y * QR_WIDTH + x] = Color.BLACK;
                    } else {
                        pixels[y * QR_WIDTH + x] = Color.WHITE;
                    }
                }
            }
            // The stride of QR_WIDTH passed to setPixels matches that row layout, so each row of
            // the array becomes one row of the bitmap.
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            // 通过像素数组生成bitmap
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // Only WriterException is caught here, and when it occurs the ImageView is left
            // unchanged.
            e.printStackTrace();
        }
    }

    /**
     * 将字符串转换成二维码
     */
    public Bitmap createQRImage(String url, int width, int height, Bitmap logo) {
        // Returns null for null or empty text and for any exception during encoding or drawing.
        // The ImageView is updated only on success.
        Bitmap bitmap = null;
        try {
            //判断url是否为空
            if (url != null && !"".equals(url)) {
                //配置参数
                Map<EncodeHintType, Object> hints = new HashMap<>();
                // The highest error correction level is set next, so the code stays readable with
                // its centre covered by the logo.
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                //设置容错级别，这里选择最高级，H级别
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                //生成二维矩阵,编码时指定大小
                BitMatrix matrix = new QRCodeWriter().encode(url,
                        BarcodeFormat.QR_CODE,
                        width, height,
                        hints);
                //二维矩阵转为一维像素数组,也就是一直横着排了
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * width + x] = Color.BLACK;
                        } else {
                            pixels[y * width + x] = Color.WHITE;
                        }
                    }
                }
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // 通过像素数组生成bitmap
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                if (logo != null) {
                    bitmap = addLogo(bitmap, logo);
                }
                imageView.setImageBitmap(bitmap);

                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null if the code bitmap is null, has zero size, or drawing fails. Returns the code
     * bitmap unchanged if the logo is null or has zero size. Otherwise returns a new bitmap with
     * the logo centred on it.
     */
    private Bitmap addLogo(Bitmap bitmap, Bitmap logo) {

        if (bitmap == null) {
            return null;
        }
        if (logo == null) {
            return bitmap;
        }

        //获取图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (width == 0 || height == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return bitmap;
        }

        //logo大小为二维码整体大小的1/5
        float scaleFactor = width * 1.0f / 5 / logoWidth;
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Scaling about the centre and then drawing the logo at its centred position keeps it
            // centred. With the numbers above, a 100-pixel square logo is drawn from 150 to 250,
            // which maps to 160 to 240, giving an 80-pixel square in the middle.
            canvas.scale(scaleFactor, scaleFactor, width / 2, height / 2);
            canvas.drawBitmap(logo, (width - logoWidth) / 2, (height - logoHeight) / 2, null);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            newBitmap = null;
            e.getStackTrace();
        }

        return newBitmap;
    }

}
