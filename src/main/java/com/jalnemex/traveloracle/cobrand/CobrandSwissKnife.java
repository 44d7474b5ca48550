/*
 * Keeps one process-wide copy of a company's white-label settings and applies them to the app's
 * look. performCobrandOperations takes a server response and may first translate the main-menu
 * five element's title and description. It then writes each setting to shared preferences, keeps
 * the object in memory and records the save time that isCobrandingNecessary checks. Images named
 * by the settings are fetched on background threads and written to private storage, and their file
 * paths go under separate preference keys that cacheOutTheCompanyLogo later reads back.
 * getCobrandData rebuilds the settings from preferences when none are held in memory, and the
 * status bar and toolbar methods colour views from them.
 */
package com.jalnemex.traveloracle.cobrand;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.cobrand.backend.CompanySettings;
import com.jalnemex.traveloracle.cobrand.backend.MainMenuFiveElement;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.Utils;
import com.jalnemex.traveloracle.utils.translation.Translator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import retrofit2.Response;

public class CobrandSwissKnife {

    public static final String SPLASH_CLIENT_LOGO_FILENAME = "splashClientLogo.jpg";
    public static final String HOME_COMPANY_LOGO_FILENAME = "homeClientLogo.jpg";
    public static final String SPLASH_CLIENT_GRAPHIC_FILENAME = "splashClientGraphic.jpg";
    public static final String FIVE_ELEMENT_BACKGROUND_FILENAME = "fiveElementBackgroung.jpg";
    public static final String FIVE_ELEMENT_ICON_FILENAME = "fiveElementIcon.jpg";
    /**
     * Passed as both the width and the height of the image load in cacheInTheFollowingImage.
     */
    private static int KEEP_SIZE_ORIGINAL = -1;
    private static CobrandSwissKnife instance;
    /**
     * Settings held in memory; null until a save or until getCobrandData rebuilds them from
     * preferences, and set to null again when a save gets a null body.
     */
    private CompanySettings cobrandData;
    /**
     * A save less than this long ago makes isCobrandingNecessary return false.
     */
    private static long WHITE_LABELING_REASONABLE_TIME_INTERVAL = 60 * 1000; // minute in ms
    /**
     * Time of the last saveCobrandData call in ms; it starts at 0, so the first check in a process
     * reports cobranding as necessary.
     */
    private long lastUpdatedInThisSession;

    /**
     * Creates the single instance lazily; synchronized so that concurrent first calls cannot each
     * build one.
     */
    public static final synchronized CobrandSwissKnife getInstance() {
        if (instance == null) {
            instance = new CobrandSwissKnife();
        }

        return instance;
    }

    public boolean isCobrandingNecessary() {
        // Example: saved at t, a check at t + 30,000 ms gives false and one at t + 61,000 ms gives
        // true; exactly 60,000 ms still gives false because the test is strict.
        return System.currentTimeMillis() - lastUpdatedInThisSession > WHITE_LABELING_REASONABLE_TIME_INTERVAL;
    }

    public void performCobrandOperations(final Context context, final Response<CompanySettings> response) {

        CompanySettings data = response.body();
        // The five element is translated before saving only when this boolean resource is true;
        // otherwise the body is saved as received.
        final boolean isTraveloracle = context.getResources().getBoolean(R.bool.is_traveloracle);

        if (isTraveloracle) {
            final MainMenuFiveElement fiveElementData = data.getMainMenuFiveElement();
            if (fiveElementData == null) {
                saveCobrandOperations(context, response);
            } else {
                final Translator translator = new Translator();

                // The translations are chained: the description is sent only from the title's
                // callback, and saving happens only from the description's, so nothing is stored
                // until both finish, and nothing at all if a callback never fires.
                translator.translateText(fiveElementData.getTitle(), true, context, translated -> {
                    // title translated
                    fiveElementData.setTitle(translated);

                    translator.translateText(fiveElementData.getDescription(), true, context, translatedDescription -> {
                        fiveElementData.setDescription(translatedDescription);

                        // Writes the element back in string form so that the value saved under
                        // MAIN_MENU_FIVE_ELEMENT carries the translated text.
                        data.setMain_menu_five_element(fiveElementData.toString());
                        // translated both title and description
                        saveCobrandOperations(context, response);
                        // The callback has to return a value; null is returned once the work is
                        // done.
                        return null;
                    });
                    return null;
                });
            }
        } else {
            saveCobrandOperations(context, response);
        }
    }

    private void saveCobrandOperations(Context context, final Response<CompanySettings> response) {
        // Settings are stored before any image is cached, because cacheInTheFollowingImage takes
        // its URLs from getCobrandData, which now returns the object just saved.
        saveCobrandData(context, response.body());
        cacheInTheFollowingImage(context, HOME_COMPANY_LOGO_FILENAME);
        cacheInTheFollowingImage(context, SPLASH_CLIENT_LOGO_FILENAME);
        cacheInTheFollowingImage(context, SPLASH_CLIENT_GRAPHIC_FILENAME);
        // The two five-element images are requested only when the element exists, since their URLs
        // are read from it.
        if (getCobrandData(context).getMainMenuFiveElement() != null) {
            cacheInTheFollowingImage(context, FIVE_ELEMENT_ICON_FILENAME);
            cacheInTheFollowingImage(context, FIVE_ELEMENT_BACKGROUND_FILENAME);
        }
    }

    private void saveCobrandData(Context context, CompanySettings data) {
        // A null body leaves the stored preferences untouched, but the in-memory copy is still
        // cleared and the timestamp still moves.
        if (data != null) {
            SharedPrefUtil.savePreferences(context, "SPLASH_CLIENT_LOGO_URL", data.getSplashClientLogoUrl());
            SharedPrefUtil.savePreferences(context, "SPLASH_CLIENT_GRAPHIC_URL", data.getSplashClientGraphicUrl());
            SharedPrefUtil.savePreferences(context, "HOME_CLIENT_LOGO_URL", data.getHomeClientLogoUrl());
            SharedPrefUtil.savePreferences(context, "TOPBAR_BACKGROUND_COLOR", data.getTopBarBackgroundColor());
            SharedPrefUtil.savePreferences(context, "TOPBAR_TEXT_COLOR", data.getTopBarTextColor());
            SharedPrefUtil.savePreferences(context, "SEARCH_OVERLAY_COLOR", data.getSearchOverlayBackgroundColor());
            SharedPrefUtil.savePreferences(context, "MAIN_BUTTON_BACKGROUND_COLOR", data.getSolidButtonBackgroundColor());
            SharedPrefUtil.savePreferences(context, "MAIN_BUTTON_TEXT_COLOR", data.getSolidButtonTextColor());
            SharedPrefUtil.savePreferences(context, "SECONDARY_BUTTON_BACKGROUND_COLOR", data.getTransparentButtonBorderColor());
            SharedPrefUtil.savePreferences(context, "SECONDARY_BUTTON_TEXT_COLOR", data.getTransparentButtonTextColor());
            SharedPrefUtil.savePreferences(context, "PRIVACY_POLICY", data.getPrivacyUrl());
            SharedPrefUtil.savePreferences(context, "TERMS_URL", data.getTermsUrl());
            SharedPrefUtil.savePreferences(context, "MAIN_MENU_FIVE_ELEMENT", data.getMain_menu_five_element());
            SharedPrefUtil.savePreferences(context, "KEY_MAIN_MENU_HHS_CUTE_VERSION", data.getAlert_and_country_menu_visibility());
            SharedPrefUtil.savePreferences(context, "KEY_MAIN_MENU_AXA_FIVE_ELEMENT", data.getAxa_menu_five_element());
            SharedPrefUtil.savePreferences(context, "KEY_MAIN_MENU_RSA_FIVE_ELEMENT", data.getRsa_menu_five_element());
        }
        // Assigning null here makes the next getCobrandData call rebuild the settings from the
        // preferences written earlier.
        this.cobrandData = data;
        lastUpdatedInThisSession = System.currentTimeMillis();
    }

    public CompanySettings getCobrandData(final Context context) {
        // The keys and their argument order must match saveCobrandData and the CompanySettings
        // constructor; a key that was never written reads as an empty string.
        if (cobrandData == null) {
            cobrandData = new CompanySettings(SharedPrefUtil.readPreferences(context, "SPLASH_CLIENT_LOGO_URL", ""),
                    SharedPrefUtil.readPreferences(context, "SPLASH_CLIENT_GRAPHIC_URL", ""),
                    SharedPrefUtil.readPreferences(context, "HOME_CLIENT_LOGO_URL", ""),
                    SharedPrefUtil.readPreferences(context, "TOPBAR_BACKGROUND_COLOR", ""),
                    SharedPrefUtil.readPreferences(context, "TOPBAR_TEXT_COLOR", ""),
                    SharedPrefUtil.readPreferences(context, "SEARCH_OVERLAY_COLOR", ""),
                    SharedPrefUtil.readPreferences(context, "MAIN_BUTTON_BACKGROUND_COLOR", ""),
                    SharedPrefUtil.readPreferences(context, "MAIN_BUTTON_TEXT_COLOR", ""),
                    SharedPrefUtil.readPreferences(context, "SECONDARY_BUTTON_BACKGROUND_COLOR", ""),
                    SharedPrefUtil.readPreferences(context, "SECONDARY_BUTTON_TEXT_COLOR", ""),
                    SharedPrefUtil.readPreferences(context, "PRIVACY_POLICY", ""),
                    SharedPrefUtil.readPreferences(context, "TERMS_URL", ""),
                    SharedPrefUtil.readPreferences(context, "MAIN_MENU_FIVE_ELEMENT", ""),
                    SharedPrefUtil.readPreferences(context, "KEY_MAIN_MENU_HHS_CUTE_VERSION", ""),
                    SharedPrefUtil.readPreferences(context, "KEY_MAIN_MENU_AXA_FIVE_ELEMENT", ""),
                    SharedPrefUtil.readPreferences(context, "KEY_MAIN_MENU_RSA_FIVE_ELEMENT", ""));
        }
        return cobrandData;
    }

    // Downloads the image for the given file name on a background thread and stores its local path in the preferences
    private void cacheInTheFollowingImage(Context context, String imageName) {
        String imageUrl = "";
        String pathPrefKey = "";
        // Maps the file name to its URL and to the preference key for its path; a name not listed
        // leaves both empty.
        switch (imageName) {
            case SPLASH_CLIENT_LOGO_FILENAME:
                imageUrl = getCobrandData(context).getSplashClientLogoUrl();
                pathPrefKey = "SPLASH_CLIENT_LOGO_PATH";
                break;
            case HOME_COMPANY_LOGO_FILENAME:
                imageUrl = getCobrandData(context).getHomeClientLogoUrl();
                pathPrefKey = "HOME_CLIENT_LOGO_PATH";
                break;
            case SPLASH_CLIENT_GRAPHIC_FILENAME:
                imageUrl = getCobrandData(context).getSplashClientGraphicUrl();
                pathPrefKey = "SPLASH_CLIENT_GRAPHIC_PATH";
                break;
            case FIVE_ELEMENT_ICON_FILENAME:
                imageUrl = getCobrandData(context).getMainMenuFiveElement().getIcon_url();
                pathPrefKey = "MAIN_MENU_FIVE_ELEMENT_ICON";
                break;
            case FIVE_ELEMENT_BACKGROUND_FILENAME:
                imageUrl = getCobrandData(context).getMainMenuFiveElement().getBackground_url();
                pathPrefKey = "MAIN_MENU_FIVE_ELEMENT_BACKGROUND";
                break;
        }

        // Copies the reassigned locals so that the anonymous Runnable can capture them.
        final String imageUrlFinal = imageUrl;
        final String pathPrefKeyFinal = pathPrefKey;

        // Each image gets its own thread, with no ordering between them; the Glide get() call
        // blocks until the load finishes, so it has to stay off the main thread.
        Thread saveImageThread = new Thread(new Runnable() {
            public void run() {
                try {
                    Bitmap image = Glide.with(context)
                            .load(imageUrlFinal)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(KEEP_SIZE_ORIGINAL, KEEP_SIZE_ORIGINAL).get();
                    // The path is stored only after the file is written; if the load is
                    // interrupted or fails, nothing is written and the key keeps its previous
                    // path.
                    String imgPath = saveToInternalStorage(context, image, imageName);

                    // Saving the image's internal file path to the shared preference so it can be retrieved later
                    saveImagePathToPrefs(context, pathPrefKeyFinal, imgPath);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        });
        saveImageThread.start();
    }

    public BitmapDrawable cacheOutTheCompanyLogo(Context context) {
        // An empty stored path makes loadBitmapFromStorage return null, and the drawable then
        // wraps no bitmap.
        String imagePath = rememberPathToTheFollowingImage(context, "HOME_CLIENT_LOGO_PATH");
        // Load bitmap from internal storage
        Bitmap image = loadBitmapFromStorage(imagePath);

        return new BitmapDrawable(context.getResources(), image);
    }

    public boolean isCobrandApp() {
        // Always true, so callers' cobrand checks depend only on their other conditions.
        return true;
    }

    public void customizeStatusBar(Activity activity) {
        String topBarBackgroundColor = getCobrandData(activity).getTopBarBackgroundColor();

        // Runs only on API 21 or later, with stored settings that are not empty and a non-empty
        // top bar colour.
        if (isCobrandApp() && isApiLevelAtLeastLollipop() && isCobrandDataReady(activity) && topBarBackgroundColor != null && !topBarBackgroundColor.isEmpty()) {
            int color;
            try {
                color = parseColor(topBarBackgroundColor);
            } catch (RuntimeException ex) {
                color = activity.getColor(R.color.colorPrimary);
            }

            // The status bar gets 80% of each channel, with alpha kept; for example 0xFF3366CC
            // becomes red 41, green 82 and blue 163.
            int statusColor = manipulateColor(color, 0.8f);

            Window window = activity.getWindow();
            // The translucent flag is cleared and the system bar background flag added so that the
            // window draws the colour set next.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);

            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);

            // The recents entry uses the undarkened top bar colour, together with the launcher
            // icon and the app name.
            ActivityManager.TaskDescription tDesc = new ActivityManager.TaskDescription(activity.getString(R.string.app_name), bitmap,
                    color);
            activity.setTaskDescription(tDesc);
        }
    }

    public void colorizeToolbar(Toolbar toolbar, int toolbarIconsColor, Activity activity) {
        // MULTIPLY scales each icon pixel by the colour, so white icons take the colour exactly
        // and darker ones stay darker.
        final PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(toolbarIconsColor, PorterDuff.Mode.MULTIPLY);

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            final View v = toolbar.getChildAt(i);

            // Direct ImageButton children, such as the navigation button, get the filter on their
            // drawable.
            if (v instanceof ImageButton) {
                ((ImageButton) v).getDrawable().setColorFilter(colorFilter);
            }

            if (v instanceof ActionMenuView) {
                for (int j = 0; j < ((ActionMenuView) v).getChildCount(); j++) {
                    final View innerView = ((ActionMenuView) v).getChildAt(j);

                    if (innerView instanceof ActionMenuItemView) {
                        int drawablesCount = ((ActionMenuItemView) innerView).getCompoundDrawables().length;

                        for (int k = 0; k < drawablesCount; k++) {
                            if (((ActionMenuItemView) innerView).getCompoundDrawables()[k] != null) {
                                final int finalK = k;

                                // Posted to the view's queue, so the filter is applied on a later
                                // UI-thread turn and the drawable at index finalK is read again at
                                // that time.
                                innerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ActionMenuItemView) innerView).getCompoundDrawables()[finalK].setColorFilter(colorFilter);
                                    }
                                });
                            }
                        }
                    }
                }
            }

            // This line and the menu loop below sit inside the child loop, so they repeat once per
            // child and do not run at all for a toolbar with no children.
            toolbar.setTitleTextColor(toolbarIconsColor);
            toolbar.setSubtitleTextColor(toolbarIconsColor);

            for (int p = 0; p < toolbar.getMenu().size(); p++) {
                if (toolbar.getMenu().getItem(p).getIcon() != null) {
                    toolbar.getMenu().getItem(p).getIcon().setColorFilter(colorFilter);
                } else {
                    // Items with no icon instead get their whole title recoloured with the stored
                    // top bar text colour.
                    int textColor = parseColor(CobrandSwissKnife.getInstance().getCobrandData(activity.getApplicationContext()).getTopBarTextColor());
                    SpannableString s = new SpannableString(toolbar.getMenu().getItem(p).getTitle());
                    s.setSpan(new ForegroundColorSpan(textColor), 0, s.length(), 0);
                    toolbar.getMenu().getItem(p).setTitle(s);
                }
            }
        }
    }

    protected String rememberPathToTheFollowingImage(Context context, String prefKey) {
        // Returns an empty string when no path has been saved under the key.
        return SharedPrefUtil.readPreferences(context, prefKey, "");
    }

    private boolean isCobrandDataReady(Activity activity) {
        return !getCobrandData(activity).isEmpty();
    }

    private boolean isApiLevelAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private void saveImagePathToPrefs(Context context, String prefKey, String imageInternalStorageFilePath) {
        SharedPrefUtil.savePreferences(context, prefKey, imageInternalStorageFilePath);

    }

    private String saveToInternalStorage(Context context, Bitmap bitmapImage, String desiredImageName) {
        ContextWrapper cw = new ContextWrapper(context);
        // Private app directory "imageDir", created if missing
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        // The fixed file name means each new download overwrites the previous image of that kind.
        File mypath = new File(directory, desiredImageName);

        FileOutputStream fos = null;
        try {
            // The bitmap is written as PNG whatever the file name's extension; the quality of 100
            // is ignored for PNG.
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The path is returned even when writing failed, so the stored path may name a missing or
        // partial file.
        return mypath.getAbsolutePath();
    }

    private Bitmap loadBitmapFromStorage(String path) {
        // Stays null when the file cannot be opened, which includes an empty path.
        Bitmap bitmap = null;
        try {
            File f = new File(path);
            bitmap = BitmapFactory.decodeStream(new FileInputStream(f));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Scales the RGB channels by factor and keeps alpha; a factor below 1 darkens, and one above 1
     * brightens with each channel capped at 255, e.g. 200 × 1.5 = 300 becomes 255.
     */
    public int manipulateColor(int color, float factor) {
        int a = Color.alpha(color);
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);
        return Color.argb(a,
                Math.min(r, 255),
                Math.min(g, 255),
                Math.min(b, 255));
    }

    /**
     * Never throws: an unparsable colour gives 0.
     */
    private int parseColor(String color) {
        return Utils.parseColor(color);
    }

}
