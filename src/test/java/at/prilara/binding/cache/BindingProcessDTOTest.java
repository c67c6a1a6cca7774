/*
 * Tests the cache-package process record: null rejection for required fields, state changes made
 * by each step, Base64 output of byte data in toString, and a round trip through Java
 * serialization.
 */
package at.prilara.binding.cache;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.util.List;

import at.prilara.binding.cache.BindingProcessDTO.State;
import org.junit.jupiter.api.Test;

class BindingProcessDTOTest {
    /**
     * These three bytes encode in Base64 as "AQID", which the toString test expects.
     */
    private static final byte[] CSR = {1, 2, 3};
    /**
     * JUnit creates a fresh test instance for each method, so changes one test makes to process do
     * not carry into another.
     */
    private final BindingProcessDTO process = new BindingProcessDTO(State.Empty, "cn", "app", "Android", "url");
    private final DeviceInfo device = new DeviceInfo("Android", "app", "14", null, "Pixel");
    private final BindingInfo binding = new BindingInfo("bpk", "type", "bc", CSR, CSR);

    @Test
    void openingRejectsNullInRequiredFields() {
        // The required values shown here are the state, the common name, the last DeviceInfo
        // argument and the last BindingInfo argument.
        assertThrows(NullPointerException.class, () -> new BindingProcessDTO(null, "cn", "p", "os", "url"));
        assertThrows(NullPointerException.class, () -> new BindingProcessDTO(State.Empty, null, "p", "os", "url"));
        assertThrows(NullPointerException.class, () -> process.setState(null));
        assertThrows(NullPointerException.class, () -> process.setRedirectUrlToBindingService(null));
        assertThrows(NullPointerException.class, () -> new DeviceInfo("os", "p", "14", "p", null));
        assertThrows(NullPointerException.class, () -> new BindingInfo("bpk", "t", "bc", CSR, null));
    }

    @Test
    void stepsKeepTheirValuesAndSetTheStateInAnyOrder() {
        // A null previous app id is accepted.
        process.addAppIDs(null, "app-2");
        assertEquals(State.AppIdPresent, process.getState());
        // The steps run here in the order app ids, binding infos, client infos, and each one sets
        // its own state.
        process.addBindingInfos(binding);
        assertEquals(State.bPKPresent, process.getState());
        process.addClientInfos(CSR, List.of(CSR), device, "App", "suite");
        assertEquals(State.ClientInfosPresent, process.getState());
        assertNull(process.getPrevAppId());
        assertEquals("app-2", process.getCurrentAppId());
        assertSame(binding, process.getBindingInfo());
        assertSame(device, process.getDeviceInfo());
        assertEquals("App", process.getAppName());
        assertEquals("suite", process.getCryptoSuite());
    }

    @Test
    void toStringShowsCsrAndChainInBase64Only() {
        // Before client infos are added, both byte fields print as "null".
        assertTrue(process.toString().endsWith("csr=null, attestationChainCerts=null)"), process.toString());
        process.addClientInfos(CSR, List.of(CSR, new byte[] {-1}), device, "App", "suite");
        String text = process.toString();
        // {1,2,3} becomes "AQID" and {-1}, the single byte 0xFF, becomes "/w==", with chain
        // entries joined by a comma.
        assertTrue(text.endsWith("csr=AQID, attestationChainCerts=AQID,/w==)"), text);
        // Neither the default array form "[B@…" nor the Arrays.toString form may appear.
        assertFalse(text.contains("[B@") || text.contains("[1, 2, 3]"), text);
        process.setAttestationChain(List.of());
        // An empty chain prints nothing after the equals sign.
        assertTrue(process.toString().endsWith("attestationChainCerts=)"), process.toString());
    }

    @Test
    void filledProcessComesBackFromJavaSerialization() throws Exception {
        // Filling client and binding infos makes the round trip also carry the nested DeviceInfo
        // and BindingInfo objects.
        process.addClientInfos(CSR, List.of(CSR), device, "App", "suite");
        process.addBindingInfos(binding);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(process);
        }
        Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertNotSame(process, copy);
        // equals compares the chain's arrays by identity; toString shows every value
        assertEquals(process.toString(), copy.toString());
    }
}
