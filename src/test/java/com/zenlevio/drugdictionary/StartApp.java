/*
 * Launches the app as a device would, by resolving the launcher intent to its activity. It then
 * prints the screen's title and the names in the drug list, and saves a picture of the whole
 * window. Native graphics mode and the fixed screen qualifiers make the drawing real pixels at a
 * phone's size, so the PNG shows the actual layout.
 */
package com.zenlevio.drugdictionary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's start: not a test; run with -Dtest=StartApp. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(context, info.activityInfo.name);
        // The activity class is loaded by the name the launcher intent resolves to, so this starts
        // whichever activity the manifest marks as the launcher.
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();

        System.out.println("Title: " + activity.getTitle());
        ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("Drug: " + list.getItemAtPosition(i));
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the picture covers the whole window;
        // PNG is lossless, so the quality value of 100 changes nothing.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/main-screen.png");
    }
}
