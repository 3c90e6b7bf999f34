/*
 * Lets the user pick a photo, crop it square, lay a chosen team logo over it, and save or share
 * the result as a PNG. A picked image goes from the options menu through Crop.pickImage, then
 * onActivityResult, beginCrop and handleCrop, and lands in the selectImage view. The tile strip
 * from UtilUIEffectMenu calls the static changeLogo, which swaps the logo view's background. Save
 * and share both go through saveImageInMemory, which renders image_layout to a file and stores the
 * result in return_file. A banner ad loads once, and the interstitial is reloaded after every
 * close so a later tap can show it.
 */
package com.lordarex.cricket.team.create.logo.free;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class MainActivity extends Activity implements EffectSelectListener, View.OnClickListener {
    private ImageView share, image, save;
    /**
     * Last file written by a save or share, or null when the write failed; both paths overwrite
     * it.
     */
    private File return_file;

    /**
     * Bitmap of the view's drawing cache, owned by relativeLayout and released when the cache is
     * disabled.
     */
    private Bitmap bitmap = null;

    public static final String link = "https://play.google.com/store/apps/details?id=com.lordarex.cricket.team.create.logo.free";

    private RelativeLayout relativeLayout;
    /**
     * Created once in onCreate; shown only when isLoaded reports a ready ad, so taps before
     * loading skip it.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Static so that changeLogo can reach it from tile clicks. It is set in initialize, so
     * changeLogo must not run before onCreate.
     */
    private static ImageView logoImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showimage_activity);
        // Both ad setups look up or create views after setContentView, so they must follow it.
        BannerAdmob();
        InterstitialAdmob();
        // initialize must run before initFilters, because tile taps call changeLogo, which uses
        // logoImage.
        initialize();
        initFilters();
    }

    private void initialize() {
        relativeLayout = (RelativeLayout) findViewById(R.id.image_layout);
        image = (ImageView) findViewById(R.id.selectImage);
        logoImage = (ImageView) findViewById(R.id.logoImage);
        // Starts on the same logo as the first tile in FRAME_IC_ARRAY.
        logoImage.setBackgroundResource(R.drawable.pak);
        save = (ImageView) findViewById(R.id.save);
        share = (ImageView) findViewById(R.id.share);


        // Both buttons go to the id switch in onClick.
        save.setOnClickListener(this);
        share.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_select) {
            // The old photo is cleared first, so a cancelled pick leaves the image view empty.
            image.setImageDrawable(null);
            Crop.pickImage(this);
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A pick result starts a crop, and the crop result fills the image; a cancelled pick ends
        // the chain here.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    private void beginCrop(Uri source) {
        // Every crop writes to the same cache file, so each one replaces the previous output.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        // asSquare fixes the crop frame to a 1:1 aspect ratio.
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            image.setImageURI(Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // Saving runs in AsyncCaller's onPostExecute, after its progress dialog has
                // opened.
                new AsyncCaller().execute();
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;
            case R.id.share:
                // Sharing saves synchronously first, because the intent needs the written file's
                // path.
                return_file = saveImageInMemory();
                if (return_file == null) {
                    Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_TEXT, link);
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + return_file));
                try {
                    // A failure to open the chooser shows a toast, and the ad below still shows.
                    startActivity(Intent.createChooser(share, "Share photo"));
                } catch (Exception e) {
                    Toast.makeText(this, "Unable to share", Toast.LENGTH_SHORT).show();
                }
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;
            default:
                break;
        }
    }

    public void BannerAdmob() {
        // Requires R.id.adView to exist in showimage_activity, or this lookup returns null.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    public void InterstitialAdmob() {
        // Prepare the Interstitial Ad
        mInterstitialAd = new InterstitialAd(this);
        // Insert the Ad Unit ID
        mInterstitialAd.setAdUnitId(AdsId.ADMOBINIT);
        //Set the adListener
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        // Create ad request for interstitial ads
        requestNewInterstitial();
    }


    protected void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the next interstitial ad.
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Renders image_layout, the photo plus the logo, through its drawing cache and writes it as a
     * PNG under external storage. Returns null if the file could not be opened.
     */
    private File saveImageInMemory() {
        Calendar calendar = Calendar.getInstance();

        // The time in milliseconds since the epoch, so later saves get new names.
        long millis = calendar.getTimeInMillis();

        relativeLayout.setDrawingCacheEnabled(true);
        bitmap = relativeLayout.getDrawingCache();
        // The folder sits at the root of external storage and is created on the first save.
        File myDir = new File(Environment.getExternalStorageDirectory(),
                "CricketTeamLogoCreater");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        // With millis 123456 the name is frm123456.png, and saves in the same millisecond would
        // share a name.
        final String fname = myDir.getAbsolutePath() + File.separator + "frm"
                + millis + ".png";

        File file = new File(fname);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 10 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 10, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returning null makes the callers show "Image not saved".
            file = null;
        }
        // If the stream could not open, out stays null and null is returned.
        try {
            if (out != null) {
                out.flush();
                out.close();
            }
            // Disabling the cache destroys its bitmap, so this must come after compress has
            // finished writing.
            relativeLayout.setDrawingCacheEnabled(false);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    private void initFilters() {
        // The tiles go into texture_layout in the order of FRAME_IC_ARRAY.
        LinearLayout layout_texture = (LinearLayout) findViewById(R.id.texture_layout);
        UtilUIEffectMenu.loadEffects(this, layout_texture, this,
                AppConstant.FRAME_IC_ARRAY);

    }

    @Override
    public void onEffectSelect(int pos) {

    }

    /**
     * pos is a drawable id, not an index: each tile's view id is its drawable, so the aus tile
     * passes R.drawable.aus and the matching case shows that logo. An id with no case leaves the
     * logo unchanged.
     */
    public static void changeLogo(int pos) {
        switch (pos) {

            case R.drawable.ind:
                // The logo is set as the view's background, so it scales to the view's bounds.
                logoImage.setBackgroundResource(R.drawable.ind);
                Log.d("@@@@@@@@", "2222");
                break;
            case R.drawable.aus:
                logoImage.setBackgroundResource(R.drawable.aus);
                Log.d("@@@@@@@@", "3333");
                break;
            case R.drawable.new_ze:
                logoImage.setBackgroundResource(R.drawable.new_ze);
                Log.d("@@@@@@@@", "3333");
                break;
            case R.drawable.sou:
                logoImage.setBackgroundResource(R.drawable.sou);
                Log.d("@@@@@@@@", "4444");
                break;
            case R.drawable.eng:
                logoImage.setBackgroundResource(R.drawable.eng);
                Log.d("@@@@@@@@", "5555");
                break;
            case R.drawable.afg:
                logoImage.setBackgroundResource(R.drawable.afg);
                Log.d("@@@@@@@@", "5555");
                break;
            case R.drawable.pak:
                Log.d("@@@@@@@@", "11111");
                logoImage.setBackgroundResource(R.drawable.pak);
                break;
            case R.drawable.bag:
                logoImage.setBackgroundResource(R.drawable.bag);
                Log.d("@@@@@@@@", "5555");
                break;
            case R.drawable.west:
                logoImage.setBackgroundResource(R.drawable.west);
                Log.d("@@@@@@@@", "5555");
                break;
        }
    }

    /**
     * Shows a progress dialog around saveImageInMemory, which runs on the UI thread in
     * onPostExecute because it builds the view's drawing cache. The toast tells whether it wrote.
     */
    private class AsyncCaller extends AsyncTask<Void, Void, Void> {
        /**
         * Built when the task is constructed, so it is bound to this activity's window.
         */
        ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("\tPlease Wait....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // This overwrites return_file, the same field the share path sets.
            return_file = saveImageInMemory();
            progressDialog.dismiss();

            // The application context keeps the toast independent of the dialog that was just
            // dismissed.
            Toast.makeText(getApplicationContext(), return_file != null ? "Image Saved" : "Image not saved",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
