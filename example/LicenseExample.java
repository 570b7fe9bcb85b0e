/*
 * Runs the library once from the command line: builds a configuration from fixed keys and the
 * server address, prints this machine's identifiers, and turns a saved offline check response into
 * a License bound to this hardware id. It then records two consumptions, prints the count read
 * back from the licence file, and tries a server sync and a local check, reporting each outcome
 * instead of stopping.
 */
package example;

import com.zallavik.JsonSerialization;
import com.zallavik.License;
import com.zallavik.ZallaVikConfiguration;
import com.zallavik.dto.CheckResponse;
import com.zallavik.identity.DeviceCacheFactory;
import com.zallavik.internal.hardware.HardwareInfo;
import com.zallavik.internal.services.CloudPlatformService;
import com.zallavik.internal.services.EncryptedFileLicenseRepository;
import com.zallavik.internal.services.LicenseService;
import com.zallavik.internal.services.OfflineLicensePersistence;
import com.zallavik.model.LicenseIdentity;
import com.zallavik.model.exceptions.ZallaVikException;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Example caller of the library. Arguments: the licence server's address and the offline
 * activation response file (Base64 of a check response JSON).
 */
public class LicenseExample {

    public static void main(String[] args) {
        // args[0] is read here and args[1] further down; with fewer than two arguments the run
        // stops with ArrayIndexOutOfBoundsException.
        ZallaVikConfiguration configuration = ZallaVikConfiguration.builder()
            .apiKey("example-api-key")
            .sharedKey("example-shared-key")
            .productCode("example")
            .serviceURL(args[0])
            .build();
        LicenseService service = new LicenseService(configuration);
        EncryptedFileLicenseRepository repository = new EncryptedFileLicenseRepository(configuration);

        System.out.println("Machine: " + HardwareInfo.getMachineInfo());
        // This is a separate DeviceIdentity from the one LicenseService built in its constructor;
        // this id is printed and then given to the licence.
        String hardwareId = DeviceCacheFactory.create(configuration).getHardwareId();
        System.out.println("Hardware id: " + hardwareId);
        System.out.println("Instance id: " + CloudPlatformService.getInstance().getAutoInstanceId());

        // toAbsolutePath gives even a bare name a parent: resp.txt run from /work becomes
        // /work/resp.txt, passed on as directory /work and name resp.txt, where getParent would
        // otherwise be null.
        Path responseFile = Paths.get(args[1]).toAbsolutePath();
        String json = new OfflineLicensePersistence()
            .loadOfflineLicenceResponse(responseFile.getParent().toString(), responseFile.getFileName().toString());
        CheckResponse checkResponse = JsonSerialization.createGson().fromJson(json, CheckResponse.class);
        License license = License.createFromCheck(License.builder()
            .identity(new LicenseIdentity("EXAMPLE-LICENSE-KEY"))
            .hardwareId(hardwareId)
            .service(service)
            .repository(repository)
            .build(), checkResponse);

        license.increaseConsumption();
        license.increaseConsumption();
        // Loading through the repository shows what the file holds, not the in-memory licence.
        System.out.println("Total consumptions in the licence file: " + repository.load().getTotalConsumptions());

        // Each step has its own catch, so a refused sync still lets the local check run;
        // exceptions other than ZallaVikException end the program.
        try {
            license.syncConsumptions();
            System.out.println("syncConsumptions: accepted");
        } catch (ZallaVikException e) {
            System.out.println("syncConsumptions refused: " + e.getMessage());
        }
        try {
            license.localCheck();
            System.out.println("localCheck: passed");
        } catch (ZallaVikException e) {
            System.out.println("localCheck refused: " + e.getMessage());
        }
    }
}
