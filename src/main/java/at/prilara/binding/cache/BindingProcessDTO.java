/*
 * Serializable state of a single binding process, with commonName indexed for Ignite SQL queries.
 * Lombok builds a constructor taking state, commonName, packageName, operatingSystem and
 * redirectUrlToBindingService, and it rejects null for each. The three add methods each fill one
 * group of fields and set state to the matching stage. None of them checks the current state, so
 * state reflects whichever add method ran last. toString prints byte data as Base64 instead of
 * array references.
 */
package at.prilara.binding.cache;

import java.io.Serializable;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

import org.apache.ignite.cache.query.annotations.QuerySqlField;
import org.springframework.lang.Nullable;

@ToString
@EqualsAndHashCode
@Data
public class BindingProcessDTO implements Serializable {
    private static final long serialVersionUID = 5945376548678923485L;

    /**
     * This field is not final but is marked NonNull, so both the generated constructor and
     * setState throw NullPointerException on null.
     */
    @NonNull
    private State state;
    @NonNull
    @QuerySqlField(index = true)
    private final String commonName;
    @NonNull
    private final String packageName;
    @NonNull
    private final String operatingSystem;
    @ToString.Exclude
    private byte[] csr;
    @ToString.Exclude
    private List<byte[]> attestationChain;
    private DeviceInfo deviceInfo;
    private BindingInfo bindingInfo;
    private String appName;
    private String prevAppId;
    private String currentAppId;
    @NonNull
    private String redirectUrlToBindingService;
    private String cryptoSuite;

    public void addBindingInfos(BindingInfo bindingInfo) {
        this.setBindingInfo(bindingInfo);
        this.setState(State.bPKPresent);
    }

    public void addClientInfos(byte[] csr, List<byte[]> attestationChain, DeviceInfo deviceInfo,
                               String appName, String cryptoSuite) {
        this.setCsr(csr);
        this.setAttestationChain(attestationChain);
        this.setDeviceInfo(deviceInfo);
        this.setAppName(appName);
        this.setCryptoSuite(cryptoSuite);
        this.setState(State.ClientInfosPresent);
    }

    /**
     * Only the Spring annotations mark currentAppId as required, and nothing here enforces them,
     * so a null value is stored without error.
     */
    public void addAppIDs(@Nullable String previousAppId,
                          @org.springframework.lang.NonNull String currentAppId) {
        this.setPrevAppId(previousAppId);
        this.setCurrentAppId(currentAppId);
        this.setState(State.AppIdPresent);
    }

    // Base64 form of the CSR, shown in toString
    @ToString.Include(name = "csr")
    String csr() {
        return csr != null ? Base64.getEncoder().encodeToString(csr) : "null";
    }

    // Base64 forms of the attestation certificates, comma-separated, shown in toString
    @ToString.Include(name = "attestationChainCerts")
    String attestationChainCerts() {
        // Each certificate is encoded separately, so two certificates give "A,B" from their
        // encodings, while an empty list gives an empty string.
        return attestationChain != null ? attestationChain.stream()
                .map(it -> Base64.getEncoder().encodeToString(it))
                .collect(Collectors.joining(","))
                : "null";
    }

    public enum State {
        Empty, ClientInfosPresent, bPKPresent, AppIdPresent
    }
}
