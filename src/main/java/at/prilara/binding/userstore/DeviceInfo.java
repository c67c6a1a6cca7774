/*
 * Describes a device; all fields are final and set by the Lombok constructor, which throws
 * NullPointerException on null arguments except patchLevel.
 */
package at.prilara.binding.userstore;

import lombok.AccessLevel;
import lombok.Data;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
@RequiredArgsConstructor
public class DeviceInfo {

	@NonNull
	final String osType; // Android, iOS,  ..

	@NonNull
	final String packageName;

	@NonNull
	final String osVersion;

	/**
	 * May be null.
	 */
	final String patchLevel;

	@NonNull
	final String deviceName;
}
