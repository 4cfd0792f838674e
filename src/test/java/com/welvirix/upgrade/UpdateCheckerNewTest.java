/*
 * Checks UpdateCheckerNew's version comparison and how it chooses between downloading firmware and
 * upgrading a device. The choice depends on the known modules, the device's model and firmware,
 * and whether the firmware file is already on disk.
 */
package com.welvirix.upgrade;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.FirmwareInfo;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerNewTest {

	@Test
	public void versionsCompareNumberByNumber() {
		// Versions are compared part by part as numbers. 10 > 9 makes 1.10 newer, an extra nonzero
		// part makes 2.0.1 newer than 2, and 1.2 equals 1.2.0.
		assertTrue(UpdateCheckerNew.isNewer("1.10", "1.9"));
		assertTrue(UpdateCheckerNew.isNewer("2.0.1", "2"));
		assertFalse(UpdateCheckerNew.isNewer("1.2", "1.2.0"));
		assertFalse(UpdateCheckerNew.isNewer("1.2.0", "1.10.0"));
	}

	@Test
	public void newerFirmwareIsDownloadedFirstThenUpgraded() throws Exception {
		// One known module, X1 at 1.2.0. Device c1 is older than it, c2 matches it, and c3 has a
		// model with no module.
		UpdateCheckerNew.setModules(Arrays.asList(new FirmwareInfo(new JSONObject("{model:X1,version:'1.2.0',url:u}"))));
		DeviceInfo old = new DeviceInfo(new JSONObject("{device_id:c1,model:X1,firmware:'1.0.0'}"));
		DeviceInfo current = new DeviceInfo(new JSONObject("{device_id:c2,model:X1,firmware:'1.2.0'}"));
		DeviceInfo unknown = new DeviceInfo(new JSONObject("{device_id:c3,model:Z,firmware:'1.0.0'}"));
		assertTrue(UpdateCheckerNew.isNeedDownloadFireWare(old));
		assertFalse(UpdateCheckerNew.isNeedUpgrade(old));
		// An empty file at the download path counts as a finished download. Afterwards c1 needs no
		// download but does need an upgrade.
		File f = new File(UpdateCheckerNew.getDownloadFileName(old));
		f.getParentFile().mkdirs();
		// createNewFile returns true only if the file did not exist yet, so a file left from an
		// earlier run fails the test here.
		assertTrue(f.createNewFile());
		assertFalse(UpdateCheckerNew.isNeedDownloadFireWare(old));
		assertTrue(UpdateCheckerNew.isNeedUpgrade(old));
		assertFalse(UpdateCheckerNew.isNeedDownloadFireWare(current) || UpdateCheckerNew.isNeedUpgrade(current));
		assertFalse(UpdateCheckerNew.isNeedDownloadFireWare(unknown) || UpdateCheckerNew.isNeedUpgrade(unknown));
	}
}
