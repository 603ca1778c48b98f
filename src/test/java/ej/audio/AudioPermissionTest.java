/*
 * Installs a security manager that logs each AudioTrackPermission and AudioRecordPermission it
 * sees and refuses track "write" and record "create". The tests then check how the audio classes
 * behave under it. The security-manager constant is named by a private field and read from the
 * system property of that name. The first test counts checks with the constant on and off; the
 * second compares the logged permissions for equality and implication.
 */
package ej.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AudioPermissionTest extends AudioTestBase {

	/**
	 * The audio permissions asked for, in order.
	 */
	private final List<Permission> checked = new ArrayList<>();

	@BeforeEach
	void installRefusingSecurityManager() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(final Permission permission) {
				// Any other permission returns without throwing, so the tests and the base class
				// can still set properties, replace System.out and finally remove this manager.
				final boolean track = permission instanceof AudioTrackPermission;
				if (track || permission instanceof AudioRecordPermission) {
					AudioPermissionTest.this.checked.add(permission);
					// Only these two actions are refused; the track's other actions are logged and
					// allowed.
					if (permission.getActions().equals(track ? "write" : "create")) {
						throw new SecurityException();
					}
				}
			}
		});
	}

	@AfterEach
	void removeSecurityManager() {
		System.setSecurityManager(null);
	}

	@Test
	void refusedActionThrowsAndReachesNoDeviceOnlyWhenConstantIsTrue() throws Exception {
		Files.write(this.recordFile, new byte[4]);
		System.setProperty(securityManagerConstant(), "true");
		try (AudioTrack track = new AudioTrack(PCM, 16)) {
			// The refused write throws before any byte reaches the device, so the track file stays
			// empty.
			assertThrows(SecurityException.class, () -> track.writeBuffer(new byte[4], 0, 4));
			assertTrue(track.waitForBufferFlushed());
		}
		assertEquals(0, Files.size(this.trackFile));
		assertThrows(SecurityException.class, () -> new AudioRecord(PCM, 16));
		// The refused record never reached the device's open, which would print a line starting
		// with "record ".
		assertEquals(0, printedLines("record ").size());
		// In order, the four checks are track create, track write, the flush wait and record
		// create, which is the order the second test indexes.
		assertEquals(4, this.checked.size());

		System.setProperty(securityManagerConstant(), "false");
		try (AudioTrack track = new AudioTrack(PCM, 16); AudioRecord record = new AudioRecord(PCM, 16)) {
			// With the constant false, no check is made, so the write goes through and the count
			// stays at four.
			assertEquals(4, track.writeBuffer(new byte[4], 0, 4));
		}
		assertEquals(4, this.checked.size());
	}

	@Test
	void permissionImpliesAndEqualsOnlySameClassAndAction() throws Exception {
		System.setProperty(securityManagerConstant(), "true");
		try (AudioTrack track = new AudioTrack(PCM, 16)) {
			track.waitForBufferFlushed();
		}
		// Creates a second track to get a second create permission that is equal to the first.
		new AudioTrack(PCM, 16).close();
		assertThrows(SecurityException.class, () -> new AudioRecord(PCM, 16));
		final Permission create = this.checked.get(0);
		final Permission wait = this.checked.get(1);
		final Permission sameCreate = this.checked.get(2);
		final Permission recordCreate = this.checked.get(3);

		assertTrue(create.equals(sameCreate) && create.implies(sameCreate));
		assertEquals(create.hashCode(), sameCreate.hashCode());
		assertFalse(create.equals(wait) || create.implies(wait));
		assertFalse(create.equals(recordCreate) || create.implies(recordCreate) || recordCreate.implies(create));
	}

	/**
	 * Reads the name of the security-manager constant that the permission classes check.
	 */
	private static String securityManagerConstant() throws ReflectiveOperationException {
		// Depends on the field's exact name in AudioTrackPermission.
		final Field field = AudioTrackPermission.class.getDeclaredField("USE_SECURITYMANAGER_CONSTANT");
		field.setAccessible(true);
		return (String) field.get(null);
	}
}
