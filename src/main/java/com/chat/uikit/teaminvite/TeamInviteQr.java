/*
 * Offers QR generation to other modules through EndpointManager, so they need no link to this
 * class. The registered function passes only String arguments to create and answers null for
 * anything else. create encodes with ZXing and copies the bit matrix into an ARGB pixel array.
 */
package com.chat.uikit.teaminvite;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.chat.base.endpoint.EndpointManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册 "create_qrcode"：String 内容 -> 二维码 Bitmap（TeamInviteActivity 的二维码弹窗使用）。
 */
public final class TeamInviteQr {
    /**
     * The width and height in pixels requested from ZXing, which scales the modules to fill them.
     */
    private static final int SIZE = 480;

    private TeamInviteQr() {
    }

    public static void register() {
        EndpointManager.getInstance().setMethod("create_qrcode", object ->
                object instanceof String ? create((String) object) : null);
    }

    /** 黑白二维码；内容为空或编码失败返回 null */
    static Bitmap create(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // Sets UTF-8 so that non-ASCII content is encoded as UTF-8 bytes rather than in ZXing's
        // default Latin-1.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A quiet border one module wide, narrower than the QR default of four.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Row-major index: with w = 480, the module at x = 3, y = 2 lands at 2 * 480 +
                    // 3 = 963.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // The stride is w because the rows are packed with no padding between them.
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            // For example, content too long for any QR version ends here, and the result is null
            // just as for empty input.
            return null;
        }
    }
}
