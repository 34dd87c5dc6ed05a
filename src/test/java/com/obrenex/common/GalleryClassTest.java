/*
 * Checks that tapping the profile picture on MyProfile opens a dialog whose BigImageView loads the
 * stored profile image at full size. The profile path is saved in preferences before the activity
 * is built. The bytes the view loaded are then compared with the file the stub Store holds.
 */
package com.obrenex.common;

import static org.junit.Assert.assertArrayEquals;

import android.app.Dialog;

import com.github.piasy.biv.view.BigImageView;
import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.menu_fragment.MyProfile;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryClassTest {

    @Test
    public void tappingTheProfilePictureShowsItFullSize() throws Exception {
        TestApp.signIn();
        // The relative path saved here is found in the Store's files under a leading slash, as the
        // lookup below shows.
        new Shaved_shared_preferences(TestApp.context()).set_Profile("Documents/floor-plan.png");
        MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
        profile.findViewById(R.id.img_profile_pic).performClick();
        Dialog gallery = ShadowDialog.getLatestDialog();
        // The image loads in the background, so the test waits for the view and also for its
        // loaded file.
        TestApp.waitFor(() -> gallery.findViewById(R.id.custom_imageview) != null
                && ((BigImageView) gallery.findViewById(R.id.custom_imageview)).getCurrentImageFile() != null);
        BigImageView image = gallery.findViewById(R.id.custom_imageview);
        assertArrayEquals(Store.files().get("/Documents/floor-plan.png"), Files.readAllBytes(image.getCurrentImageFile().toPath()));
    }
}
