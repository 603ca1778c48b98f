package ej.audio;

import ej.annotation.Nullable;
import ej.bon.Constants;

import java.security.Permission;

/**
 * Identified by its action string alone; the permission name is always empty.
 */
public class AudioRecordPermission extends Permission {

	private static final long serialVersionUID = 7255642980799924972L;
	private static final String USE_SECURITYMANAGER_CONSTANT = "com.microej.library.edc.securitymanager.enabled";

	public static final String CREATE_ACTION = "create";
	public static final String READ_ACTION = "read";

	private final String action;

	private AudioRecordPermission(final String action) {
		// Because the name is fixed to "", equality and implication depend only on the action.
		super("");
		this.action = action;
	}

	/**
	 * Check that the given permission is authorized by the applicative
	 * security manager.
	 *
	 * @param permission
	 *            the permission needed.
	 * @throws SecurityException
	 *             if the permission is denied by the security manager.
	 */
	static void checkPermission(final String permission) {
		// When this constant is false, no check is made at all, even if a SecurityManager is
		// installed.
		if (Constants.getBoolean(USE_SECURITYMANAGER_CONSTANT)) {
			// If no security manager is installed, consider that
			// it is allowed
			final SecurityManager sm = System.getSecurityManager();
			if (sm != null) {
				sm.checkPermission(new AudioRecordPermission(permission));
			}
		}
	}

	@Override
	public boolean equals(final @Nullable Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			// Not the same object class, cannot be the same object
			return false;
		}
		// Check the action is the same
		final AudioRecordPermission permission = (AudioRecordPermission) obj;
		// equals and hashCode both use only the action, so equal permissions hash alike.
		return this.action.equals(permission.action);
	}

	@Override
	public String getActions() {
		return this.action;
	}

	@Override
	public int hashCode() {
		return this.action.hashCode();
	}

	@Override
	public boolean implies(final Permission p) {
		// Only imply another object of the same class,
		// and that has the same action
		if (p.getClass() != getClass()) {
			// There is no wildcard or hierarchy: "create" does not imply "read", and only an
			// identical action is implied.
			return false;
		}

		final AudioRecordPermission permission = (AudioRecordPermission) p;
		return this.action.equals(permission.action);
	}

}
