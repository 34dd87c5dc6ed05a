/*
 * Drives the MyProfile activity directly: open builds it with the openProfile extra and waits for
 * the country spinner's adapter. The tests complete and save an address, show that a missing
 * country or first name stops the update, and upload a picked picture. The map that signIn returns
 * is read again after an update, and the new values appear in it.
 */
package com.obrenex.menu_fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.obrenex.R;
import com.obrenex.TestApp;
import com.obrenex.common.Shaved_shared_preferences;
import com.obrenex.startscreen.DashBoard;
import com.obrenex.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    /** MyProfile as SignIn/SignUp ("1") or Settings ("0") open it, once its pickers are loaded. */
    private static MyProfile open(String openProfile) {
        Intent intent = new Intent(TestApp.context(), MyProfile.class).putExtra("openProfile", openProfile);
        MyProfile profile = Robolectric.buildActivity(MyProfile.class, intent).setup().get();
        Spinner country = profile.findViewById(R.id.sp_country);
        TestApp.waitFor(() -> country.getAdapter() != null);
        return profile;
    }

    @Test
    public void anIncompleteAddressIsCompletedStoredAndTheDashboardFollows() {
        // Signs in with an empty Zipcode, so the profile opened with "1" has an incomplete
        // address.
        Map<String, String> user = TestApp.signIn("Zipcode", "");
        MyProfile profile = open("1");
        assertEquals("Pat", ((EditText) profile.findViewById(R.id.fname)).getText().toString());
        assertEquals("1 Main Street", ((EditText) profile.findViewById(R.id.address1)).getText().toString());
        TestApp.pick(profile.findViewById(R.id.sp_country), 0);
        // State position 1 stores StateId 2, named New York, and code position 0 gives the ISD
        // code +1.
        TestApp.pick(profile.findViewById(R.id.sp_state), 1);
        TestApp.pick(profile.findViewById(R.id.sp_code), 0);
        ((EditText) profile.findViewById(R.id.zip)).setText("10001");
        profile.findViewById(R.id.btn_update).performClick();

        // A successful update finishes the activity and starts DashBoard; the user map then holds
        // the new zip, state and code.
        TestApp.waitFor(profile::isFinishing);
        assertEquals(DashBoard.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertEquals("10001", user.get("Zipcode"));
        assertEquals("2", user.get("StateId"));
        assertEquals("+1", user.get("ISDCode"));
        assertEquals("New York", new Shaved_shared_preferences(profile).get_StateName());
    }

    @Test
    public void withoutACountryOrAFirstNameNothingIsSent() {
        Map<String, String> user = TestApp.signIn();
        MyProfile profile = open("0");
        ((EditText) profile.findViewById(R.id.city)).setText("Albany");
        profile.findViewById(R.id.btn_update).performClick();
        // No country was picked, so the first click stops with a toast.
        assertEquals("Select Country", ShadowToast.getTextOfLatestToast());
        EditText first = profile.findViewById(R.id.fname);
        first.setText("");
        profile.findViewById(R.id.btn_update).performClick();
        // With the first name emptied, the field carries an error instead.
        assertNotNull(first.getError());
        // Runs the queued tasks before checking that the city typed earlier, Albany, never reached
        // the stored profile, which still says Springfield.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Springfield", user.get("CityName"));
    }

    @Test
    public void aPickedPictureIsUploadedAndShown() {
        Map<String, String> user = TestApp.signIn();
        // With both permissions granted, the edit tap's next activity for result must be a
        // GET_CONTENT picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyProfile profile = open("0");
        profile.findViewById(R.id.edit_image).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a 40 by 20 PNG, serves it for the picked content URI, and returns that URI to
        // the picker's request as RESULT_OK.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Shaved_shared_preferences prefs = new Shaved_shared_preferences(profile);
        // Once the upload is done, the new picture's server path appears in preferences. It must
        // equal the profile's ProfilePic, and the stored file at "/" plus that path must hold
        // exactly the PNG bytes.
        TestApp.waitFor(() -> !prefs.get_NewProfile().isEmpty());
        assertEquals(user.get("ProfilePic"), prefs.get_NewProfile());
        assertArrayEquals(png.toByteArray(), Store.files().get("/" + prefs.get_NewProfile()));
        // 2 s later Picasso loads the picture from its path on the server; only a loaded picture
        // (not the placeholder or error drawable) comes as Picasso's own drawable.
        ImageView shown = profile.findViewById(R.id.img_profile_pic);
        TestApp.waitLater(() -> shown.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
    }
}
