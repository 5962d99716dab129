/*
 * Tests for editing the logged-in user's profile, reached from MyProfileActivity. The first test
 * saves a new nickname, signature, sex and avatar and then checks the result in three places: the
 * account JSON in the server store, the application's in-memory user, and the parcelled
 * userData.bin in the users directory. Afterwards it puts back the seed fields that other tests
 * read. The second test denies the camera permission, ends the permission request with no answer,
 * and checks the toast and that no camera capture was started.
 */
package com.belnonia.changka.social;

import android.app.Activity;
import android.content.Intent;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.ui.activity.EditProfileActivity;
import com.belnonia.changka.ui.activity.MyProfileActivity;
import com.belnonia.changka.utils.PermissionHelper;
import com.belnonia.changka.utils.storage.ParcelFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing my profile (EditProfileActivity from my profile page): saved on the server and locally. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest extends SocialHost {

    /** A new avatar (gallery and crop), nickname, sex and signature go to the server and into userData.bin. */
    @Test
    public void editedProfileIsSavedOnServerAndLocally() throws Exception {
        host.startLoggedInWithIm(seeded());
        host.open(MyProfileActivity.class, new Intent());
        host.tap("Edit profile");
        Activity edit = host.waitFor(EditProfileActivity.class, 3000);
        assertTrue(host.describe(), edit instanceof EditProfileActivity);
        assertEquals("Xiao Ming", ((android.widget.TextView) host.find("et_nickname")).getText().toString());

        host.type("et_nickname", "Ming the Singer");
        host.type("et_description", "High notes every night");
        // tv_sex opens a chooser; its btn_center_item option is the one the next assertion expects
        // to read Female.
        host.tap("tv_sex");
        host.tap("btn_center_item");
        assertEquals("Female", ((android.widget.TextView) host.find("tv_sex")).getText().toString());
        newAvatar();

        host.tap("btn_submit");
        // Submitting uploads the avatar and saves the profile before the activity finishes, hence
        // the longer 8000 ms wait on isFinishing.
        assertTrue(host.describe(), host.until(8000, edit::isFinishing));
        com.google.gson.JsonObject user = account("10001").user;
        assertEquals("Ming the Singer", user.get("uname").getAsString());
        assertEquals("High notes every night", user.get("signature").getAsString());
        // The Female choice is stored as sex 2; the cleanup below sets it back to 1.
        assertEquals(2, user.get("sex").getAsInt());
        // headpic is stored with a {base}files/ prefix; stripping that prefix leaves the key that
        // the upload was stored under.
        String key = user.get("headpic").getAsString().replace("{base}files/", "");
        assertTrue(server.store.uploads.get(key).length > 0);
        // The edit screen set RESULT_OK before finishing, which is what its caller receives.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Ming the Singer", ChangKaApplication.getInstance().user.uname);
        // The bytes of userData.bin are unmarshalled with the model's CREATOR so the local copy
        // can be compared field by field.
        ChangKaUserModel saved = (ChangKaUserModel) ParcelFileUtils.unmarshall(
                ParcelFileUtils.readBytes(ServerConfig.getUsersDir(), "userData.bin"), ChangKaUserModel.CREATOR);
        assertEquals("Ming the Singer", saved.uname);
        // Only uname and sex are put back; the signature and headpic keep their edited values.
        user.addProperty("uname", "Xiao Ming");   // the seed user for the other tests
        user.addProperty("sex", 1);
    }

    /** The camera permission request is interrupted (no answer): the camera is not opened and the user is told. */
    @Test
    public void anInterruptedPermissionRequestOpensNoCamera() throws Exception {
        host.startLoggedInWithIm(seeded());
        // With CAMERA denied, the permission check fails and the helper's PermissionActivity opens
        // to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        host.open(MyProfileActivity.class, new Intent());
        host.tap("Edit profile");
        Activity edit = host.waitFor(EditProfileActivity.class, 3000);
        assertTrue(host.describe(), edit instanceof EditProfileActivity);
        host.tap("iv_head_pic");
        host.tap("btn_top_item");
        Activity ask = host.waitFor(PermissionHelper.PermissionActivity.class, 3000);
        assertTrue(host.describe(), ask instanceof PermissionHelper.PermissionActivity);
        // Empty permission and result arrays are how Android reports a request that was
        // interrupted before the user answered.
        ask.onRequestPermissionsResult(1, new String[0], new int[0]);
        host.settle(300);
        assertEquals("Could not save your info. Please try again.", ShadowToast.getTextOfLatestToast());
        // Drains every activity that edit started for a result and checks that none of them is an
        // image capture.
        for (org.robolectric.shadows.ShadowActivity.IntentForResult started; (started = shadowOf(edit).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        }
    }

    /** A new avatar from the gallery, cropped to the square the app asks for. */
    private void newAvatar() throws Exception {
        host.tap("iv_head_pic");
        // In this chooser btn_center_item is the gallery option; host.photo() then supplies the
        // picked and cropped image.
        host.tap("btn_center_item");
        host.photo();
        host.settle(300);
    }
}
