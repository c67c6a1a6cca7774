/*
 * Holds one binding record: subject, package and OS fixed at construction, plus client data and
 * app IDs added in stages, each stage setting the state. Lombok's constructor takes state,
 * subject, packageName and operatingSystem; only the non-final fields get setters.
 */
package at.prilara.binding.userstore;

import java.util.List;

import lombok.AccessLevel;
import lombok.Data;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.apache.ignite.cache.query.annotations.QuerySqlField;

@Data
@FieldDefaults(level = AccessLevel.PRIVATE)
@RequiredArgsConstructor
public class BindingProcessDTO {

	public enum State {
		Empty,
		ClientInfosPresent,
		bPKPresent,
		AppIdPresent,
	}

	public void addClientInfos(byte[] csr, List<byte[]> attestationChain, DeviceInfo deviceInfo) {
		this.setCsr(csr);
		this.setAttestationChain(attestationChain);
		this.setDeviceInfo(deviceInfo);
		this.setState(State.ClientInfosPresent);
	}

	public void addAppIDs(String prevAppID, String currentAppID) {
		this.setPrevAppId(prevAppID);
		this.setCurrentAppId(currentAppID);
		this.setState(State.AppIdPresent);
	}

	/**
	 * Lombok's constructor and setter throw NullPointerException if this is given null.
	 */
	@NonNull
	State state;

	/**
	 * Indexed so Ignite SQL queries can find records by subject.
	 */
	@NonNull
	@QuerySqlField(index = true)
	final String subject;

	@NonNull
	final String packageName;

	@NonNull
	final String operatingSystem;

	byte[] csr;

	List<byte[]> attestationChain;

	DeviceInfo deviceInfo;

	String prevAppId;

	String currentAppId;
}
