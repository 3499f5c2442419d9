/*
 * Writes a solid red 32 by 32 PNG to a temporary file and gives AvatarNameItemLayout a provider
 * whose avatar URL is that file's path. It then creates and binds one cell in a live activity and
 * waits until the avatar draws red at its centre. The provider's other answers are fixed: avatar
 * id 0, and the bound value as the name.
 */
package com.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenvovan.JobRun;
import com.fenvovan.component.AvatarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Avatar and name cells (the gift givers on a work page): the avatar shows the picture the provider names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarNameItemLayoutTest {

    @Test
    public void aCellShowsTheAvatarUrlItsProviderGives() throws Exception {
        File picture = File.createTempFile("avatar", ".png");
        // A solid colour means any drawn pixel shows whether this picture was loaded, whatever the
        // scaling.
        Bitmap red = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AvatarNameItemLayout<String> cells = new AvatarNameItemLayout<>(new AvatarNameItemLayout.ItemInfoProvider<String>() {
            @Override
            public int getAvatarId(String value) {
                return 0;
            }

            @Override
            public String getAvatarUrl(String value) {
                // The value is a bare absolute file path with no scheme, and this is what the
                // layout has to load.
                return picture.getAbsolutePath();
            }

            @Override
            public String getName(String value) {
                return value;
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // Making the parent the content view puts the cell into the activity's displayed view
        // hierarchy.
        activity.setContentView(parent);
        LinearLayout cell = cells.createView(parent);
        parent.addView(cell);
        // Binds position 0, with 60 as the second argument and "Carol" as the value. The provider
        // turns that value into the picture path and the name.
        cells.bindView(0, 60, "Carol", cell);
        // The avatar is taken to be the cell's first child.
        AvatarView avatar = (AvatarView) cell.getChildAt(0);
        JobRun.waitFor(() -> loaded(avatar) == Color.RED);
    }

    /** The centre colour of the picture loaded into the avatar (the last layer of a cross-fade). */
    private static int loaded(AvatarView avatar) {
        Drawable drawable = avatar.getDrawable();
        // Returning transparent while nothing is loaded keeps the wait polling instead of failing.
        if (drawable == null) {
            return Color.TRANSPARENT;
        }
        // For a LayerDrawable, the last layer is the one drawn, since it holds the incoming
        // picture.
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            drawable = layers.getDrawable(layers.getNumberOfLayers() - 1);
        }
        // The drawable is drawn into a fresh 16 by 16 bitmap, and its centre pixel at (8, 8) is
        // read. For a solid picture that pixel is red once loading has finished.
        Bitmap shown = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 16, 16);
        drawable.draw(new Canvas(shown));
        return shown.getPixel(8, 8);
    }
}
