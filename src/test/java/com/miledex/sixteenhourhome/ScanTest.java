/*
 * Checks the scan screen's paths: decoding a camera frame, typing a barcode, and the cart badge.
 * Frames are real EAN-13 images rendered with ZXing and passed to the capture screen's
 * decodeFrame, so decoding and the server lookup both run. A known code leads to a
 * WebDetailActivity intent carrying the goods page in its destionUrl extra, and an unknown code
 * leads to the server's error toast. The badge test drives the mall web client by hand so that the
 * session cookie exists before the scan screen resumes.
 */
package com.miledex.sixteenhourhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.netease.scan.QrScan;
import com.netease.scan.ui.CaptureActivity;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Scan a goods code, type a barcode. */
public class ScanTest extends AppTest {

    private static final String PHONE = "13800000003";
    private static final String PAGE_1001 = "https://shop.example/wap/goods/detail.html?commonId=1001";

    @Test
    public void scanningAGoodsBarcodeFromMineOpensItsPage() throws Exception {
        logIn(PHONE, "pw1234");
        MainActivity main = start(MainActivity.class, new Intent());
        // Tab 3 is clicked through the parent of its custom view, which is the tab's own view.
        click((View) ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).getCustomView().getParent());
        click(main.findViewById(R.id.scan_img));
        ScanActivity scan = start(ScanActivity.class, shadowOf(main).getNextStartedActivity());
        CaptureActivity camera = camera(scan);
        // decodeFrame returns the decoded text, which proves the rendered frame can be read before
        // the lookup result is checked.
        assertEquals("6900000010013", camera.decodeFrame(barcode("6900000010013")));
        // peekNextStartedActivity waits without consuming the intent, and the following get then
        // takes it.
        waitUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent page = shadowOf(scan).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGE_1001, page.getStringExtra("destionUrl"));
    }

    @Test
    public void anUnknownCodeShowsTheServersErrorAndAnEmptyOneAsksToScanAgain() throws Exception {
        ScanActivity scan = start(ScanActivity.class, new Intent());
        CaptureActivity camera = camera(scan);
        camera.decodeFrame(barcode("6900000099995"));
        waitForToast("未找到该商品");
        QrScan.getInstance().getCallBack().OnReceiveDecodeResult(camera, "");   // the scanner read an empty code
        assertEquals("条码为空 请重新扫描", toast());
    }

    @Test
    public void badgeShowsTheMallCartOnResumeOnceAMallPageMadeASession() throws Exception {
        logIn(PHONE, "pw1234");
        server.store().addToCart(PHONE, 1001, 2);
        // A controller is used so the test can pause and later resume this same instance.
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, new Intent()).setup();
        ScanActivity scan = controller.get();
        click(scan, R.id.buy_car);
        // The scan screen is paused before the cart page starts, as it would be when the user
        // leaves it.
        controller.pause();
        WebDetailActivity cart = start(WebDetailActivity.class, shadowOf(scan).getNextStartedActivity());
        WebView x5 = cart.findViewById(R.id.container).findViewById(R.id.webView);
        // The mall's cart page sends a guest to its login page; the shell makes the mall session instead.
        WebViewClient client = web(x5).getWebViewClient();
        // The page start and then the login redirect are replayed on the view returned by
        // x5.getView, in the order a guest would hit them.
        client.onPageStarted((android.webkit.WebView) x5.getView(), "https://mall.example/wap/cart/index.html", null);
        client.shouldOverrideUrlLoading((android.webkit.WebView) x5.getView(), "https://mall.example/wap/login/mobile.html");
        // Polls until a cookie exists for the mall's wap path, which is the session the badge then
        // relies on.
        waitUntil(() -> CookieManager.getInstance().getCookie("https://mall.example/wap/") != null);

        // The resume happens only after the session exists, and the badge then shows the two items
        // added to the cart at the start.
        controller.resume();
        TextView badge = scan.findViewById(R.id.messageNumber);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void typingAKnownBarcodeOpensItsGoodsPageAndCloses() throws Exception {
        ScanActivity scan = start(ScanActivity.class, new Intent());
        click(scan, R.id.inputCode);
        InputCodeActivity input = start(InputCodeActivity.class, shadowOf(scan).getNextStartedActivity());
        type(input, R.id.code, "6900000010013");
        click(input, R.id.add);
        // A known code finishes the input screen, and the goods page intent is read from it
        // afterwards.
        waitUntil(input::isFinishing);
        assertEquals(PAGE_1001, shadowOf(input).getNextStartedActivity().getStringExtra("destionUrl"));
    }

    @Test
    public void aTypedBarcodeMustBeGivenAndKnown() throws Exception {
        InputCodeActivity input = start(InputCodeActivity.class, new Intent());
        // Text made only of spaces is refused in the same way as empty text.
        type(input, R.id.code, "  ");
        click(input, R.id.add);
        assertEquals("请输入条形码", toast());
        type(input, R.id.code, "6900000099995");
        click(input, R.id.add);
        waitForToast("未找到该商品");
        assertFalse(input.isFinishing());
    }

    /** Taps scan and opens the camera screen the scanner launches. */
    private static CaptureActivity camera(ScanActivity scan) {
        click(scan, R.id.scan);
        return start(CaptureActivity.class, shadowOf(scan).getNextStartedActivity());
    }

    /** A camera frame showing this EAN-13 barcode. */
    private static Bitmap barcode(String code) throws Exception {
        // Renders at 380 by 120 pixels. The EAN-13 writer rejects a code whose check digit does
        // not match, so only valid 13-digit codes can be used here.
        BitMatrix matrix = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, 380, 120);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            // Pixels are laid out row by row: index i maps to x = i % width and y = i / width, so
            // with a width of 380, i = 381 gives x 1 and y 1.
            pixels[i] = matrix.get(i % matrix.getWidth(), i / matrix.getWidth()) ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
    }
}
