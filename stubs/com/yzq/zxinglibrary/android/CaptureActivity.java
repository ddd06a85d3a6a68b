// Plain stand-in for the QR scanner library's camera CaptureActivity (a device, not rebuilt): it finishes
// at once, which the caller sees as a cancelled scan.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Never opens the camera, unlike the library's scanner.
        finish();
    }
}
