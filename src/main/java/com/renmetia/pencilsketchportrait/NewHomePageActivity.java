/*
 * Home screen with three buttons for a gallery pick, a camera shot and settings. onCreate sets the
 * ImageUtils save folder from preferences, places the button bar near two thirds of the screen
 * height, and loads an interstitial unless the static adLoaded is set. Both image sources send the
 * image path and a selectedIdx of 0 to CropPhotoActivity. Returning from settings rereads
 * save_path, so a changed folder applies at once.
 */
package com.renmetia.pencilsketchportrait;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.peltato.lib.share.AdIdResolver;
import com.peltato.lib.share.image.ImageUtils;
import com.amber.moore.sketch.R;

import java.io.File;

/**
 * 首页： 照片
 * 		拍照
 * 		设置(写真格式，照片保存路径)
 */
public class NewHomePageActivity extends Activity {

	public static String settingsPrefsName = "user_setting";
	public static String dataPrefsName = "data";
    private String selectedImagePath;
    private LinearLayout buttonBar;
    
    
    /**
     * Static, so the value is shared by every instance in the process; loadAd does nothing while
     * it is true.
     */
    public static boolean adLoaded = false;
    
    private void loadAd(){
    	if(!adLoaded){
    		String adUnitId = "";
    		// It uses HomePageActivity's static key and salt. On failure it returns before
    		// creating the ad, so interstitialAd stays null and no task is posted.
    		try {
				adUnitId = AdIdResolver.decrypt(HomePageActivity.encryptionKey,
						HomePageActivity.encryptionSalt);
			} catch (Exception e) {
				return;
			}
    		interstitialAd = new com.google.ads.InterstitialAd(this, adUnitId);
    		interstitialAd.loadAd(new com.google.ads.AdRequest());
    		interstitialAd.setAdListener(new AdEventListener(this));
    		new Handler().postDelayed(new AdRequestTask(this), 60000);
    	}
    }
    
    private void initSaveDirectory(){
    	SharedPreferences settings = getSharedPreferences(dataPrefsName, Context.MODE_PRIVATE);
    	String folderName = "";
    	// On the first run under this key, the defaults "jpg" and "photo sketch" are written.
    	// Later runs read save_path, and an empty value falls back to "photo sketch".
    	if (!settings.getBoolean("hasLauched2.0", false)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("hasLauched2.0", true);
            editor.commit();
            
            SharedPreferences settingPrefs = getSharedPreferences(settingsPrefsName, 0);
            SharedPreferences.Editor settingEditor = settingPrefs.edit();
            settingEditor.putString("save_format", "jpg");
            settingEditor.putString("save_path", "photo sketch");
            settingEditor.commit();
            folderName = "photo sketch";
        }else{
        	SharedPreferences settingPrefs = getSharedPreferences(settingsPrefsName, 0);
        	folderName = settingPrefs.getString("save_path", "photo sketch");
        	folderName = folderName.equals("") ? "photo sketch" : folderName;
        }
    	ImageUtils.setFolderName(folderName);
    	
    }
    
    private void findButtonBar(){
    	buttonBar = (LinearLayout)findViewById(R.id.home_page_button_bar);
    }
    
    private void positionButtonBar(){
    	DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	int height = metrics.heightPixels;
    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)buttonBar.getLayoutParams();
    	// This centres the icon row on the two-thirds line. For a height of 1920 and an icon width
    	// of 150, the margin is 1280 - 75 = 1205.
    	params.topMargin = height * 2 / 3 - getResources().getDimensionPixelSize(R.dimen.home_page_icon_width) / 2;
    	params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }
    
    public void setSelectedImagePath(String path) {
        this.selectedImagePath = path;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home_page_new);
        initSaveDirectory();
        findButtonBar();
        positionButtonBar();
        loadAd();
    }
    
    public void onPhotosButton(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 0);
    }
    
    public void onCaptureButton(View v){
    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	// If the file cannot be created, no EXTRA_OUTPUT is set, and the camera result is then
    	// lost in onActivityResult.
    	File saveFile = ImageUtils.getOrCreateFile("cameratemp.jpg");
		if (saveFile != null) {
			Uri imageUri = Uri.fromFile(saveFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		}
		startActivityForResult(intent, 1);
    }
    
    public void onSettingButton(View v){
    	// Request code 2 is handled whatever result code comes back, so the folder is reread even
    	// after a cancel.
    	startActivityForResult(new Intent(this, SettingsActivity.class), 2);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        switch(requestCode){
        case 0:         
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                String realPath = ImageUtils.getRealPathFromUri(uri, this);
                setSelectedImagePath(realPath);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(NewHomePageActivity.this,CropPhotoActivity.class);
                intent.putExtra("selectImage", selectedImagePath);
                // This screen has no filter list, so the index is always 0.
                intent.putExtra("selectedIdx", 0);
                startActivity(intent);
            }
            break;
        case 1:
        	if(resultCode == RESULT_OK){
            	File saveFile = ImageUtils.getOrCreateFile("cameratemp.jpg");
            	if (saveFile != null) {
	            	setSelectedImagePath(saveFile.getAbsolutePath());
					Intent intent = new Intent("android.media.action.VIEW");
					intent.setClass(NewHomePageActivity.this, CropPhotoActivity.class);
					intent.putExtra("selectImage", selectedImagePath);
					intent.putExtra("selectedIdx", 0);
					startActivity(intent);
	            } else {
	            	Toast.makeText(this, "Select Image Failed", Toast.LENGTH_SHORT).show();
	            }
			}
            break;
        case 2:
        	SharedPreferences settingPrefs = getSharedPreferences(settingsPrefsName, 0);
        	String folderName = settingPrefs.getString("save_path", "photo sketch");
        	folderName = folderName.equals("") ? "photo sketch" : folderName;
        	ImageUtils.setFolderName(folderName);
        	break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    com.google.ads.InterstitialAd interstitialAd;

}
