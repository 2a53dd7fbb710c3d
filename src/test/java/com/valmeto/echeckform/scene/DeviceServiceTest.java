/*
 * Checks that deleting a device from the device service screen removes the row whose delete button
 * was tapped. A tablet is seeded for a logged-in user and the list's second row is deleted. A
 * laptop is then seeded into the freed slot and deleted the same way. Each time, the row left must
 * be the other device. Seeding, login, opening and waiting come from SceneServerSupport.
 */
package com.valmeto.echeckform.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valmeto.echeckform.mfmc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.start.Phone;

/** Each delete in the device service acts on the device of the row tapped. */
@RunWith(RobolectricTestRunner.class)
public class DeviceServiceTest extends SceneServerSupport
{
    @Test
    public void deleteActsOnTheTappedRow() throws Exception
    {
        String cookie = seedLogin("deviceuser");
        seed(cookie, "mobile/mobiledevice/service/securitykey/check", "{\"DEVICE_SECURITY_KEY\":\"24681357\"}");
        seed(cookie, "mobile/mobiledevice/service", "{\"DEVICE_UUID\":\"tablet-1\",\"DEVICE_NAME\":\"Tablet\"}");
        assertTrue(login("deviceuser", "pass1234"));
        SceneSettingDeviceService scene = open(SceneSettingDeviceService.class, new Intent(context, SceneSettingDeviceService.class));
        // Two rows are expected: the seeded tablet and the device the last assertion names, so
        // deleting row 1 must leave exactly one.
        waitFor(() -> scene.deviceItems.size() == 2);
        delete(scene, 1);
        waitFor(() -> scene.deviceItems.size() == 1);

        // the device limit is two: a new device takes the deleted one's place
        seed(cookie, "mobile/mobiledevice/service", "{\"DEVICE_UUID\":\"laptop-1\",\"DEVICE_NAME\":\"Laptop\"}");
        scene.findViewById(R.id.btn_titlebar_refresh).performClick();
        waitFor(() -> scene.deviceItems.size() == 2);
        assertEquals("Laptop", scene.deviceItems.get(1).getDeviceName());
        delete(scene, 1);
        waitFor(() -> scene.deviceItems.size() == 1);
        // Row 0 survives both deletes, which shows that each delete hit row 1 and never the first
        // device.
        assertEquals("Office phone", scene.deviceItems.get(0).getDeviceName());
    }

    /** Taps the delete button of the row and 확인 in the dialog. */
    private static void delete(SceneSettingDeviceService scene, int row)
    {
        // Measuring and laying out give the RecyclerView bound view holders. Without them
        // findViewHolderForAdapterPosition returns null and the click below fails.
        scene.recyclerView.measure(0, 0);
        scene.recyclerView.layout(0, 0, 1080, 1920);
        scene.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_device_delete).performClick();
        Phone.dialog().findViewById(R.id.btn_dialog_right).performClick();
    }
}
