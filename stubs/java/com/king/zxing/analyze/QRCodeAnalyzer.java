// Stand-in for jenly zxing-lite's com.king.zxing.analyze.QRCodeAnalyzer (see
// BarcodeCameraScanActivity): decodes QR codes only.
package com.king.zxing.analyze;

import com.google.zxing.Reader;
import com.google.zxing.qrcode.QRCodeReader;
import com.king.zxing.DecodeConfig;

public class QRCodeAnalyzer extends MultiFormatAnalyzer {
    public QRCodeAnalyzer(DecodeConfig config) {
        super(config);
    }

    @Override
    public Reader createReader() {
        return new QRCodeReader();
    }
}
