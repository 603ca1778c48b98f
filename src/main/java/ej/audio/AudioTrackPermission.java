package ej.audio;

import ej.annotation.Nullable;
import ej.bon.Constants;

import java.security.Permission;

/**
 * Identified by its action string alone: "create", "write" or "wait". The permission name is
 * always empty.
 */
public class AudioTrackPermission extends Permission {

	private static final long serialVersionUID = -2610566751530645807L;
	private static final String USE_SECURITYMANAGER_CONSTANT = "com.microej.library.edc.securitymanager.enabled";

	public static final String CREATE_ACTION = "create";
	public static final String WRITE_ACTION = "write";
	public static final String WAIT_ACTION = "wait";

	private final String action;

	private AudioTrackPermission(final String action) {
		// Because the name is fixed to "", equality and implication depend only on the action.
		super("");
		this.action = action;
	}

	/**
	 * Check that the given permission is authorized by the applicative security manager.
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
				sm.checkPermission(new AudioTrackPermission(permission));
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
		final AudioTrackPermission permission = (AudioTrackPermission) obj;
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
			// There is no hierarchy between actions: "write" does not imply "wait", and only an
			// identical action is implied.
			return false;
		}

		final AudioTrackPermission permission = (AudioTrackPermission) p;
		return this.action.equals(permission.action);
	}

}
