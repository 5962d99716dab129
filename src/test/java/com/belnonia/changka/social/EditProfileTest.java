package com.belnonia.changka.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.config.ServerConfig;
import com.belnonia.changka.model.ChangKaUserModel;
import com.belnonia.changka.ui.activity.EditProfileActivity;
import com.belnonia.changka.ui.activity.MyProfileActivity;
import com.belnonia.changka.utils.storage.ParcelFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 15 job 6: editing my profile (EditProfileActivity from my profile page): saved on the server and locally. */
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
        host.tap("tv_sex");
        host.tap("btn_center_item");
        assertEquals("Female", ((android.widget.TextView) host.find("tv_sex")).getText().toString());
        newAvatar(edit);

        host.tap("btn_submit");
        assertTrue(host.describe(), host.until(8000, edit::isFinishing));
        com.google.gson.JsonObject user = account("10001").user;
        assertEquals("Ming the Singer", user.get("uname").getAsString());
        assertEquals("High notes every night", user.get("signature").getAsString());
        assertEquals(2, user.get("sex").getAsInt());
        String key = user.get("headpic").getAsString().replace("{base}files/", "");
        assertTrue(server.store.uploads.get(key).length > 0);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Ming the Singer", ChangKaApplication.getInstance().user.uname);
        ChangKaUserModel saved = (ChangKaUserModel) ParcelFileUtils.unmarshall(
                ParcelFileUtils.readBytes(ServerConfig.getUsersDir(), "userData.bin"), ChangKaUserModel.CREATOR);
        assertEquals("Ming the Singer", saved.uname);
        user.addProperty("uname", "Xiao Ming");   // the seed user for the other tests
        user.addProperty("sex", 1);
    }

    /** The device's part: the gallery returns a picture, the cropper writes the square the app asked for. */
    private void newAvatar(Activity edit) throws Exception {
        host.tap("iv_head_pic");
        host.tap("btn_center_item");
        ShadowActivity shadow = shadowOf(edit);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        host.settle(200);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Field out = EditProfileActivity.class.getDeclaredField("tmpCropFileUri");
        out.setAccessible(true);
        File file = new File(((Uri) out.get(edit)).getPath());
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xffcc6633);
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        host.settle(300);
    }
}
