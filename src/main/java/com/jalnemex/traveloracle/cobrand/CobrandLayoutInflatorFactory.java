/*
 * Acts as a layout inflater factory that, in a cobrand build with cobrand data present, builds
 * selected widgets itself and recolors them from the cobrand color strings; otherwise it hands
 * creation back to the activity. onCreateView compares the XML tag name against the name
 * constants, calls the matching getCustomized… builder, and falls back to the activity when no
 * builder matched. Each builder constructs the widget from the AttributeSet first, so the XML id
 * is already set, then picks colors, ripples or Glide image loads by that id. Edge glows of
 * scrolling containers and the cursor and selection handles of text inputs are reached through
 * reflection on library and framework fields, with failures swallowed so the widget keeps its
 * default look. All color strings go through parseColor, and the cobrand data is fetched from
 * CobrandSwissKnife at each use.
 */
package com.jalnemex.traveloracle.cobrand;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EdgeEffect;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.LayoutInflaterFactory;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;
import com.jalnemex.traveloracle.utils.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Holds no state besides the activity, and every builder creates a new widget on each call, so
 * nothing carries over between inflations.
 */
public class CobrandLayoutInflatorFactory implements LayoutInflaterFactory {
    /**
     * Activity whose onCreateView supplies the default view whenever this factory declines a tag
     * or no cobrand data exists.
     */
    AppCompatActivity appCompatActivity;
    //Views
    private static final String NESTEDSCROLLVIEW_NAME = "androidx.core.widget.NestedScrollView";
    private static final String RECYCLERVIEW_NAME = "androidx.recyclerview.widget.RecyclerView";
    private static final String VIEWPAGER_NAME = "androidx.viewpager.widget.ViewPager";
    private static final String LISTVIEW_NAME = "ListView";
    private static final String VIEW_CLASS_NAME = "View";
    private static final String RADIO_BUTTON_NAME = "RadioButton";
    private static final String BUTTON_NAME = "Button";
    private static final String SWITCH_NAME = "androidx.appcompat.widget.SwitchCompat";
    private static final String CHECKBOX_NAME = "CheckBox";
    private static final String IMAGEVIEW_NAME = "ImageView";
    private static final String RELATIVELAYOUT_NAME = "RelativeLayout";
    private static final String LINEARLAYOUT_NAME = "LinearLayout";
    private static final String TOOLBAR_NAME = "androidx.appcompat.widget.Toolbar";
    private static final String TABLAYOUT_NAME = "com.google.android.material.tabs.TabLayout";
    private static final String APPBARLAYOUT_NAME = "com.google.android.material.appbar.AppBarLayout";
    private static final String IMAGEBUTTON_NAME = "ImageButton";
    private static final String EDITTEXT_NAME = "EditText";
    private static final String TEXTINPUT_NAME = "com.google.android.material.textfield.TextInputEditText";
    private static final String CUSTOMTEXTVIEW_NAME = "com.jalnemex.traveloracle.ui.widgets.CustomTextView";
    private static final String FRAMELAYOUT_NAME = "FrameLayout";


    /**
     * Only stores the activity; nothing is read from it until the first fallback.
     */
    public CobrandLayoutInflatorFactory(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    /**
     * Both guards run before any tag check, so in a non-cobrand build or with empty cobrand data
     * every view comes from the activity untouched. The tag tests are independent ifs, but the
     * constant values are all distinct, so at most one builder runs for a given name.
     */
    @Override
    public View onCreateView(View parent, String name, final Context context, AttributeSet attributeSet) {

        //if not a cobrand app, returns the default value.
        if (!CobrandSwissKnife.getInstance().isCobrandApp()) {
            return appCompatActivity.onCreateView(name, context, attributeSet);
        }

        //If there is no cobrand data present, return default values.
        if (CobrandSwissKnife.getInstance().getCobrandData(context).isEmpty()) {
            return appCompatActivity.onCreateView(name, context, attributeSet);
        }

        // Stays null unless a builder matches; the return uses that null as the signal to defer to
        // the activity.
        View v = null;

        //theme recycler view
        if (name.equals(RECYCLERVIEW_NAME)) {
            v = getCustomizedRecyclerView(context, attributeSet);
        }

        //theme viewPager
        if (name.equals(VIEWPAGER_NAME)) {
            v = getCustomizedViewPager(context, attributeSet);
        }


        //theme list views
        if (name.equals(LISTVIEW_NAME)) {
            v = getCustomizedListView(context, attributeSet);
        }

        //theme view items
        if (name.equals(VIEW_CLASS_NAME)) {
            v = getCustomizedView(context, attributeSet);
        }

        //theme radio buttons
        if (name.equals(RADIO_BUTTON_NAME)) {
            v = getCustomizedRadioButton(context, attributeSet);
        }

        //theme buttons
        if (name.equals(BUTTON_NAME)) {
            v = getCustomizedButton(context, attributeSet);
        }

        //theme switches
        if (name.equals(SWITCH_NAME)) {
            v = getCustomizedSwitch(context, attributeSet);
        }

        //theme checkboxes
        if (name.equals(CHECKBOX_NAME)) {
            v = getCustomizedCheckBox(context, attributeSet);
        }

        //theme image views (such as home icon, client logo, splash image)
        if (name.equals(IMAGEVIEW_NAME)) {
            v = getCustomizedImageVIew(context, attributeSet);
        }

        //theme relative layout items (such as country list items)
        if (name.equals(RELATIVELAYOUT_NAME)) {
            v = getCustomizedRelativeLayout(context, attributeSet);
        }

        //theme linear layout items (alert item)
        if (name.equals(LINEARLAYOUT_NAME)) {
            v = getCustomizedLinearLayout(context, attributeSet);
        }

        //theme scrollView
        if (name.equals(NESTEDSCROLLVIEW_NAME)) {
            v = getCustomizedNestedScrollView(context, attributeSet);
        }

        //theme toolbar background color
        if (name.equals(TOOLBAR_NAME)) {
            v = getCustomizedToolbar(context, attributeSet);
        }

        //theme tab indicator, background color, and tab text color
        if (name.equals(TABLAYOUT_NAME)) {
            v = getCustomizedTabLayout(context, attributeSet);
        }

        //theme app bar background color
        if (name.equals(APPBARLAYOUT_NAME)) {
            v = getCustomizedAppBarLayout(context, attributeSet);
        }

        //theme image buttons
        if (name.equals(IMAGEBUTTON_NAME)) {
            v = getCustomizedImageButton(context, attributeSet);
        }

        //theme edit text color
        if (name.equals(EDITTEXT_NAME)) {
            v = getCustomizedEditText(context, attributeSet);
        }

        //theme text input color
        if (name.equals(TEXTINPUT_NAME)) {
            v = getCustomizedTextInput(context, attributeSet);
        }

        //theme custom text views
        if (name.equals(CUSTOMTEXTVIEW_NAME)) {
            v = getCustomizedCustomTextView(context, attributeSet);
        }

        // Every builder here returns a newly constructed, non-null widget, so the activity is
        // asked only for tags that matched no constant.
        return v == null ? appCompatActivity.onCreateView(name, context, attributeSet) : v;
    }

    //theme recycler view
    private RecyclerView getCustomizedRecyclerView(final Context context, AttributeSet attributeSet) {
        RecyclerView recyclerView = new RecyclerView(context, attributeSet);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every state change; repeated calls just set the same color again.
                themeRecyclerView(context, recyclerView);
            }
        });
        return recyclerView;
    }

    /**
     * Tinting is hooked to onPageScrolled, which fires repeatedly while a page moves, so the edge
     * glows are recolored throughout the scroll; viewPager is final so the listener can reference
     * it.
     */
    private ViewPager getCustomizedViewPager(final Context context, AttributeSet attributeSet) {
        final ViewPager viewPager = new ViewPager(context, attributeSet);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                themeViewPager(context, viewPager);
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        return viewPager;
    }

    /**
     * Only the list whose id is dialogplus_list gets the square-cornered brand ripple as its
     * selector; any other ListView is returned as inflated.
     */
    private ListView getCustomizedListView(Context context, AttributeSet attributeSet) {
        ListView listView = new ListView(context, attributeSet);
        if(listView.getId() == R.id.dialogplus_list) {
            listView.setSelector(getAdaptiveRippleDrawable(context, false));
        }
        return listView;
    }

    /**
     * Only a plain View with id clickable_layout gets the brand ripple background; other Views
     * keep their XML background.
     */
    private View getCustomizedView(Context context, AttributeSet attributeSet) {
        View view = new View(context, attributeSet);
        if(view.getId() == R.id.clickable_layout) {
            view.setBackground(getAdaptiveRippleDrawable(context, false));
        }
        return view;
    }

    /**
     * Clears any XML background and tints the radio mark with the solid button background color;
     * ColorStateList.valueOf makes a single-color list, so checked and unchecked marks share that
     * color.
     */
    private RadioButton getCustomizedRadioButton(Context context, AttributeSet attributeSet) {
        RadioButton radioButton = new RadioButton(context, attributeSet);
        radioButton.setBackground(null);
        CompoundButtonCompat.setButtonTintList(radioButton, ColorStateList.valueOf(parseColor(CobrandSwissKnife.getInstance().getCobrandData(context).getSolidButtonBackgroundColor())));
        return radioButton;
    }

    /**
     * Only the ok and cancel buttons change, and only their text color, which takes the solid
     * button background color; all other buttons keep their XML styling.
     */
    private Button getCustomizedButton(Context context, AttributeSet attributeSet) {
        Button button = new Button(context, attributeSet);

        // getId() already holds the android:id from XML because the constructor reads the
        // AttributeSet.
        if(button.getId() != View.NO_ID) {
            if(button.getId() == R.id.ok || button.getId() == R.id.cancel) {
                button.setTextColor(parseColor(CobrandSwissKnife.getInstance().getCobrandData(context).getSolidButtonBackgroundColor()));
            }
        }

        return button;
    }

    private SwitchCompat getCustomizedSwitch(Context context, AttributeSet attributeSet) {
        SwitchCompat switchCompat = new SwitchCompat(context, attributeSet);
        // Order matters because ColorStateList returns the color of the first spec the view state
        // matches: index 0 is not checked, index 1 is checked, and each pairs with the same index
        // in the color arrays below.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };
        // Unchecked thumb is material_gray500, checked thumb is the brand solid button color.
        int[] thumbColors = new int[]{
                context.getResources().getColor(R.color.material_gray500),
                parseColor(CobrandSwissKnife.getInstance().getCobrandData(context).getSolidButtonBackgroundColor())
        };
        // The track uses light_grey_text_color in both states, so only the thumb color shows the
        // switch position.
        int[] trackColors = new int[]{
                context.getResources().getColor(R.color.light_grey_text_color),
                context.getResources().getColor(R.color.light_grey_text_color)
        };
        Drawable thumbDrawable = DrawableCompat.wrap(switchCompat.getThumbDrawable());
        DrawableCompat.setTintList(thumbDrawable, new ColorStateList(states, thumbColors));
        Drawable trackDrawable = DrawableCompat.wrap(switchCompat.getTrackDrawable());
        DrawableCompat.setTintList(trackDrawable, new ColorStateList(states, trackColors));
        return switchCompat;
    }

    /**
     * Same treatment as radio buttons: background cleared and the check mark tinted with the solid
     * button color in every state.
     */
    private CheckBox getCustomizedCheckBox(Context context, AttributeSet attributeSet) {
        CheckBox checkBox = new CheckBox(context, attributeSet);
        checkBox.setBackground(null);
        CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList.valueOf(parseColor(CobrandSwissKnife.getInstance().getCobrandData(context).getSolidButtonBackgroundColor())));
        return checkBox;
    }

    private ImageView getCustomizedImageVIew(Context context, AttributeSet attributeSet) {
        ImageView imageView = new ImageView(context, attributeSet);
        int id = imageView.getId();
        // Splash logo: a local path remembered under SPLASH_CLIENT_LOGO_PATH wins, and an empty
        // path falls back to the cobrand URL. DiskCacheStrategy.ALL keeps both source and
        // transformed images on disk, and dontAnimate shows the result without a transition.
        if (id == R.id.logo_image) {
            String pathToTheImage = CobrandSwissKnife.getInstance().rememberPathToTheFollowingImage(context, "SPLASH_CLIENT_LOGO_PATH");
            Glide.with(context)
                    .load(pathToTheImage.isEmpty() ? CobrandSwissKnife.getInstance().getCobrandData(context).getSplashClientLogoUrl() : new File(pathToTheImage))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(imageView);
        }

        // Splash graphic uses the same path-or-URL choice but bypasses the disk cache and shows
        // black until the load completes.
        if (id == R.id.client_graphic) {
            String pathToTheImage = CobrandSwissKnife.getInstance().rememberPathToTheFollowingImage(context, "SPLASH_CLIENT_GRAPHIC_PATH");
            Glide.with(context)
                    .load(pathToTheImage.isEmpty() ? CobrandSwissKnife.getInstance().getCobrandData(context).getSplashClientGraphicUrl() : new File(pathToTheImage))
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(android.R.color.black)
                    .into(imageView);
        }

        // Action bar logo always loads from the home logo URL; if the load fails Glide shows what
        // cacheOutTheCompanyLogo returns, and SIZE_ORIGINAL in both dimensions loads the image at
        // its own pixel size rather than the view size.
        if (id == R.id.action_bar_logo) {
            Glide.with(context)
                    .load(CobrandSwissKnife.getInstance().getCobrandData(context).getHomeClientLogoUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(CobrandSwissKnife.getInstance().cacheOutTheCompanyLogo(context))
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .dontAnimate()
                    .into(imageView);
        }
        return imageView;
    }

    /**
     * country_item and generic_clickable_item get the square-cornered brand ripple;
     * action_bar_layout gets the top bar color as a flat background. The ids differ, so at most
     * one branch applies to a layout.
     */
    private RelativeLayout getCustomizedRelativeLayout(Context context, AttributeSet attributeSet) {
        RelativeLayout layout = new RelativeLayout(context, attributeSet);
        int id = layout.getId();
        if (id == R.id.country_item || id == R.id.generic_clickable_item) {
            layout.setBackground(getAdaptiveRippleDrawable(context, false));
        }
        if(id == R.id.action_bar_layout) {
            layout.setBackgroundColor(parseColor(CobrandSwissKnife.getInstance().getCobrandData(context).getTopBarBackgroundColor()));
        }
        return layout;
    }

    /**
     * The four listed ids get the square-cornered brand ripple background; every other
     * LinearLayout is returned as inflated.
     */
    private LinearLayout getCustomizedLinearLayout(Context context, AttributeSet attributeSet) {
        LinearLayout layout = new LinearLayout(context, attributeSet);
        int id = layout.getId();
        if (id == R.id.alert_clickable_item || id == R.id.terms_text || id == R.id.course_list_row || id == R.id.privacy_text) {
            layout.setBackground(getAdaptiveRippleDrawable(context, false));
        }
        return layout;
    }

    /**
     * The glow tint is applied once, right after construction; unlike the RecyclerView and
     * ViewPager builders there is no listener that reapplies it.
     */
    private NestedScrollView getCustomizedNestedScrollView(Context context, AttributeSet attributeSet) {
        NestedScrollView nestedScrollView = new NestedScrollView(context, attributeSet);
        themeScrollView(context, nestedScrollView);
        return nestedScrollView;
    }

    /**
     * The color is applied only for a non-null, non-empty string; otherwise the XML background
     * stays.
     */
    private Toolbar getCustomizedToolbar(Context context, AttributeSet attributeSet) {
        Toolbar toolbar = new Toolbar(context, attributeSet);
        final String topBarBackgroundColor = CobrandSwissKnife.getInstance().getCobrandData(context).getTopBarBackgroundColor();

        if (topBarBackgroundColor != null && !topBarBackgroundColor.isEmpty()) {
            toolbar.setBackgroundColor(parseColor(topBarBackgroundColor));
        }

        return toolbar;
    }

    private TabLayout getCustomizedTabLayout(Context context, AttributeSet attributeSet) {
        final String topBarBackgroundColor = CobrandSwissKnife.getInstance().getCobrandData(context).getTopBarBackgroundColor();
        final String solidButtonBackgroundColor = CobrandSwissKnife.getInstance().getCobrandData(context).getSolidButtonBackgroundColor();
        final String topBarTextColor = CobrandSwissKnife.getInstance().getCobrandData(context).getTopBarTextColor();
        // Derived from the solid button color with factor 1.4f through CobrandSwissKnife, and
        // applied only if all three strings below are present.
        final int indicatorColor = CobrandSwissKnife.getInstance().manipulateColor(parseColor(solidButtonBackgroundColor), 1.4f);

        TabLayout tabLayout = new TabLayout(context, attributeSet);

        // All three strings must be non-null and non-empty; if any is missing the tab layout keeps
        // every XML color.
        if (topBarBackgroundColor != null && !topBarBackgroundColor.isEmpty()
                && solidButtonBackgroundColor != null && !solidButtonBackgroundColor.isEmpty()
                && topBarTextColor != null && !topBarTextColor.isEmpty()) {

            tabLayout.setBackgroundColor(parseColor(topBarBackgroundColor));
            tabLayout.setSelectedTabIndicatorColor(indicatorColor);
            // Passing the same color for normal and selected makes all tab labels look alike,
            // leaving the indicator to mark the selected tab.
            tabLayout.setTabTextColors(parseColor(topBarTextColor), parseColor(topBarTextColor));
        }

        return tabLayout;
    }

    private AppBarLayout getCustomizedAppBarLayout(Context context, AttributeSet attributeSet) {
        final String topBarBackgroundColor = CobrandSwissKnife.getInstance().getCobrandData(context).getTopBarBackgroundColor();
        AppBarLayout appBarLayout = new AppBarLayout(context, attributeSet);

        if (topBarBackgroundColor != null && !topBarBackgroundColor.isEmpty()) {
            appBarLayout.setBackgroundColor(parseColor(topBarBackgroundColor));
        }

        return appBarLayout;
    }

    private ImageButton getCustomizedImageButton(Context context, AttributeSet attributeSet) {
        ImageButton imageButton = new ImageButton(context, attributeSet);
        int filterColor;

        // Color choice by id: settings_icon, any other id, and no id all use the top bar text
        // color; overflow_icon uses material_gray600; delete_icon is returned at once with no
        // ripple and no filter.
        if (imageButton.getId() != View.NO_ID) {
            if (imageButton.getId() == R.id.settings_icon) {
                filterColor = parseColor(CobrandSwissKnife.getInstance().getCobrandData(context).getTopBarTextColor());
            } else if (imageButton.getId() == R.id.overflow_icon) {
                filterColor = context.getResources().getColor(R.color.material_gray600);
            } else if (imageButton.getId() != View.NO_ID && imageButton.getId() == R.id.delete_icon) {
                return imageButton;
            }
            else {
                filterColor = parseColor(CobrandSwissKnife.getInstance().getCobrandData(context).getTopBarTextColor());
            }
        } else {
            filterColor = parseColor(CobrandSwissKnife.getInstance().getCobrandData(context).getTopBarTextColor());
        }
        // isTransparent true gives the mask a corner radius of 90 on every corner, a strongly
        // rounded ripple suited to icon buttons.
        imageButton.setBackground(getAdaptiveRippleDrawable(context, true));
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);

        // Filters the drawable set from the XML src; a button without src has a null drawable and
        // only gets the ripple. SRC_ATOP keeps the icon's alpha shape and paints it in the filter
        // color.
        Drawable drawable = imageButton.getDrawable();
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
        return imageButton;
    }

    private EditText getCustomizedEditText(Context context, AttributeSet attributeSet) {
        final String topBarTextColor = CobrandSwissKnife.getInstance().getCobrandData(context).getTopBarTextColor();
        EditText editText = new EditText(context, attributeSet);

        // Text, hint and background tint change together only when the top bar text color is
        // present; the hint takes the same color as the text, and the background tint takes the
        // solid button color.
        if (topBarTextColor != null && !topBarTextColor.isEmpty()) {
            int filterColor = parseColor(topBarTextColor);
            editText.setTextColor(filterColor);
            editText.setHintTextColor(filterColor);
            androidx.core.view.ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(parseColor(CobrandSwissKnife.getInstance().getCobrandData(context).getSolidButtonBackgroundColor())));
        }
        return editText;
    }

    private TextInputEditText getCustomizedTextInput(Context context, AttributeSet attributeSet) {
        TextInputEditText textInput = new TextInputEditText(context, attributeSet);
        ColorStateList colorStateList = ColorStateList.valueOf(parseColor(CobrandSwissKnife.getInstance().getCobrandData(context).getSolidButtonBackgroundColor()));
        // On API 21 and below the AppCompat support tint setter is used, on newer versions
        // ViewCompat; both receive the same single-color list.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP && textInput instanceof AppCompatEditText)
            textInput.setSupportBackgroundTintList(colorStateList);
        else androidx.core.view.ViewCompat.setBackgroundTintList(textInput, colorStateList);
        // The selection highlight is material_gray400 whatever the brand colors are.
        textInput.setHighlightColor(context.getResources().getColor(R.color.material_gray400));

        // Tint the cursor through the private TextView/Editor fields
        try {
            // Reads the cursor resource id from TextView, loads that drawable and tints it with
            // SRC_IN so it becomes solid brand color, then stores it twice as the editor's
            // mCursorDrawable array. Any missing field, wrong type or null value throws and is
            // swallowed, leaving the stock cursor.
            Field cursorResId = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorResId.setAccessible(true);
            int drawableResId = cursorResId.getInt(textInput);

            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(textInput);
            Drawable drawable = ContextCompat.getDrawable(textInput.getContext(), drawableResId);
            drawable.setColorFilter(parseColor(CobrandSwissKnife.getInstance().getCobrandData(context).getSolidButtonBackgroundColor()), PorterDuff.Mode.SRC_IN);
            Drawable[] drawables = {drawable, drawable};

            Field cursorDrawableField = editor.getClass().getDeclaredField("mCursorDrawable");
            cursorDrawableField.setAccessible(true);
            cursorDrawableField.set(editor, drawables);
        } catch (Exception ignored) {
        }

        // Tint the text selection handles
        try {
            // A separate try block, so a failure while tinting the cursor does not stop the
            // handles from being tinted, and the reverse.
            Field editorField = TextView.class.getDeclaredField("mEditor");
            if (!editorField.isAccessible()) {
                editorField.setAccessible(true);
            }
            Object editor = editorField.get(textInput);
            Class<?> editorClass = editor.getClass();
            // handleNames and resNames are parallel arrays: index 0 is the left handle, 1 the
            // right, 2 the center, and each editor handle field pairs with the TextView resource
            // id field at the same index.
            String[] handleNames = {"mSelectHandleLeft", "mSelectHandleRight", "mSelectHandleCenter"};
            String[] resNames = {"mTextSelectHandleLeftRes", "mTextSelectHandleRightRes", "mTextSelectHandleRes"};
            // An exception at any index ends the loop, so handles tinted before it keep the brand
            // color and later ones keep their defaults.
            for (int i = 0; i < handleNames.length; i++) {
                Field handleField = editorClass.getDeclaredField(handleNames[i]);
                if (!handleField.isAccessible()) {
                    handleField.setAccessible(true);
                }
                Drawable handleDrawable = (Drawable) handleField.get(editor);
                // A null handle field is filled from the TextView resource id at the same index,
                // so there is a drawable to tint and store back.
                if (handleDrawable == null) {
                    Field resField = TextView.class.getDeclaredField(resNames[i]);
                    if (!resField.isAccessible()) {
                        resField.setAccessible(true);
                    }
                    int resId = resField.getInt(textInput);
                    handleDrawable = ContextCompat.getDrawable(context, resId);
                }
                if (handleDrawable != null) {
                    // mutate gives this drawable its own state, so the color filter does not
                    // spread to other drawables loaded from the same resource.
                    Drawable mutableDrawable = handleDrawable.mutate();
                    mutableDrawable.setColorFilter(parseColor(CobrandSwissKnife.getInstance().getCobrandData(context).getSolidButtonBackgroundColor()), PorterDuff.Mode.SRC_IN);
                    handleField.set(editor, mutableDrawable);
                }
            }
        } catch (Exception ignored) {
        }

        return textInput;
    }

    private CustomTextView getCustomizedCustomTextView(Context context, AttributeSet attributeSet) {
        CustomTextView customTextView = new CustomTextView(context, attributeSet);

        if (customTextView.getId() != View.NO_ID) {
            // Solid buttons: background and text color are set only when both the background and
            // text color strings are non-empty.
            if (customTextView.getId() == R.id.take_test || customTextView.getId() == R.id.next || customTextView.getId() == R.id.save
                    || customTextView.getId() == R.id.take_photo || customTextView.getId() == R.id.addEntryButton || customTextView.getId() == R.id.continueCourse
                    || customTextView.getId() == R.id.cancel_button || customTextView.getId() == R.id.email_certificate || customTextView.getId() == R.id.alert_healix
                    || customTextView.getId() == R.id.message_contact_btn || customTextView.getId() == R.id.contact_call || customTextView.getId() == R.id.contact_message
                    || customTextView.getId() == R.id.new_message_send_btn) {

                final String solidButtonBackgroundColor = CobrandSwissKnife.getInstance().getCobrandData(context).getSolidButtonBackgroundColor();
                final String solidButtonTextColor = CobrandSwissKnife.getInstance().getCobrandData(context).getSolidButtonTextColor();

                if (solidButtonBackgroundColor != null && !solidButtonBackgroundColor.isEmpty() && solidButtonTextColor != null && !solidButtonTextColor.isEmpty()) {
                    customTextView.setBackgroundColor(parseColor(solidButtonBackgroundColor));
                    customTextView.setTextColor(parseColor(solidButtonTextColor));
                }
            }

            // Outlined buttons: only the border color is checked for presence; the text color
            // string is parsed as given.
            if (customTextView.getId() == R.id.pick_image || customTextView.getId() == R.id.alert_contact) {
                final String transparentButtonBorderColor = CobrandSwissKnife.getInstance().getCobrandData(context).getTransparentButtonBorderColor();
                final String transparentButtonTextColor = CobrandSwissKnife.getInstance().getCobrandData(context).getTransparentButtonTextColor();

                if (transparentButtonBorderColor != null && !transparentButtonBorderColor.isEmpty()) {
                    int borderColor = parseColor(transparentButtonBorderColor);
                    int textColor = parseColor(transparentButtonTextColor);
                    GradientDrawable shape = new GradientDrawable();
                    shape.setShape(GradientDrawable.RECTANGLE);
                    // The eight values are x and y radius pairs for top-left, top-right,
                    // bottom-right and bottom-left, so the top corners get radius 8 and the bottom
                    // corners stay square.
                    shape.setCornerRadii(new float[]{8, 8, 8, 8, 0, 0, 0, 0});
                    shape.setColor(Color.TRANSPARENT);
                    // A 4 px border in the border color over a transparent fill.
                    shape.setStroke(4, borderColor);

                    StateListDrawable backgroundSelector = new StateListDrawable();
                    // The exit fade lasts 400 ms; setAlpha(45) applies to whichever state drawable
                    // is shown, about 18% of full opacity (45/255), so both the pressed fill and
                    // the outline are drawn faint.
                    backgroundSelector.setExitFadeDuration(400);
                    backgroundSelector.setAlpha(45);
                    // States are matched in order and the first match wins, so pressed beats
                    // focused and the empty state set must stay last as the catch-all.
                    backgroundSelector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(borderColor));
                    backgroundSelector.addState(new int[]{android.R.attr.state_focused}, shape);
                    backgroundSelector.addState(new int[]{}, shape);
                    customTextView.setBackground(backgroundSelector);
                    customTextView.setTextColor(textColor);
                }
            }

            // Subtitle text uses the top bar text color.
            if (customTextView.getId() == R.id.subtitle_text) {
                customTextView.setTextColor(parseColor(CobrandSwissKnife.getInstance().getCobrandData(context).getTopBarTextColor()));
            }

            // The download button shows the solid button background color as text, with no
            // background change.
            if (customTextView.getId() == R.id.download_button) {
                customTextView.setTextColor(parseColor(CobrandSwissKnife.getInstance().getCobrandData(context).getSolidButtonBackgroundColor()));
            }

            // tag_text and watch_text get the square-cornered brand ripple background.
            if (customTextView.getId() == R.id.tag_text || customTextView.getId() == R.id.watch_text) {
                customTextView.setBackground(getAdaptiveRippleDrawable(context, false));
            }
        }

        return customTextView;
    }

    /**
     * From API 21 a RippleDrawable with no content layer and a mask draws only the ripple in the
     * solid button color, bounded by the mask's rounded shape; older versions get a state list
     * that is transparent at rest and solid brand color when pressed, focused or activated.
     */
    private Drawable getAdaptiveRippleDrawable(Context context, boolean isTransparent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RippleDrawable(ColorStateList.valueOf(parseColor(CobrandSwissKnife.getInstance().getCobrandData(context).getSolidButtonBackgroundColor())), null, getRippleMask(parseColor(CobrandSwissKnife.getInstance().getCobrandData(context).getSolidButtonBackgroundColor()), isTransparent));
        } else {
            return getStateListDrawable(context.getResources().getColor(android.R.color.transparent), parseColor(CobrandSwissKnife.getInstance().getCobrandData(context).getSolidButtonBackgroundColor()));
        }
    }

    /**
     * Fills all eight radius values, x and y for each of the four corners, with 90 for transparent
     * callers or 3 otherwise; 90 gives strongly rounded corners, 3 almost square ones, and the
     * shape is painted in the given color.
     */
    private Drawable getRippleMask(int color, boolean isTransparent) {
        float[] outerRadi = new float[8];
        Arrays.fill(outerRadi, isTransparent ? 90 : 3);

        RoundRectShape r = new RoundRectShape(outerRadi, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(r);
        shapeDrawable.getPaint().setColor(color);

        return shapeDrawable;
    }

    /**
     * Same first-match rule: pressed, focused and activated all show pressedColor, and the empty
     * set at the end shows color for every other state.
     */
    private StateListDrawable getStateListDrawable(int color, int pressedColor) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        states.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(pressedColor));
        states.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(pressedColor));
        states.addState(new int[]{}, new ColorDrawable(color));
        return states;
    }

    /**
     * Calls the ensure glow methods first so the four glow fields hold objects before they are
     * read; each field object is then searched for an mEdgeEffect field whose platform EdgeEffect
     * gets the brand color.
     */
    private void themeRecyclerView(Context context, RecyclerView recyclerView) {
        int glowColor = parseColor(CobrandSwissKnife.getInstance().getCobrandData(context).getSolidButtonBackgroundColor());
        try {
            String[] methods = {
                    "ensureTopGlow",
                    "ensureBottomGlow",
                    "ensureLeftGlow",
                    "ensureRightGlow"
            };
            for (String name : methods) {
                Method method = RecyclerView.class.getDeclaredMethod(name);
                method.setAccessible(true);
                method.invoke(recyclerView);
            }

            String[] fields = {
                    "mTopGlow",
                    "mBottomGlow",
                    "mRightGlow",
                    "mLeftGlow"
            };
            // Any missing method or field, null object or failed cast throws, and the catch also
            // takes NoClassDefFoundError; glows handled before the failure keep the new color and
            // the rest keep the default.
            for (String fieldName : fields) {
                Field field = RecyclerView.class.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object edgeEffectCompat = field.get(recyclerView);
                Field edgeEffectField = edgeEffectCompat.getClass().getDeclaredField("mEdgeEffect");
                edgeEffectField.setAccessible(true);
                setEdgeEffectColor((EdgeEffect) edgeEffectField.get(edgeEffectCompat), glowColor);
            }
        } catch (Exception | NoClassDefFoundError ignored) {
        }
    }

    /**
     * Reads mLeftEdge and mRightEdge directly with no ensure call first; if either is null or has
     * no mEdgeEffect field the exception is swallowed and the remaining edge is skipped.
     */
    private void themeViewPager(Context context, ViewPager viewPager) {
        int glowColor = parseColor(CobrandSwissKnife.getInstance().getCobrandData(context).getSolidButtonBackgroundColor());
        try {
            String[] fields = {
                    "mLeftEdge",
                    "mRightEdge"
            };

            for (String fieldName : fields) {
                Field field = ViewPager.class.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object edgeEffect = field.get(viewPager);
                Field edgeEffectField = edgeEffect.getClass().getDeclaredField("mEdgeEffect");
                edgeEffectField.setAccessible(true);
                setEdgeEffectColor((EdgeEffect) edgeEffectField.get(edgeEffect), glowColor);
            }
        } catch (Exception | NoClassDefFoundError ignored) {
        }
    }

    /**
     * Same pattern as the RecyclerView tint, with a single ensureGlows call and the two vertical
     * glows, top and bottom.
     */
    private void themeScrollView(Context context, NestedScrollView scrollView) {
        int glowColor = parseColor(CobrandSwissKnife.getInstance().getCobrandData(context).getSolidButtonBackgroundColor());
        try {
            String[] methods = {
                    "ensureGlows"
            };
            for (String name : methods) {
                Method method = NestedScrollView.class.getDeclaredMethod(name);
                method.setAccessible(true);
                method.invoke(scrollView);
            }

            String[] fields = {
                    "mEdgeGlowTop",
                    "mEdgeGlowBottom"
            };
            for (String fieldName : fields) {
                Field field = NestedScrollView.class.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object edgeEffectCompat = field.get(scrollView);
                Field edgeEffectField = edgeEffectCompat.getClass().getDeclaredField("mEdgeEffect");
                edgeEffectField.setAccessible(true);
                setEdgeEffectColor((EdgeEffect) edgeEffectField.get(edgeEffectCompat), glowColor);
            }
        } catch (Exception | NoClassDefFoundError ignored) {
        }
    }

    /**
     * From API 21 the public EdgeEffect.setColor is used; before that the mEdge and mGlow
     * drawables are tinted with SRC_IN and their callback cleared. Failures are swallowed here
     * too, so a glow may keep its default color.
     */
    private void setEdgeEffectColor(EdgeEffect edgeEffect, int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                edgeEffect.setColor(color);
            } else {
                String[] fields = new String[]{"mEdge", "mGlow"};
                for (String fieldName : fields) {
                    Field field = EdgeEffect.class.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    Drawable edge = (Drawable) field.get(edgeEffect);
                    edge.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    edge.setCallback(null);
                }
            }
        } catch (Exception | NoClassDefFoundError ignored) {
        }
    }

    /**
     * Single entry point turning cobrand color strings into color ints; every color taken from the
     * cobrand data in this class passes through it.
     */
    private int parseColor(String c) {
        return Utils.parseColor(c);
    }
}
