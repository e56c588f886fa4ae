/*
 * Each test builds AppActivity through the full Robolectric lifecycle, so DeviceModule has its
 * context before any call. The tests then check DeviceModule's static calls against manifest,
 * Build and display values. They also check that the calls drive the settings screen, the
 * vibrator, the media store and the battery broadcast, as Robolectric's shadows record them.
 * FileImageDecoder replaces the image decoder so that saveFileToPhoto can decode a real PNG
 * written to a temp file.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowImageDecoder;

/** The app started as Android starts it, then the calls that read or drive the device itself. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private AppActivity activity;

    @Before
    public void start() {
        // setup() runs create, start and resume, so onCreate has called DeviceModule.setContext
        // before each test.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void appFactsComeFromTheManifest() {
        // These come from the test build's manifest and resources, so renaming the app or changing
        // its version changes them.
        assertEquals("Cocos Game", DeviceModule.getAppName());
        assertEquals("org.cocos2dx.javascript", DeviceModule.getAppPkgName());
        assertEquals("1.0", DeviceModule.getAppVersion());
        assertEquals("1", DeviceModule.getAppVerCode());
    }

    @Test
    public void deviceFactsComeFromBuild() {
        // The values are set after setContext has run, so this only holds while DeviceModule reads
        // Build at call time.
        ShadowBuild.setModel("P40");
        ShadowBuild.setBrand("HUAWEI");
        ShadowBuild.setDevice("ELS");
        ShadowBuild.setVersionRelease("15");
        assertEquals("P40", DeviceModule.getPhoneModel());
        // getDeviceName gives the model here, the same as getPhoneModel.
        assertEquals("P40", DeviceModule.getDeviceName());
        assertEquals("HUAWEI", DeviceModule.getPhoneBrand());
        assertEquals("ELS", DeviceModule.getSystemDevice());
        assertEquals("15", DeviceModule.getSystemVersion());
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-mdpi")
    public void resolutionIsWidthByHeight() {
        // The qualifiers give a 400 by 700 dp screen at mdpi, one pixel per dp, so the pixel size
        // prints as 400*700.
        assertEquals("400*700", DeviceModule.getResolution());
    }

    @Test
    public void openSysSettingOpensThisAppsDetails() {
        DeviceModule.openSysSetting();
        // getNextStartedActivity takes the intent the shadow application recorded, which shows the
        // intent was actually started.
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.getAction());
        assertEquals("package:org.cocos2dx.javascript", started.getDataString());
    }

    @Test
    public void mobileShakeVibratesForTheGivenMilliseconds() {
        // The shadow vibrator records the duration, so the 300 ms passed here must reach it
        // unchanged.
        DeviceModule.mobileShake(300);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    /** Robolectric's image decoder reads streams but not SDK 35's file descriptors; a file is a stream too. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Replaces the native file-descriptor entry point: the descriptor is wrapped in a stream
         * and handed, with a 4096-byte buffer, to the stream decoder that Robolectric does
         * support.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                ImageDecoder.Source src) {
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[4096], src);
        }
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void saveFileToPhotoInsertsTheImageAndAsksForAScan() throws Exception {
        File png = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 4 by 4 PNG is written so the decoder gets a valid image.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DeviceModule.saveFileToPhoto(png.getPath());
        // The first insert goes to the external images table, and nothing is deleted afterwards,
        // so the insert was kept.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        assertTrue(shadowOf(activity.getContentResolver()).getDeletedUris().isEmpty());
        // The scan broadcast carries a file URI of the source path, not the media store URI.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(png), scan.getData());

        // A file that can't be read is only logged: nothing more is inserted, the scan is still asked for.
        DeviceModule.saveFileToPhoto(png.getPath() + ".missing");
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        // The second broadcast is the one for the missing path.
        assertEquals(png.getPath() + ".missing",
                shadowOf(activity.getApplication()).getBroadcastIntents().get(1).getData().getPath());
    }

    @Test
    public void batteryBroadcastReachesTheNextCall() {
        // Made before any broadcast is sent, so the value checked below can only come from the
        // broadcast sent next.
        DeviceModule.getBatteryLevel();
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 120));
        // Robolectric delivers broadcasts on the main looper, so idling it runs
        // BatteryReceiver.onReceive before the read.
        shadowOf(Looper.getMainLooper()).idle();
        // 30 / 120 is exactly 0.25 as a float, so a tolerance of zero is enough.
        assertEquals(0.25f, DeviceModule.getBatteryLevel(), 0f);
    }
}
