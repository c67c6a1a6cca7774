/*
 * Tests the userstore process record: adding client infos and then app ids sets each step's state
 * and keeps the values given, and a null subject or a null last DeviceInfo argument is rejected.
 */
package at.prilara.binding.userstore;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import at.prilara.binding.userstore.BindingProcessDTO.State;
import org.junit.jupiter.api.Test;

class BindingProcessDTOTest {

	@Test
	void olderProcessGoesThroughItsStepsAndRejectsNullRequiredFields() {
		BindingProcessDTO process = new BindingProcessDTO(State.Empty, "subject", "app", "Android");
		byte[] csr = {1};
		DeviceInfo device = new DeviceInfo("Android", "app", "14", null, "Pixel");
		process.addClientInfos(csr, List.of(csr), device);
		assertEquals(State.ClientInfosPresent, process.getState());
		assertSame(device, process.getDeviceInfo());
		// This runs after client infos, so the state goes from ClientInfosPresent to AppIdPresent.
		process.addAppIDs("app-1", "app-2");
		assertEquals(State.AppIdPresent, process.getState());
		assertEquals("app-1", process.getPrevAppId());
		assertEquals("app-2", process.getCurrentAppId());

		assertThrows(NullPointerException.class, () -> new BindingProcessDTO(State.Empty, null, "p", "os"));
		assertThrows(NullPointerException.class, () -> new DeviceInfo("os", "p", "14", "p", null));
	}
}
