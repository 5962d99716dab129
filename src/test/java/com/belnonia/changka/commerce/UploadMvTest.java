/*
 * Uploads a local MV recording to a KTV store through the upload screen. The recording is handed
 * over as an intent extra, and the screen waits for the server's store list. The form is filled
 * field by field while the store button stays disabled until the date and time are set. The test
 * then checks the work the stub server received and leaves the MV unpaid after an Alipay attempt.
 * Server state is read under the store lock.
 */
package com.belnonia.changka.commerce;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belnonia.changka.ui.activity.UploadMvActivity;
import com.belnonia.changka.ui.fragment.PaymentVIewFragment;
import com.belnonia.changka.ui.layout.PaymentVIewLayout;
import com.belnonia.changka.ui.layout.UploadMvLayout;
import com.belnonia.changka.ui.view.PickView.SelectDialog;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import static com.belnonia.changka.AppHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A recorded MV is sent to a KTV store to be shown there (the upload menu opens this screen
 * with the recording). The upload waits for the store, name, phone, date and time; the file goes up, the
 * store asks for payment, and the payment (Alipay, answering unpaid) leaves the MV unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadMvTest extends CommerceHost {
    @Test
    public void uploadsAnMvToAStoreThatAsksForPayment() throws IOException {
        host.loggedIn(loginAnswer(seeded()));
        File mv = new File(RuntimeEnvironment.getApplication().getFilesDir(), "take1.mp4");
        try (FileOutputStream out = new FileOutputStream(mv)) {
            // The file holds eight bytes shaped like an MP4 header; the test needs a file on disk
            // at record.filePath, not a playable video.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        LocalRecordBean record = new LocalRecordBean();
        record.filePath = mv.getPath();
        record.musicId = 1001;
        record.songName = "Morning Tide";
        record.singerName = "Lin";
        record.isMv = true;
        Intent intent = new Intent();
        intent.putExtra("bundleLocalRecordKey", record);
        UploadMvActivity upload = (UploadMvActivity) host.open(UploadMvActivity.class, intent);
        UploadMvLayout form = field(upload, "mUploadMvLayout");
        // The 12 stores arrive from the server after the screen opens, and the store picker below
        // needs them loaded.
        assertTrue(host.until(5000, () -> ((java.util.List) field(upload, "storeList")).size() == 12));

        form.roomNameItem.inputField.setText("Ming");
        form.phoneItem.inputField.setText("13800000001");
        host.click(form.storeItem);
        SelectDialog stores = null;
        for (Fragment f : upload.getSupportFragmentManager().getFragments()) if (f instanceof SelectDialog) stores = (SelectDialog) f;
        // Confirming the dialog without scrolling keeps its preselected store, which the later
        // check expects to be Star Voice KTV Wangfujing.
        host.click(field(stores, "okBtn"));
        Calendar day = Calendar.getInstance();
        // Five days after today keeps the chosen date in the future whatever day the test runs.
        day.add(Calendar.DAY_OF_MONTH, 5);
        host.click(form.startTimeItem);
        DatePickerDialog date = (DatePickerDialog) host.dialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The date is set but not yet confirmed and no time is picked, so the button is still
        // disabled even with store, name and phone filled.
        assertFalse("the time is still missing", form.storeButton.isEnabled());
        host.click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        host.click(form.endTimeItem);
        TimePickerDialog time = (TimePickerDialog) host.dialog();
        time.updateTime(19, 30);
        host.click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(form.storeButton.isEnabled());

        host.click(form.storeButton);
        // The pay button becoming visible marks the upload's reply; 10 seconds leaves room for the
        // file transfer.
        assertTrue(host.describe(), host.until(10000, () -> form.payButton.getVisibility() == View.VISIBLE));
        JsonObject sent = null;
        synchronized (server.store) {
            // The uploaded work is found by the phone typed into the form, and the lock keeps the
            // server from changing iworks during the scan.
            for (JsonObject w : commerce().iworks.values()) if (w.get("phone").getAsString().equals("13800000001")) sent = w;
        }
        assertEquals("Star Voice KTV Wangfujing", sent.get("storeName").getAsString());
        assertEquals("Morning Tide", sent.get("mname").getAsString());
        assertFalse(sent.get("isPaid").getAsBoolean());
        String orderNo = sent.get("orderNo").getAsString();
        assertFalse(orderNo.isEmpty());

        host.click(form.payButton);
        PaymentVIewFragment pay = null;
        for (Fragment f : upload.getSupportFragmentManager().getFragments()) if (f instanceof PaymentVIewFragment) pay = (PaymentVIewFragment) f;
        host.click(((PaymentVIewLayout) field(pay, "mPaymentVIewLayout")).alipayIcon);
        // The stub's answer to the Alipay order request makes the app show this message, and both
        // the order and the work must then stay unpaid.
        assertTrue(host.describe(), host.until(5000, () -> dialogText().equals("Could not get the order info.")));
        assertFalse(commerce().orders.get(orderNo).paid);
        assertFalse(commerce().iworks.get(sent.get("iwid").getAsString()).get("isPaid").getAsBoolean());
    }
}
