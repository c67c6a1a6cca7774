package at.prilara.binding.cache;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import at.prilara.binding.cache.BindingProcessDTO.State;
import org.junit.jupiter.api.Test;

class BindingProcessDTOTest {
    private static final byte[] CSR = {1, 2, 3};
    private static final byte[] CERT = {(byte) 0xfb, (byte) 0xff};

    private static BindingProcessDTO open() {
        return new BindingProcessDTO(State.Empty, "cn", "at.prilara.app", "Android", "https://localhost/bind");
    }

    private static DeviceInfo device() {
        return new DeviceInfo("Android", "at.prilara.app", "14", null, "Pixel");
    }

    private static BindingInfo binding() {
        return new BindingInfo("bpk", "type", "bcBind", new byte[] {4}, new byte[] {5});
    }

    @Test
    void openingRejectsNullInRequiredFields() {
        assertThrows(NullPointerException.class, () -> new BindingProcessDTO(null, "cn", "p", "os", "url"));
        assertThrows(NullPointerException.class, () -> new BindingProcessDTO(State.Empty, null, "p", "os", "url"));
        assertThrows(NullPointerException.class, () -> new BindingProcessDTO(State.Empty, "cn", null, "os", "url"));
        assertThrows(NullPointerException.class, () -> new BindingProcessDTO(State.Empty, "cn", "p", null, "url"));
        assertThrows(NullPointerException.class, () -> new BindingProcessDTO(State.Empty, "cn", "p", "os", null));
        BindingProcessDTO process = open();
        assertThrows(NullPointerException.class, () -> process.setState(null));
        assertThrows(NullPointerException.class, () -> process.setRedirectUrlToBindingService(null));

        assertNull(device().getPatchLevel());
        assertThrows(NullPointerException.class, () -> new DeviceInfo(null, "p", "14", "p", "Pixel"));
        assertThrows(NullPointerException.class, () -> new DeviceInfo("os", null, "14", "p", "Pixel"));
        assertThrows(NullPointerException.class, () -> new DeviceInfo("os", "p", null, "p", "Pixel"));
        assertThrows(NullPointerException.class, () -> new DeviceInfo("os", "p", "14", "p", null));

        byte[] b = {};
        assertThrows(NullPointerException.class, () -> new BindingInfo(null, "t", "bc", b, b));
        assertThrows(NullPointerException.class, () -> new BindingInfo("bpk", null, "bc", b, b));
        assertThrows(NullPointerException.class, () -> new BindingInfo("bpk", "t", null, b, b));
        assertThrows(NullPointerException.class, () -> new BindingInfo("bpk", "t", "bc", null, b));
        assertThrows(NullPointerException.class, () -> new BindingInfo("bpk", "t", "bc", b, null));
    }

    @Test
    void stepsKeepTheirValuesAndSetTheStateInAnyOrder() {
        BindingProcessDTO process = open();
        process.addAppIDs(null, "app-2");
        assertEquals(State.AppIdPresent, process.getState());
        BindingInfo binding = binding();
        process.addBindingInfos(binding);
        assertEquals(State.bPKPresent, process.getState());
        List<byte[]> chain = List.of(CERT);
        DeviceInfo device = device();
        process.addClientInfos(CSR, chain, device, "App", "suite");
        assertEquals(State.ClientInfosPresent, process.getState());

        assertNull(process.getPrevAppId());
        assertEquals("app-2", process.getCurrentAppId());
        assertSame(binding, process.getBindingInfo());
        assertSame(CSR, process.getCsr());
        assertSame(chain, process.getAttestationChain());
        assertSame(device, process.getDeviceInfo());
        assertEquals("App", process.getAppName());
        assertEquals("suite", process.getCryptoSuite());
    }

    @Test
    void toStringShowsCsrAndChainInBase64Only() {
        BindingProcessDTO process = open();
        assertTrue(process.toString().endsWith("csr=null, attestationChainCerts=null)"), process.toString());
        process.addClientInfos(CSR, List.of(CSR, CERT), device(), "App", "suite");
        String text = process.toString();
        assertTrue(text.endsWith("csr=AQID, attestationChainCerts=AQID,+/8=)"), text);
        assertFalse(text.contains("[B@") || text.contains("[1, 2, 3]"), text);
        process.setAttestationChain(List.of());
        assertTrue(process.toString().endsWith("attestationChainCerts=)"), process.toString());
    }

    @Test
    void filledProcessComesBackFromJavaSerialization() throws Exception {
        BindingProcessDTO process = open();
        process.addClientInfos(CSR, List.of(CERT), device(), "App", "suite");
        process.addBindingInfos(binding());
        process.addAppIDs("app-1", "app-2");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(process);
        }
        BindingProcessDTO copy = (BindingProcessDTO) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertNotSame(process, copy);
        assertArrayEquals(CERT, copy.getAttestationChain().get(0));
        copy.setAttestationChain(process.getAttestationChain());
        assertEquals(process, copy);
    }
}
