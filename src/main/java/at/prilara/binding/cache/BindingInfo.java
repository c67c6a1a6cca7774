/*
 * Immutable, serializable record of a completed binding, built through the all-arguments
 * constructor, which throws NullPointerException when any of its five values is null.
 */
package at.prilara.binding.cache;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;

@Data
@AllArgsConstructor
public class BindingInfo implements Serializable {
    private static final long serialVersionUID = -2442912832146132063L;

    @NonNull
    private final String bPK;
    @NonNull
    private final String bPKType;
    @NonNull
    private final String bcBind;
    @NonNull
    private final byte[] bindingConsent;
    @NonNull
    private final byte[] consentCertificate;
}
