/*
 * Boots the launcher WelcomeActivity against the backend the base class starts. It prints every
 * visible non-empty text of its window depth-first and saves a drawing of the window as a PNG
 * under target.
 */
package com.jalnemex.traveloracle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnemex.traveloracle.ui.auth.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start here (README): the backend stand-in on 127.0.0.1, then the launcher activity under
 * Robolectric through the manifest and the Application class. Prints the texts of the first screen
 * and writes its picture to target/welcome.png. Run alone: mvn -B -ntp test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        View root = welcome.getWindow().getDecorView();
        printTexts(root);
        // The qualifiers give 360x640 dp at xhdpi, twice the base density, so the screen is
        // 720x1280 pixels. Native graphics mode makes draw paint real pixels into this bitmap.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and PNG ignores the quality value of 100.
        try (FileOutputStream out = new FileOutputStream("target/welcome.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the screen: target/welcome.png");
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("screen text: " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
