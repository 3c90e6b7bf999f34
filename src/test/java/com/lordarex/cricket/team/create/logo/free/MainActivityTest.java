/*
 * Drives MainActivity through Robolectric, including the real crop library. Picking a photo
 * answers the picker with a generated 120x80 PNG. That must start CropImageActivity, which is
 * built from the same intent, has a button pressed, and returns its result. Save and share are
 * checked against the single PNG in the external CricketTeamLogoCreater folder. waitFor idles the
 * main looper until background work shows its toast or finishes. setUp builds a new activity for
 * each test, so the photo view starts empty.
 */
package com.lordarex.cricket.team.create.logo.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Each job of MainActivity, run from its start through the real crop library. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The fill colour of the generated photo; saved pixels are compared with it through
     * assertNear, not exact equality.
     */
    private static final int PHOTO = Color.rgb(40, 120, 200);

    private MainActivity activity;
    private ImageView photoView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        photoView = activity.findViewById(R.id.selectImage);
    }

    @Test
    public void selectsAPhotoAndCropsItSquare() throws Exception {
        // The ind image is set first, so pickPhoto's empty-view check proves that choosing the
        // menu item clears it.
        photoView.setImageResource(R.drawable.ind);
        IntentForResult crop = pickPhoto();

        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(1, crop.intent.getIntExtra("aspect_x", 0));
        assertEquals(1, crop.intent.getIntExtra("aspect_y", 0));
        // The crop must write into the cache file "cropped"; the same file is decoded after the
        // crop finishes.
        File cropped = new File(activity.getCacheDir(), "cropped");
        assertEquals(Uri.fromFile(cropped), crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        finishCrop(crop, com.soundcloud.android.crop.R.id.btn_done, Activity.RESULT_OK);
        Bitmap shown = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
        Bitmap saved = BitmapFactory.decodeFile(cropped.getPath());
        // A 1:1 crop of the 120x80 source gives equal sides, and the shown bitmap must have the
        // saved file's width.
        assertEquals(shown.getWidth(), shown.getHeight());
        assertEquals(saved.getWidth(), shown.getWidth());
    }

    @Test
    public void cancelledPickStartsNoCrop() {
        shadowOf(activity).clickMenuItem(R.id.action_select);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled pick carries no data, and nothing further may be started for a result.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void cancelledCropLeavesThePhotoEmpty() throws Exception {
        photoView.setImageResource(R.drawable.ind);
        finishCrop(pickPhoto(), com.soundcloud.android.crop.R.id.btn_cancel, Activity.RESULT_CANCELED);
        // The menu cleared the view before the pick, and a cancelled crop must not put ind or the
        // source back.
        assertNull(photoView.getDrawable());
    }

    @Test
    public void tappingATileLaysItsLogo() {
        LinearLayout tiles = activity.findViewById(R.id.texture_layout);
        View logo = activity.findViewById(R.id.logoImage);
        // Child 2 yields aus and child 8 yields eng; the second tap replaces the first background.
        tiles.getChildAt(2).performClick();
        assertEquals(R.drawable.aus, shadowOf(logo.getBackground()).getCreatedFromResId());
        tiles.getChildAt(8).performClick();
        assertEquals(R.drawable.eng, shadowOf(logo.getBackground()).getCreatedFromResId());
    }

    @Test
    public void savesPhotoAndLogoAsPng() throws Exception {
        // The real crop runs first, so the photo view holds the cropped photo when the layout is
        // saved.
        finishCrop(pickPhoto(), com.soundcloud.android.crop.R.id.btn_done, Activity.RESULT_OK);
        LinearLayout tiles = activity.findViewById(R.id.texture_layout);
        tiles.getChildAt(2).performClick();

        activity.findViewById(R.id.save).performClick();
        // The dialog is already showing when the click returns, before the save's "Image Saved"
        // toast appears.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "Image Saved".equals(ShadowToast.getTextOfLatestToast()));
        Bitmap png = BitmapFactory.decodeFile(written().getPath());
        View layout = activity.findViewById(R.id.image_layout);
        View logo = activity.findViewById(R.id.logoImage);
        // The PNG matches image_layout's size, so the whole layout is captured, not just the
        // photo.
        assertEquals(layout.getWidth(), png.getWidth());
        assertEquals(layout.getHeight(), png.getHeight());
        // A point 3 pixels inside the logo's top-left corner must hold the exact opaque colour
        // 0xFFFFCD00 once the aus tile is chosen.
        assertEquals(0xFFFFCD00, png.getPixel(logo.getLeft() + 3, logo.getTop() + 3));
        // Pixel (5,5) lies in the photo area and must stay within 4 of PHOTO in every channel.
        assertNear(PHOTO, png.getPixel(5, 5));
    }

    @Test
    public void savesDrawOnlyOnTheUiThread() throws Exception {
        // Concurrent set because draw may run on any thread; it records every thread that draws
        // the photo.
        Set<Thread> drawers = ConcurrentHashMap.newKeySet();
        photoView.setImageDrawable(new ColorDrawable(PHOTO) {
            @Override
            public void draw(Canvas canvas) {
                drawers.add(Thread.currentThread());
                super.draw(canvas);
            }
        });
        activity.findViewById(R.id.save).performClick();
        waitFor(() -> "Image Saved".equals(ShadowToast.getTextOfLatestToast()));
        // The set must hold only the main looper's thread, so no background thread drew the view
        // during the save.
        assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), drawers);
    }

    @Test
    public void aSaveKeepsEarlierSavesOfEveryMillisecond() throws Exception {
        File dir = saveDir();
        dir.mkdirs();
        // Fills the folder with frm0.png to frm999.png; share must add exactly one file beside
        // them, for 1001, so no earlier file is overwritten.
        for (int ms = 0; ms < 1000; ms++) {
            Files.write(new File(dir, "frm" + ms + ".png").toPath(), new byte[] {1});
        }
        activity.findViewById(R.id.share).performClick();
        assertEquals(1001, dir.list().length);
    }

    @Test
    public void aFailedWriteIsReportedAndNotShared() throws Exception {
        // A plain file where the folder belongs, so the PNG cannot be opened.
        assertTrue(saveDir().createNewFile());
        activity.findViewById(R.id.save).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // Clears the save's toast, so the check below sees a toast raised by share itself.
        ShadowToast.reset();
        activity.findViewById(R.id.share).performClick();
        // After a failed write, share starts nothing and repeats the failure toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheWrittenPng() {
        // There is no waitFor here, so the PNG must already exist when the click returns.
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share photo", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(MainActivity.link, send.getStringExtra(Intent.EXTRA_TEXT));
        // The stream is the file Uri of the one PNG in the save folder.
        assertEquals("file://" + written().getPath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    /** Picks the menu item, checks the picker, and hands it back a 120x80 photo; returns the crop started. */
    private IntentForResult pickPhoto() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_select);
        // Choosing the menu item must empty the photo view before the picker is started.
        assertNull(photoView.getDrawable());
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        File photo = new File(activity.getFilesDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker result is the file Uri of the generated PNG in the files dir.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The next activity started for a result is expected to be the crop.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Runs CropImageActivity with the intent that MainActivity started, presses a button and hands the result back. */
    private void finishCrop(IntentForResult crop, int button, int expectedResult) throws Exception {
        // setup runs the crop screen through create and resume, and it starts loading the image.
        CropImageActivity cropActivity = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The crop frame is ready once the library's "Please wait" dialog is gone.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        cropActivity.findViewById(button).performClick();
        // The result is set only as the activity finishes, which may follow background work, so it
        // is awaited.
        waitFor(cropActivity::isFinishing);
        assertEquals(expectedResult, shadowOf(cropActivity).getResultCode());
        // The crop's own intent is passed, so MainActivity receives the result under REQUEST_CROP.
        shadowOf(activity).receiveResult(crop.intent, expectedResult, shadowOf(cropActivity).getResultIntent());
    }

    private static File saveDir() {
        return new File(Environment.getExternalStorageDirectory(), "CricketTeamLogoCreater");
    }

    private File written() {
        File[] files = saveDir().listFiles();
        assertEquals(1, files.length);
        // Exactly one file may exist, named frm, thirteen digits and .png; the thousand shorter
        // names from the other test cannot match.
        assertTrue(files[0].getName().matches("frm\\d{13}\\.png"));
        return files[0];
    }

    /**
     * Compares the four bytes at shifts 0, 8, 16 and 24, each within 4. For PHOTO the low byte is
     * 200, so an actual 203 passes and 205 fails; the message shows the actual value in hex.
     */
    private static void assertNear(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 255) - (actual >> shift & 255)) <= 4);
        }
    }

    /**
     * Runs up to 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds. It
     * then asserts the condition, so a timeout fails the test rather than passing unnoticed.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
