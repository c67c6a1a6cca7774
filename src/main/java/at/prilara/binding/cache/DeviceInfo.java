/*
 * Serializable description of the client device and app, filled through the all-arguments
 * constructor, which rejects null for every field except patchLevel.
 */
package at.prilara.binding.cache;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;

@Data
@AllArgsConstructor
public class DeviceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @NonNull
    private final String osType;
    @NonNull
    private final String packageName;
    @NonNull
    private final String osVersion;
    private final String patchLevel;
    @NonNull
    private final String deviceName;
}
